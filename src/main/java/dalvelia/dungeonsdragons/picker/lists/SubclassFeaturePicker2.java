/*
 * Offers the features named by a pending class or subclass feature choice and writes the ticked
 * ones into the progression for the class's current level. getOptions finds the pending selection
 * on the picker's feature and looks up one feature model per name. It uses the subclass's data
 * when a subclass is given, else the class's. applySelections loads the ticked features the same
 * way and adds them to the matching class or subclass progression after clearing the pending
 * selection from the feature that offered it. It then swaps the edited class, or the subclass
 * inside it, back into the sheet.
 */
package dalvelia.dungeonsdragons.picker.lists;

import android.content.Context;
import app.classes.SubClass;

import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.character.models.classes.ClassProgression;
import dalvelia.dungeonsdragons.character.models.classes.SubClassProgression;
import dalvelia.dungeonsdragons.character.models.features.Feature;
import dalvelia.dungeonsdragons.character.models.features.FeatureLoader;
import dalvelia.dungeonsdragons.picker.models.BasePicker;
import dalvelia.dungeonsdragons.picker.models.PickerProperties;
import dalvelia.dungeonsdragons.picker.models.SelectableOption;
import dalvelia.dungeonsdragons.picker.models.Selection;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import java.util.ArrayList;
import java.util.List;

public class SubclassFeaturePicker2 extends BasePicker {

    public SubclassFeaturePicker2(Context context, PickerProperties pickerProperties, CharacterSheet character) {
        super(context, pickerProperties, character);
    }

    private boolean isCurrentSelection(Selection selection) {
        return selection.equals(getPickerProperties().getSelection());
    }

    /**
     * Needs a class on the picker; a subclass switches the lookup to the feature's subclass name.
     * Both lookups use the feature's level, and with no class nothing is added.
     */
    private void addFeatureForClass(List list, String option) {
        if (getPickerProperties().getCharacterClass() != null && getPickerProperties().getSubClass() != null) {
            list.add(FeatureLoader.findSubclassFeatureModel(
                    option,
                    getPickerProperties().getFeature().getSubClassName(),
                    getPickerProperties().getFeature().getLevel(),
                    getContext()
            ));
        } else if (getPickerProperties().getCharacterClass() != null) {
            list.add(FeatureLoader.findClassFeatureModel(
                    option,
                    getPickerProperties().getFeature().getClassName(),
                    getPickerProperties().getFeature().getLevel(),
                    getContext()
            ));
        }
    }

    /**
     * One lookup per name in the selection, in the selection's order; for example, a selection
     * naming three features yields three entries.
     */
    private void addFeaturesForSelection(List list, Selection selection) {
        selection.getNames().forEach(name -> addFeatureForClass(list, name));
    }

    /**
     * Swaps the sheet's class for the picker's edited copy. It is called from ifPresent after
     * findFirst ends the stream, so the list is not changed while streamed.
     */
    private void replaceClassWithCurrent(CharacterClass characterClass) {
        getCharacter().getClasses().remove(characterClass);
        getCharacter().getClasses().add(getPickerProperties().getCharacterClass());
    }

    /**
     * Uses the class's level, so the subclass path needs the picker's class as well.
     */
    private boolean matchesSelectedClassLevel(SubClassProgression subClassProgression) {
        return subClassProgression.getLevel() == getPickerProperties().getCharacterClass().getLevel();
    }

    private boolean matchesFeatureName(Feature feature) {
        return feature.getName().equalsIgnoreCase(getPickerProperties().getFeature().getName());
    }

    private boolean isCurrentChoice(Selection selection) {
        return selection.equals(getPickerProperties().getSelection());
    }

    /**
     * Only the first selection equal to the picker's selection is removed; the feature itself
     * stays in the progression.
     */
    private void removeMatchingSelection(Feature feature) {
        feature.getSelections().stream()
                .filter(selection -> isCurrentChoice(selection))
                .findFirst()
                .ifPresent(selection -> feature.getSelections().remove(selection));
    }

    /**
     * The chosen features are added after the pending choice is cleared, so the progression keeps
     * the feature that offered the choice alongside the new ones.
     */
    private void replaceSubclassFeatures(List list, SubClassProgression subClassProgression) {
        subClassProgression.getFeatures().stream()
                .filter(feature -> matchesFeatureName(feature))
                .findFirst()
                .ifPresent(feature -> removeMatchingSelection(feature));

        subClassProgression.getFeatures().addAll(list);
    }

    private boolean matchesSubclassName(CharacterClass characterClass) {
        return characterClass.getName().equalsIgnoreCase(getPickerProperties().getCharacterClass().getName());
    }

