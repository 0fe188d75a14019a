/*
 * Serializable holder describing one pending choice: the selection to make, the kind of element it
 * came from, where the result is saved, and the race, sub race, trait, class, subclass, feature or
 * background that owns it. findFirstPendingSelection sets only the fields that belong to the
 * source it found and leaves the rest null, so readers must expect nulls depending on the
 * attribute type. The return type decides in PickerViewModel whether the creation character or the
 * stored character is loaded and written.
 */
package dalvelia.dungeonsdragons.picker.models;

import app.classes.SubClass;
import background.Background;
import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.character.models.features.Feature;
import app.feats.Feat;
import app.race.Race;
import app.race2.SubRace;
import dnd.race.Trait;

import java.io.Serializable;

public class PickerProperties implements Serializable {
    /**
     * The class that owns the choice; replaceSheetClass puts this object back into the sheet in
     * place of the class with the same name.
     */
    private CharacterClass characterClass;
    private AttributeType attributeType;
    private Background background;
    private Feat feat;
    private Feature feature;
    private Race race;
    /**
     * The four creation values send loading and saving to the in-progress creation character, and
     * every other value sends them to the stored character.
     */
    private ReturnType returnType;
    /**
     * Holds the list type and the amount. PickerViewModel and BasePicker read it without a null
     * check, so it must be set before a picker is shown.
     */
    private Selection selection;
    private SubClass subClass;
    private SubRace subRace;
    private Trait trait;

    public CharacterClass getCharacterClass() {
        return characterClass;
    }

    public AttributeType getAttributeType() {
        return attributeType;
    }

    public Background getBackground() {
        return background;
    }

    public Feat getFeat() {
        return feat;
    }

    public Feature getFeature() {
        return feature;
    }

    public Race getRace() {
        return race;
    }

    public ReturnType getReturnType() {
        return returnType;
    }

    public Selection getSelection() {
        return selection;
    }

    public SubClass getSubClass() {
        return subClass;
    }

    public SubRace getSubRace() {
        return subRace;
    }

    public Trait getTrait() {
        return trait;
    }

    public void setCharacterClass(CharacterClass charClass) {
        this.characterClass = charClass;
    }

    public void setAttributeType(AttributeType attributeType) {
        this.attributeType = attributeType;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public void setFeature(Feature feature) {
        this.feature = feature;
    }

    public void setRace(Race race) {
        this.race = race;
    }

    public void setReturnType(ReturnType returnType) {
        this.returnType = returnType;
    }

    public void setSelection(Selection selection) {
        this.selection = selection;
    }

    public void setSubClass(SubClass subClass) {
        this.subClass = subClass;
    }

    public void setSubRace(SubRace subRace) {
        this.subRace = subRace;
    }

    public void setTrait(Trait trait) {
        this.trait = trait;
    }
}
