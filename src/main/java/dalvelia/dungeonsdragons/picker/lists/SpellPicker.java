/*
 * Offers spells for a pending spell choice and stores the ticked ones on whatever owns that
 * choice: a class, a feat or a racial trait. getOptions picks the selection by attribute type and
 * loads spells for it. It uses the full spell list when the selection names no class, otherwise
 * the named classes' lists plus the subclass's, and it drops spells already on the sheet.
 * applySelections looks each ticked spell up by name, adds the spells to the owner and removes the
 * pending selection. It then swaps the edited owner back into the sheet: the class by name, the
 * feat inside its class, or the trait inside the race and, when given, the subrace.
 */
package dalvelia.dungeonsdragons.picker.lists;

import android.content.Context;

import app.feats.Feat;
import app.race2.SubRace;
import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.character.models.spells.Spell;
import dalvelia.dungeonsdragons.character.models.spells.SpellFactory;
import dalvelia.dungeonsdragons.picker.models.BasePicker;
import dalvelia.dungeonsdragons.picker.models.PickerProperties;
import dalvelia.dungeonsdragons.picker.models.SelectableOption;
import dalvelia.dungeonsdragons.picker.models.Selection;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import dnd.race.Trait;

import org.apache.commons.lang3.ObjectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class SpellPicker extends BasePicker {

    public SpellPicker(Context context, PickerProperties pickerProperties, CharacterSheet character) {
        super(context, pickerProperties, character);
    }

    private boolean isSelectedSpell(Selection selection) {
        return selection.equals(getPickerProperties().getSelection());
    }

    /**
     * With no names (null or empty), the full spell list is used. Otherwise each named class's
     * list is added, plus the subclass's list when the picker has a subclass. Every source is
     * narrowed by SpellFactory.filterBySpellLevel with the selection's spell level. For example,
     * one class name and a subclass give that class's spells at that level followed by the
     * subclass's.
     */
    private void addSpellsForSelection(List spells, Selection selection) {
        if (ObjectUtils.isEmpty(selection.getNames())) {
            spells.addAll(SpellFactory.filterBySpellLevel(SpellFactory.loadAllSpells(getContext()), selection.getSpellLevel()));
        } else {
            for (String className: selection.getNames()) {
                spells.addAll(SpellFactory.filterBySpellLevel(SpellFactory.loadClassSpells(className, getContext()), selection.getSpellLevel()));
            }

            if (getPickerProperties().getSubClass() != null) {
                spells.addAll(SpellFactory.filterBySpellLevel(SpellFactory.loadSubclassSpells(getPickerProperties().getSubClass().getName(), getContext()), selection.getSpellLevel()));
            }
        }
    }

    /**
     * Names are compared case-insensitively, so a spell counts as known by name, not by object
     * identity.
     */
    private boolean spellMatches(Spell spell, Spell knownSpell) {
        return knownSpell.getName().equalsIgnoreCase(spell.getName());
    }

    /*
        * This method is responsible for filtering out spells that have already been selected by the character.
     */
    private boolean isAlreadySelectedTraitSpell(Spell spell) {
        return getCharacter().getSpells().stream().anyMatch(knownSpell -> spellMatches(spell, knownSpell));
    }

    /**
     * Static because it reads no picker state; the description text comes from
     * SpellFactory.describeSpell.
     */
    private static SelectableOption toSelectableOption(Spell spell) {
        SelectableOption option = new SelectableOption();
        option.setName(spell.getName());
        option.setDescription(SpellFactory.describeSpell(spell));
        return option;
    }

    private boolean isSelectedFeat(Feat feat) {
        return feat.getName().equalsIgnoreCase(getPickerProperties().getFeat().getName());
    }

    private boolean isSelectedFeatSpell(Selection selection) {
        return selection.equals(getPickerProperties().getSelection());
    }

    private void removeFeatSpell(Selection selection) {
        getPickerProperties().getFeat().getSelections().remove(selection);
    }

    /**
     * Clears the pending selection from the picker's feat, then swaps the class's feat object for
     * the picker's edited feat.
     */
    private void replaceClassSpell(CharacterClass characterClass, Feat feat) {
        getPickerProperties().getFeat().getSelections().stream()
                .filter(selection -> isSelectedFeatSpell(selection))
                .findFirst()
                .ifPresent(selection -> removeFeatSpell(selection));

        characterClass.getFeats().remove(feat);
        characterClass.getFeats().add(getPickerProperties().getFeat());
    }

    /**
     * Only the first feat in the class whose name matches the picker's feat is swapped. With no
     * match, the class is left as it was.
     */
    private void replaceSpellInCharacterClass(CharacterClass characterClass) {
        characterClass.getFeats().stream()
                .filter(feat -> isSelectedFeat(feat))
                .findFirst()
                .ifPresent(feat -> replaceClassSpell(characterClass, feat));
    }

    private boolean isSelectedFeatureSpell(Selection selection) {
        return selection.equals(getPickerProperties().getSelection());
    }

    private void removeFeatureSpell(Selection selection) {
        getPickerProperties().getTrait().getSelections().remove(selection);
    }

    private boolean isSelectedTraitOption(Trait option) {
        return option.getName().equalsIgnoreCase(getPickerProperties().getTrait().getName());
    }

    private void replaceTraitInCharacterRace(Trait option) {
        getCharacter().getRace().getTraits().remove(option);
        getCharacter().getRace().getTraits().add(getPickerProperties().getTrait());
    }

    private boolean isSelectedSubRace(SubRace subRace) {
        return subRace.getName().equalsIgnoreCase(getPickerProperties().getSubRace().getName());
    }

    /**
     * Swaps the trait in the given subrace for the picker's edited trait.
     */
    private void replaceClassOption(SubRace subRace, Trait option) {
        subRace.getTraits().remove(option);
        subRace.getTraits().add(getPickerProperties().getTrait());
    }

    private void replaceClassOptionInSubclass(SubRace subRace) {
        subRace.getTraits().stream()
                .filter(option -> isSelectedTraitOption(option))
                .findFirst()
                .ifPresent(option -> replaceClassOption(subRace, option));
    }

    private boolean isSelectedClassOption(CharacterClass charClass) {
        return charClass.getName().equalsIgnoreCase(getPickerProperties().getCharacterClass().getName());
    }

    private boolean isSelectedClassOptionSelection(Selection selection) {
        return selection.equals(getPickerProperties().getSelection());
    }

    private void removeClassOptionSelection(Selection selection) {
        getPickerProperties().getCharacterClass().getSelections().remove(selection);
    }

    /**
     * The pending selection is removed from the picker's class before that class replaces the
     * sheet's class, so the stored class no longer offers this choice.
     */
    private void replaceClassOptionInSelections(CharacterClass characterClass) {
        getPickerProperties().getCharacterClass().getSelections().stream()
                .filter(selection -> isSelectedClassOptionSelection(selection))
                .findFirst()
                .ifPresent(selection -> removeClassOptionSelection(selection));

        getCharacter().getClasses().remove(characterClass);
        getCharacter().getClasses().add(getPickerProperties().getCharacterClass());
    }

    @Override
    public List getOptions() {
        List<Spell> spells = new ArrayList<>();
        List<Selection> subclassFeatures = new ArrayList<>();

        // For SPELL, the list holds only the picker's selection, which then matches itself below.
        // For CLASS, FEAT and TRAIT, the owner's whole selection list is searched for it. Any
        // other type leaves the list empty, so no spells are offered.
        switch (getPickerProperties().getAttributeType()) {
            case SPELL:
                subclassFeatures.add(getPickerProperties().getSelection());
                break;
            case CLASS:
                subclassFeatures.addAll(getPickerProperties().getCharacterClass().getSelections());
                break;
            case FEAT:
                subclassFeatures.addAll(getPickerProperties().getFeat().getSelections());
                break;
            case TRAIT:
                subclassFeatures.addAll(getPickerProperties().getTrait().getSelections());
                break;
        }

        subclassFeatures.stream()
                .filter(selection -> isSelectedSpell(selection))
                .findFirst()
                .ifPresent(selection -> addSpellsForSelection(spells, selection));

        // Drops any spell whose name is already on the character sheet's spell list, compared
        // case-insensitively.
        spells.removeAll((List) spells.stream().filter(spell -> isAlreadySelectedTraitSpell(spell)).collect(Collectors.toList()));

        return (List) spells.stream().map(spell -> toSelectableOption(spell)).collect(Collectors.toList());
    }

    @Override
    public CharacterSheet applySelections(List options) {
        List spells = new ArrayList();

        for (SelectableOption option : (List<SelectableOption>) options) {
            if (option.isSelected()) {
                // Each ticked option is resolved by name through SpellFactory.findSpell, not from
                // the list getOptions built.
                spells.add(SpellFactory.findSpell(option.getName(), getContext()));
            }
        }

        // SPELL shares the CLASS path, so both expect a class on the picker. FEAT also reads the
        // picker's class to find which sheet class holds the feat.
        switch (getPickerProperties().getAttributeType()) {
            case SPELL:
            case CLASS:
                getPickerProperties().getCharacterClass().getSpells().addAll(spells);

                getCharacter().getClasses().stream()
                        .filter(characterClass -> isSelectedClassOption(characterClass))
                        .findFirst()
                        .ifPresent(characterClass -> replaceClassOptionInSelections(characterClass));
                break;

            case FEAT:
                getPickerProperties().getFeat().getSpells().addAll(spells);

                getCharacter().getClasses().stream()
                        .filter(characterClass -> isSelectedClassOption(characterClass))
                        .findFirst()
                        .ifPresent(characterClass -> replaceSpellInCharacterClass(characterClass));
                break;

            case TRAIT:
                getPickerProperties().getTrait().getSpells().addAll(spells);

                getPickerProperties().getTrait().getSelections().stream()
                        .filter(sel -> isSelectedFeatureSpell(sel))
                        .findFirst()
                        .ifPresent(sel -> removeFeatureSpell(sel));

                // The trait is swapped in the character's race by name. The subrace step below
                // then swaps it inside the sheet subrace whose name matches the picker's subrace.
                getCharacter().getRace().getTraits().stream()
                        .filter(option -> isSelectedTraitOption(option))
                        .findFirst()
                        .ifPresent(option -> replaceTraitInCharacterRace(option));

                if (getPickerProperties().getSubRace() != null) {
                    getCharacter().getRace().getSubRaces().stream()
                            .filter(subRace -> isSelectedSubRace(subRace))
                            .findFirst()
                            .ifPresent(subRace -> replaceClassOptionInSubclass(subRace));
                }
                break;
        }

        return getCharacter();
    }

}