    private boolean matchesSubclassOption(SubClass subClass) {
        return subClass.getName().equalsIgnoreCase(getPickerProperties().getSubClass().getName());
    }

    /**
     * Swaps the first subclass with the picker subclass's name (case-insensitive) for the picker's
     * edited subclass. A class without it is left as is.
     */
    private void replaceMatchingSubclassOption(CharacterClass characterClass) {
        characterClass.getSubClasses().stream()
                .filter(subclass -> matchesSubclassOption(subclass))
                .findFirst()
                .ifPresent(subclass -> {
                    characterClass.getSubClasses().remove(subclass);
                    characterClass.getSubClasses().add(getPickerProperties().getSubClass());
                });
    }

    private boolean matchesClassLevel(ClassProgression classProgression) {
        return classProgression.getLevel() == getPickerProperties().getCharacterClass().getLevel();
    }

    private boolean isSelectedChoice(Selection selection) {
        return selection.equals(getPickerProperties().getSelection());
    }

    private void removeMatchingChoice(Feature feature) {
        feature.getSelections().stream()
                .filter(selection -> isSelectedChoice(selection))
                .findFirst()
                .ifPresent(selection -> feature.getSelections().remove(selection));
    }

    /**
     * Same steps as for a subclass progression, applied to the class progression.
     */
    private void replaceClassFeatures(List list, ClassProgression classProgression) {
        classProgression.getFeatures().stream()
                .filter(feature -> matchesFeatureName(feature))
                .findFirst()
                .ifPresent(feature -> removeMatchingChoice(feature));

        classProgression.getFeatures().addAll(list);
    }

    private boolean matchesClassName(CharacterClass characterClass) {
        return characterClass.getName().equalsIgnoreCase(getPickerProperties().getCharacterClass().getName());
    }

    @Override
    public List getOptions() {
        List options = new ArrayList();

        // Only the first selection on the feature equal to the picker's selection supplies names.
        // If none matches, the option list is empty.
        getPickerProperties().getFeature().getSelections().stream()
                .filter(selection -> isCurrentSelection(selection))
                .findFirst()
                .ifPresent(selection -> addFeaturesForSelection(options, selection));

        return options;
    }

    @Override
    public CharacterSheet applySelections(List options) {
        // Raw list that holds whatever FeatureLoader's findClassFeature and findSubclassFeature
        // return; it is added as-is to a progression's features.
        List features = new ArrayList<>();

        ((List<SelectableOption>) options).forEach(option -> {
            // A choice of a subclass feature adds the subclass's features, a choice of a class
            // feature the class's, as in getOptions.
            if (option.isSelected()) {
                if (getPickerProperties().getCharacterClass() != null && getPickerProperties().getSubClass() == null) {
                    features.add(FeatureLoader.findClassFeature(
                            option.getName(),
                            getPickerProperties().getFeature().getClassName(),
                            getPickerProperties().getFeature().getLevel(),
                            getContext()
                    ));
                }

                if (getPickerProperties().getSubClass() != null) {
                    features.add(FeatureLoader.findSubclassFeature(
                            option.getName(),
                            getPickerProperties().getFeature().getSubClassName(),
                            getPickerProperties().getFeature().getLevel(),
                            getContext()
                    ));
                }
            }
        });

        // Only the progression whose level equals the class's current level is updated, and only
        // for a class feature's choice. The edited class then replaces the sheet's class with the
        // same name (case-insensitive).
        if (getPickerProperties().getCharacterClass() != null) {
            getPickerProperties().getCharacterClass().getProgressions().stream()
                    .filter(progression -> getPickerProperties().getSubClass() == null && matchesClassLevel(progression))
                    .findFirst()
                    .ifPresent(classProgression -> replaceClassFeatures(features, classProgression));

            getCharacter().getClasses().stream()
                    .filter(characterClass -> matchesClassName(characterClass))
                    .findFirst()
                    .ifPresent(characterClass -> replaceClassWithCurrent(characterClass));
        }

        // When both a class and a subclass are set, the class block above has already put the
        // picker's class on the sheet, so the lookup here finds that object and swaps its
        // subclass. The subclass progression is matched on the class's current level, e.g. the
        // level 3 entry for a level 3 class.
        if (getPickerProperties().getSubClass() != null) {
            getPickerProperties().getSubClass().getProgressions().stream()
                    .filter(subClassProgression -> matchesSelectedClassLevel(subClassProgression))
                    .findFirst()
                    .ifPresent(subClassProgression -> replaceSubclassFeatures(features, subClassProgression));

            getCharacter().getClasses().stream()
                    .filter(characterClass -> matchesSubclassName(characterClass))
                    .findFirst()
                    .ifPresent(characterClass -> replaceMatchingSubclassOption(characterClass));
        }

        return getCharacter();
    }

}
