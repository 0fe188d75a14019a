/*
 * Lets the player pick draconic ancestries for a trait and writes the result back into the race
 * data on the sheet. The ancestry list is loaded once in the constructor from the trait named
 * "Draconic Ancestry". getOptions shows each ancestry by its summary, and applySelections maps
 * ticked options back to ancestries by that same summary. The picker's trait then gets the chosen
 * list and loses its pending selection. It then replaces the same-named trait in the picker's race
 * and/or subrace, and those are written into the character's race.
 */
package dalvelia.dungeonsdragons.picker.lists;

import android.content.Context;

import app.race2.SubRace;
import dalvelia.dungeonsdragons.picker.models.BasePicker;
import dalvelia.dungeonsdragons.picker.models.PickerProperties;
import dalvelia.dungeonsdragons.picker.models.SelectableOption;
import dalvelia.dungeonsdragons.picker.models.Selection;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import dnd.race.DraconicAncestry;
import dnd.race.Trait;
import dnd.race.TraitLoader;

import java.util.ArrayList;
import java.util.List;

public class DraconicAncestryPicker extends BasePicker {

    /**
     * Shared by getOptions and applySelections. Options are matched back to entries here by
     * summary text, so both must see the same list.
     */
    private List<DraconicAncestry> draconicAncestries;

    public DraconicAncestryPicker(Context context, PickerProperties pickerProperties, CharacterSheet character) {
        super(context, pickerProperties, character);
        draconicAncestries = TraitLoader.findTrait("Draconic Ancestry", context).getDraconicAncestries();
    }

    private boolean isSelectedFeatureSubclass(Trait subClass) {
        return subClass.getName().equalsIgnoreCase(getPickerProperties().getTrait().getName());
    }

    private void replaceFeatureOption(Trait subClass) {
        getPickerProperties().getRace().getTraits().remove(subClass);
        getPickerProperties().getRace().getTraits().add(getPickerProperties().getTrait());
    }

    private boolean isSelectedTraitOption(Trait option) {
        return option.getName().equalsIgnoreCase(getPickerProperties().getTrait().getName());
    }

    private void replaceTraitOption(Trait option) {
        getPickerProperties().getSubRace().getTraits().remove(option);
        getPickerProperties().getSubRace().getTraits().add(getPickerProperties().getTrait());
    }

    private boolean isSelectedClassOption(SubRace subRace) {
        return subRace.getName().equalsIgnoreCase(getPickerProperties().getSubRace().getName());
    }

    private void replaceClassOption(SubRace subRace) {
        getCharacter().getRace().getSubRaces().remove(subRace);
        getCharacter().getRace().getSubRaces().add(getPickerProperties().getSubRace());
    }

    private boolean isSelectedAncestry(Selection selection) {
        return selection.equals(getPickerProperties().getSelection());
    }

    private void removeAncestrySelection(Selection selection) {
        getPickerProperties().getTrait().getSelections().remove(selection);
    }

    /**
     * Case-insensitive compare of the summary, which is the same text getOptions used as the
     * option name.
     */
    private boolean ancestryMatches(SelectableOption option, DraconicAncestry ancestry) {
        return ancestry.getSummary().equalsIgnoreCase(option.getName());
    }

    /**
     * Only the first ancestry whose summary matches is added; an option with no match adds
     * nothing.
     */
    private void addMatchingAncestry(List ancestries, SelectableOption option) {
        draconicAncestries.stream()
                .filter(ancestry -> ancestryMatches(option, ancestry))
                .findFirst()
                .ifPresent(ancestries::add);
    }

    @Override
    public List getOptions() {
        List ancestries = new ArrayList();

        for (DraconicAncestry ancestry : draconicAncestries) {
            SelectableOption option = new SelectableOption();
            option.setName(ancestry.getSummary());
            option.setDescription(ancestry.toHtml());
            ancestries.add(option);
        }

        return ancestries;
    }

    @Override
    public CharacterSheet applySelections(List options) {
        List<DraconicAncestry> ancestries = new ArrayList<>();

        ((List<SelectableOption>) options).stream()
                .filter(SelectableOption::isSelected)
                .forEach(option -> addMatchingAncestry(ancestries, option));

        // Hands the trait the list built from this round's ticked options only.
        getPickerProperties().getTrait().setDraconicAncestries(ancestries);
        getPickerProperties().getTrait().getSelections().stream()
                .filter(selection -> isSelectedAncestry(selection))
                .findFirst()
                .ifPresent(selection -> removeAncestrySelection(selection));

        // The race is set on the character before the subrace block runs, so that block's
        // getCharacter().getRace() then reads this same race object.
        if (getPickerProperties().getRace() != null) {
            getPickerProperties().getRace().getTraits().stream()
                    .filter(race -> isSelectedFeatureSubclass(race))
                    .findFirst()
                    .ifPresent(race -> replaceFeatureOption(race));

            getCharacter().setRace(getPickerProperties().getRace());
        }

        // For example, with a subrace given, the trait is swapped inside the picker's subrace. The
        // subrace with the same name (case-insensitive) in the character's race is then replaced
        // by the picker's subrace.
        if (getPickerProperties().getSubRace() != null) {
            getPickerProperties().getSubRace().getTraits().stream()
                    .filter(race -> isSelectedTraitOption(race))
                    .findFirst()
                    .ifPresent(race -> replaceTraitOption(race));

            getCharacter().getRace().getSubRaces().stream()
                    .filter(subRace -> isSelectedClassOption(subRace))
                    .findFirst()
                    .ifPresent(subRace -> replaceClassOption(subRace));
        }

        return getCharacter();
    }

}
