/*
 * Offers eldritch invocations the character qualifies for and does not yet know, and records the
 * ticked ones on the picker's class. getOptions loads every invocation, keeps those whose
 * prerequisites the sheet meets, drops any whose name a class on the sheet already has, and caches
 * the rest in a field. applySelections resolves ticked options against that cache and adds them to
 * the class. It then clears the pending selection from the class or from the current level's
 * feature, depending on the attribute type, and puts the class back on the sheet by name.
 * getOptions must run before applySelections.
 */
package dalvelia.dungeonsdragons.picker.lists;

import android.content.Context;

import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.character.models.classes.ClassProgression;
import dalvelia.dungeonsdragons.picker.models.BasePicker;
import dalvelia.dungeonsdragons.picker.models.PickerProperties;
import dalvelia.dungeonsdragons.picker.models.SelectableOption;
import dalvelia.dungeonsdragons.picker.models.Selection;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import invocation.EldritchInvocation;
import invocation.EldritchInvocationLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class EldritchInvocationPicker extends BasePicker {

    /**
     * Null until getOptions fills it. applySelections only looks names up here, so an invocation
     * that getOptions filtered out can never be chosen.
     */
    private List<EldritchInvocation> eldritchInvocations;

    public EldritchInvocationPicker(Context context, PickerProperties pickerProperties, CharacterSheet character) {
        super(context, pickerProperties, character);
    }

    /**
     * Finds the feature in this progression named like the picker's feature, then removes from it
     * the first selection equal to the picker's selection. No match at either step means no
     * change.
     */
    private void removeFeatureInvocations(ClassProgression classProgression) {
        classProgression.getFeatures().stream()
                .filter(feature -> feature.getName().equalsIgnoreCase(getPickerProperties().getFeature().getName()))
                .findFirst()
                .ifPresent(feature -> feature.getSelections().stream()
                        .filter(selection -> selection.equals(getPickerProperties().getSelection()))
                        .findFirst()
                        .ifPresent(selection -> feature.getSelections().remove(selection)));
    }

    private void replaceCharacterClass(CharacterClass characterClass) {
        getCharacter().getClasses().remove(characterClass);
        getCharacter().getClasses().add(getPickerProperties().getCharacterClass());
    }

    private void removeClassSelection(Selection selection) {
        getPickerProperties().getCharacterClass().getSelections().remove(selection);
    }

    @Override
    public List getOptions() {
        eldritchInvocations = EldritchInvocationLoader.loadAllInvocations(getContext())
                .stream()
                .filter(invocation -> invocation.meetsPrerequisites(getCharacter()))
                .collect(Collectors.toList());

        // Removes every candidate whose name matches, case-insensitively, an invocation already on
        // any of the character's classes. An invocation known by a different class than the
        // picker's is dropped too.
        eldritchInvocations.removeAll(
                eldritchInvocations.stream()
                        .filter(invocation -> getCharacter().getClasses().stream()
                                .map(CharacterClass::getEldritchInvocations)
                                .collect(Collectors.toList())
                                .stream()
                                .flatMap(List::stream)
                                .collect(Collectors.toList())
                                .stream()
                                .anyMatch(knownInvocation -> knownInvocation.getName().equalsIgnoreCase(invocation.getName())))
                        .collect(Collectors.toList()));

        return eldritchInvocations.stream()
                .map(invocation -> {
                    SelectableOption option = new SelectableOption();
                    option.setName(invocation.getName());
                    option.setDescription(invocation.getDescription());
                    return option;
                })
                .collect(Collectors.toList());
    }

    @Override
    public CharacterSheet applySelections(List options) {
        // Each ticked option takes the first cached invocation with that name; a ticked name not
        // in the cache is skipped.
        List chosenInvocations = new ArrayList();

        ((List<SelectableOption>) options).forEach(option -> {
            if (option.isSelected()) {
                for (EldritchInvocation invocation : eldritchInvocations) {
                    if (invocation.getName().equalsIgnoreCase(option.getName())) {
                        chosenInvocations.add(invocation);
                        break;
                    }
                }
            }
        });

        // Without a class on the picker, nothing is written and the sheet comes back unchanged.
        if (getPickerProperties().getCharacterClass() != null) {
            getPickerProperties().getCharacterClass().getEldritchInvocations().addAll(chosenInvocations);

            // CLASS clears the pending selection from the class itself. FEATURE clears it from the
            // feature in the progression whose level equals the class's current level, e.g. the
            // level 5 progression for a level 5 class. Other types clear nothing.
            switch (getPickerProperties().getAttributeType()) {
                case CLASS:
                    getPickerProperties().getCharacterClass().getSelections().stream()
                            .filter(selection -> selection.equals(getPickerProperties().getSelection()))
                            .findFirst()
                            .ifPresent(selection -> removeClassSelection(selection));
                    break;
                case FEATURE:
                    getPickerProperties().getCharacterClass().getProgressions().stream()
                            .filter(classProgression -> classProgression.getLevel() == getPickerProperties().getCharacterClass().getLevel())
                            .findFirst()
                            .ifPresent(classProgression -> removeFeatureInvocations(classProgression));
                    break;
            }

            // Runs after the switch, so the class put on the sheet already has the new invocations
            // and the pending selection removed. Matching is by name, case-insensitive.
            getCharacter().getClasses().stream()
                    .filter(characterClass -> characterClass.getName().equalsIgnoreCase(getPickerProperties().getCharacterClass().getName()))
                    .findFirst()
                    .ifPresent(characterClass -> replaceCharacterClass(characterClass));
        }

        return getCharacter();
    }

}
