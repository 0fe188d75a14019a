/*
 * Both getOptions and applySelections resolve proficiencies through ProficiencyLoader with the
 * picker's context. Options come from the names listed in the pending selection or, when there are
 * none, from a whole list type, and ticked options are looked up again by name when applied. The
 * pending Selection is removed from its owner by equality. The owner's copy then reaches the
 * sheet: feats and traits by case-insensitive name, the background through its setter, and classes
 * and features through replaceSheetClass.
 */
package dalvelia.dungeonsdragons.picker.lists;

import android.content.Context;

import app.feats.Feat;
import app.proficiency.Proficiency;
import app.proficiency.ProficiencyLoader;

import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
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

/**
 * Offers skill, tool, weapon or armor proficiencies for the pending selection of a class, feat,
 * class feature, background or racial trait, leaving out those the character already has. The chosen ones are
 * stored on that owner, the selection is spent, and the owner is put back on the sheet.
 */
public class ProficiencyPicker extends BasePicker {

    public ProficiencyPicker(Context context, PickerProperties pickerProperties, CharacterSheet character) {
        super(context, pickerProperties, character);
    }

    /**
     * A selection without names offers every proficiency of its list type.
     */
    private List<Proficiency> loadProficiencies(Selection selection) {
        // ObjectUtils.isEmpty is true for a null collection as well as an empty one, so both fall
        // through to the list-type switch.
        if (!ObjectUtils.isEmpty(selection.getNames())) {
            return selection.getNames().stream()
                    .map(name -> ProficiencyLoader.findByName(name, getContext()))
                    .collect(Collectors.toList());
        }

        switch (selection.getListType()) {
            case SKILL_PROFICIENCIES:
                return ProficiencyLoader.loadSkills(getContext());
            case TOOL_PROFICIENCIES:
                return ProficiencyLoader.loadTools(getContext());
            case WEAPON_PROFICIENCIES:
                return ProficiencyLoader.loadWeapons(getContext());
            // Any list type other than skills, tools or weapons yields the armor list.
            default:
                return ProficiencyLoader.loadArmor(getContext());
        }
    }

    /**
     * Checks against the sheet's skills by name, ignoring case, for every list type. A tool or
     * weapon is therefore left out only if a skill entry has the same name.
     */
    private boolean isAlreadyOwned(Proficiency proficiency) {
        return getCharacter().getSkills().stream()
                .anyMatch(owned -> owned.getName().equalsIgnoreCase(proficiency.getName()));
    }

    private static SelectableOption toSelectableOption(Proficiency proficiency) {
        SelectableOption option = new SelectableOption();
        option.setName(proficiency.getName());
        option.setDescription(proficiency.toHtml());
        return option;
    }

    @Override
    public List getOptions() {
        return loadProficiencies(getPickerProperties().getSelection()).stream()
                .filter(proficiency -> !isAlreadyOwned(proficiency))
                .map(ProficiencyPicker::toSelectableOption)
                .collect(Collectors.toList());
    }

    /**
     * removeIf drops every feat with the picker feat's name, not just the first, before the
     * picker's feat is appended once.
     */
    private void replaceFeat(CharacterClass characterClass) {
        characterClass.getFeats().removeIf(feat -> feat.getName().equalsIgnoreCase(getPickerProperties().getFeat().getName()));
        characterClass.getFeats().add(getPickerProperties().getFeat());
    }

    /**
     * The trait is re-added only when one with the same name was removed, so a list that never
     * held it does not gain it, and a null list is skipped.
     */
    private void replaceTrait(List<Trait> traits) {
        if (traits != null && traits.removeIf(trait -> trait.getName().equalsIgnoreCase(getPickerProperties().getTrait().getName())))
            traits.add(getPickerProperties().getTrait());
    }

    @Override
    public CharacterSheet applySelections(List options) {
        List<Proficiency> chosen = new ArrayList<>();

        // The raw list is cast to SelectableOption elements, so any other element type would throw
        // ClassCastException here.
        for (SelectableOption option : (List<SelectableOption>) options) {
            if (option.isSelected())
                chosen.add(ProficiencyLoader.findByName(option.getName(), getContext()));
        }

        // Each branch removes this same Selection from its owner by equals, which spends the
        // choice.
        Selection selection = getPickerProperties().getSelection();

        switch (getPickerProperties().getAttributeType()) {
            case CLASS:
                getPickerProperties().getCharacterClass().getProficiencies().addAll(chosen);
                getPickerProperties().getCharacterClass().getSelections().remove(selection);
                replaceSheetClass();
                break;
            case FEAT:
                Feat feat = getPickerProperties().getFeat();
                feat.getProficiencies().addAll(chosen);
                feat.getSelections().remove(selection);
                // Only the first sheet class accepted by isPickerClass gets its feat swapped.
                getCharacter().getClasses().stream()
                        .filter(this::isPickerClass)
                        .findFirst()
                        .ifPresent(this::replaceFeat);
                break;
            case FEATURE:
                getPickerProperties().getFeature().getProficiencies().addAll(chosen);
                getPickerProperties().getFeature().getSelections().remove(selection);
                replaceSheetClass();
                break;
            case BACKGROUND:
                getPickerProperties().getBackground().getProficiencies().addAll(chosen);
                getPickerProperties().getBackground().getSelections().remove(selection);
                getCharacter().setBackground(getPickerProperties().getBackground());
                break;
            case TRAIT:
                getPickerProperties().getTrait().getProficiencies().addAll(chosen);
                getPickerProperties().getTrait().getSelections().remove(selection);
                replaceTrait(getCharacter().getRace().getTraits());
                // When a sub-race is set, the trait is also replaced inside the sheet's sub-race
                // of that name. A trait held by either the race or the sub-race is therefore
                // updated.
                if (getPickerProperties().getSubRace() != null) {
                    getCharacter().getRace().getSubRaces().stream()
                            .filter(subRace -> subRace.getName().equalsIgnoreCase(getPickerProperties().getSubRace().getName()))
                            .findFirst()
                            .ifPresent(subRace -> replaceTrait(subRace.getTraits()));
                }
                break;
        }

        // For attribute types without a case, the chosen proficiencies are resolved but dropped,
        // and the sheet is returned unchanged.
        return getCharacter();
    }
}
