package dalvelia.dungeonsdragons.picker.lists;

import android.content.Context;

import app.race2.SubRace;

import dnd.race.Trait;

import languages.Language;
import languages.LanguageLoader;

import dalvelia.dungeonsdragons.picker.models.BasePicker;
import dalvelia.dungeonsdragons.picker.models.PickerProperties;
import dalvelia.dungeonsdragons.picker.models.SelectableOption;
import dalvelia.dungeonsdragons.picker.models.Selection;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import org.apache.commons.lang3.ObjectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Offers languages from the race, trait or background selection that matches the picker's
 * selection. It skips languages the character already has, and stores every chosen one on that
 * source.
 */
public class LanguagePicker extends BasePicker {

    public LanguagePicker(final Context context, final PickerProperties pickerProperties,
                             final CharacterSheet character) {
        super(context, pickerProperties, character);
    }

    @Override
    public List getOptions() {
        final List<Language> proficiencies = new ArrayList<>();
        final List<Selection> selections = new ArrayList<>();
        // Any other attribute type leaves selections empty, so no options are offered.
        switch (getPickerProperties().getAttributeType()) {
            case RACE:
                selections.addAll(getPickerProperties().getRace().getSelections());
                break;
            case TRAIT:
                selections.addAll(getPickerProperties().getTrait().getSelections());
                break;
            case BACKGROUND:
                selections.addAll(getPickerProperties().getBackground().getSelections());
                break;
        }
        // Only the first selection equal to the picker's selection contributes options.
        selections.stream()
                .filter(this::isSelectedOption)
                .findFirst()
                .ifPresent(selection -> addOptionsFrom(proficiencies, selection));
        // Owned languages are matched by name, ignoring case, against the character's own language
        // list. They are collected first and then removed, so the list is not changed while it is
        // streamed.
        proficiencies.removeAll(proficiencies.stream()
                .filter(this::isAlreadyOwned)
                .collect(Collectors.toList()));
        return proficiencies.stream()
                .map(LanguagePicker::toPickerModel)
                .collect(Collectors.toList());
    }

    @Override
    public CharacterSheet applySelections(final List options) {
        final List<Language> proficiencies = new ArrayList<>();
        // Every selected option is kept, unlike the single-choice pickers.
        for (final Object next : options) {
            final SelectableOption option = (SelectableOption) next;
            if (option.isSelected()) {
                proficiencies.add(LanguageLoader.findLanguage(option.getName(), getContext()));
            }
        }
        switch (getPickerProperties().getAttributeType()) {
            case RACE:
                // The race is set on the sheet before the selection is removed. The removal then
                // reaches the sheet's race rather than a separate copy.
                getPickerProperties().getRace().getLanguages().addAll(proficiencies);
                getCharacter().setRace(getPickerProperties().getRace());
                getCharacter().getRace().getSelections().stream()
                        .filter(this::isSelectedRace)
                        .findFirst()
                        .ifPresent(this::removeRaceOption);
                break;
            case TRAIT:
                // A trait is not set on the sheet directly. It is swapped by name into the race's
                // trait list, and into the matching sub race's list when one is given.
                getPickerProperties().getTrait().getLanguages().addAll(proficiencies);
                getPickerProperties().getTrait().getSelections().stream()
                        .filter(this::isSelectedTrait)
                        .findFirst()
                        .ifPresent(this::removeTrait);
                getCharacter().getRace().getTraits().stream()
                        .filter(this::matchesCurrentTrait)
                        .findFirst()
                        .ifPresent(this::replaceTrait);
                // Without a sub race only the race-level trait is replaced.
                if (getPickerProperties().getSubRace() != null) {
                    getCharacter().getRace().getSubRaces().stream()
                            .filter(this::matchesCurrentSubRace)
                            .findFirst()
                            .ifPresent(this::replaceMatchingEntry);
                }
                break;
            case BACKGROUND:
                getPickerProperties().getBackground().getLanguages().addAll(proficiencies);
                getCharacter().setBackground(getPickerProperties().getBackground());
                getCharacter().getBackground().getSelections().stream()
                        .filter(this::isSelectedBackground)
                        .findFirst()
                        .ifPresent(this::removeBackgroundOption);
                break;
        }
        return getCharacter();
    }

    private Language createProficiency(final String name) {
        return LanguageLoader.findLanguage(name, getContext());
    }

    private void addOptionsFrom(final List<Language> proficiencies, final Selection selection) {
        // A selection without names offers every language
        if (ObjectUtils.isEmpty(selection.getNames())) {
            proficiencies.addAll(LanguageLoader.loadAllLanguages(getContext()));
        } else {
            proficiencies.addAll(selection.getNames().stream().map(this::createProficiency)
                    .collect(Collectors.toList()));
        }
    }

    private static boolean sameName(final Language proficiency, final Language dbProficiency) {
        return dbProficiency.getName().equalsIgnoreCase(proficiency.getName());
    }

    private boolean isAlreadyOwned(final Language proficiency) {
        return getCharacter().getLanguages().stream()
                .anyMatch(dbProficiency -> sameName(proficiency, dbProficiency));
    }

    /**
     * Only name and description are set. The name must stay resolvable by
     * LanguageLoader.findLanguage, because applySelections looks it up again.
     */
    private static SelectableOption toPickerModel(final Language proficiency) {
        final SelectableOption pickerOption = new SelectableOption();
        pickerOption.setName(proficiency.getName());
        pickerOption.setDescription(proficiency.describe());
        return pickerOption;
    }

    private boolean isSelectedTrait(final Selection selection) {
        return selection.equals(getPickerProperties().getSelection());
    }

    private void removeTrait(final Selection selection) {
        getPickerProperties().getTrait().getSelections().remove(selection);
    }

    private boolean matchesCurrentTrait(final Trait trait) {
        return trait.getName()
                .equalsIgnoreCase(getPickerProperties().getTrait().getName());
    }

    /**
     * Remove-then-add moves the trait to the end of the race's trait list.
     */
    private void replaceTrait(final Trait trait) {
        getCharacter().getRace().getTraits().remove(trait);
        getCharacter().getRace().getTraits().add(getPickerProperties().getTrait());
    }

    private boolean matchesCurrentSubRace(final SubRace subRace) {
        return subRace.getName()
                .equalsIgnoreCase(getPickerProperties().getSubRace().getName());
    }

    private boolean matchesTraitEntry(final Trait trait) {
        return trait.getName()
                .equalsIgnoreCase(getPickerProperties().getTrait().getName());
    }

    /**
     * If the sub race has no trait with this name, replaceMatchingEntry never calls this and the
     * sub race is left unchanged.
     */
    private void replaceTraitEntry(final SubRace subRace, final Trait trait) {
        subRace.getTraits().remove(trait);
        subRace.getTraits().add(getPickerProperties().getTrait());
    }

    private void replaceMatchingEntry(final SubRace subRace) {
        subRace.getTraits().stream()
                .filter(this::matchesTraitEntry)
                .findFirst()
                .ifPresent(trait -> replaceTraitEntry(subRace, trait));
    }

    private boolean isSelectedBackground(final Selection selection) {
        return selection.equals(getPickerProperties().getSelection());
    }

    private void removeBackgroundOption(final Selection selection) {
        getCharacter().getBackground().getSelections().remove(selection);
    }

    private boolean isSelectedRace(final Selection selection) {
        return selection.equals(getPickerProperties().getSelection());
    }

    private void removeRaceOption(final Selection selection) {
        getCharacter().getRace().getSelections().remove(selection);
    }

    private boolean isSelectedOption(final Selection selection) {
        return selection.equals(getPickerProperties().getSelection());
    }
}
