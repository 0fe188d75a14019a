/*
 * Turns the picker's selection into a choice from one feature list and records the result on the
 * character. The constructor picks a loader by the selection's list type and keeps its features.
 * getOptions drops entries whose names the sheet already holds and wraps the rest as options.
 * applySelections maps the ticked options back to those same Feature objects by name, adds them at
 * each progression matching the class level and then calls replaceSheetClass. The features field
 * ties the two phases together, so the offered and applied features come from one load.
 */
package dalvelia.dungeonsdragons.picker.lists;

import android.content.Context;

import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.character.models.classes.ClassProgression;
import dalvelia.dungeonsdragons.character.models.classes.SubClassProgression;
import dalvelia.dungeonsdragons.character.models.features.Feature;
import dalvelia.dungeonsdragons.character.models.features.FeatureLoader;
import dalvelia.dungeonsdragons.picker.models.BasePicker;
import dalvelia.dungeonsdragons.picker.models.ListType;
import dalvelia.dungeonsdragons.picker.models.PickerProperties;
import dalvelia.dungeonsdragons.picker.models.SelectableOption;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Offers the entries of one named feature list (totem spirits, fighting styles, pact boons ...),
 * leaving out those the character already has. The chosen features join the features of the
 * class, or of its sub class when the pending feature belongs to one, at the class's current
 * level; the selection is spent and the class is put back on the sheet.
 */
public class SubclassFeaturePicker extends BasePicker {

    /**
     * Loaded once, so applySelections resolves the names that getOptions offered.
     */
    private final List<Feature> features;

    public SubclassFeaturePicker(Context context, PickerProperties pickerProperties, CharacterSheet character) {
        super(context, pickerProperties, character);
        // The picker properties must carry a selection; its list type alone decides which list is
        // loaded, and a null list type makes the switch throw NullPointerException.
        features = loadFeatures(pickerProperties.getSelection().getListType(), context);
    }

    private static List<Feature> loadFeatures(ListType listType, Context context) {
        switch (listType) {
            case TOTEM_SPIRIT:
                return FeatureLoader.loadTotemSpirits(context);
            case ASPECT_OF_THE_BEAST:
                return FeatureLoader.loadAspectsOfTheBeast(context);
            case TOTEMIC_ATTUNEMENT:
                return FeatureLoader.loadTotemicAttunements(context);
            case CIRCLE_OF_THE_LAND:
                return FeatureLoader.loadCirclesOfTheLands(context);
            case DRAGON_ANCESTOR:
                return FeatureLoader.loadAncestors(context);
            case FIGHTER_FIGHTING_STYLE:
                return FeatureLoader.loadFightingStyles(context);
            case FIGHTER_ADVANCED_FIGHTING_STYLE:
                return FeatureLoader.loadAdditionalFightingStyles(context);
            case PALADIN_FIGHTING_STYLE:
                return FeatureLoader.loadPaladinFightingStyles(context);
            case PACT_BOON:
                return FeatureLoader.loadPactBoons(context);
            case RANGER_FIGHTING_STYLE:
                return FeatureLoader.loadRangerFightingStyles(context);
            // Any other list type yields an empty list, so nothing is offered and no features are
            // added, though applySelections still spends the selection and calls
            // replaceSheetClass.
            default:
                return new ArrayList<>();
        }
    }

    private boolean isAlreadyOwned(Feature feature) {
        // Compares by name, ignoring case, against every feature on the sheet, so an entry counts
        // as owned even when the sheet holds a different Feature object.
        return getCharacter().getFeatures().stream()
                .anyMatch(owned -> owned.getName().equalsIgnoreCase(feature.getName()));
    }

    private static SelectableOption toSelectableOption(Feature feature) {
        SelectableOption option = new SelectableOption();
        option.setName(feature.getName());
        // Paragraphs are joined with two HTML line breaks, e.g. descriptions ["A", "B"] become
        // "A<br/><br/>B".
        option.setDescription(StringUtils.join(feature.getDescriptions(), "<br/><br/>"));
        return option;
    }

    @Override
    public List getOptions() {
        return features.stream()
                .filter(feature -> !isAlreadyOwned(feature))
                .map(SubclassFeaturePicker::toSelectableOption)
                .collect(Collectors.toList());
    }

    /**
     * Spends the selection on the pending feature of this progression level and adds the chosen
     * features beside it.
     */
    private void addToLevel(List<Feature> levelFeatures, List<Feature> chosen) {
        // Only the first feature whose name matches the pending feature loses the selection; the
        // chosen features are added whether or not a match was found.
        levelFeatures.stream()
                .filter(feature -> feature.getName().equalsIgnoreCase(getPickerProperties().getFeature().getName()))
                .findFirst()
                .ifPresent(feature -> feature.getSelections().remove(getPickerProperties().getSelection()));
        levelFeatures.addAll(chosen);
    }

    @Override
    public CharacterSheet applySelections(List options) {
        List<Feature> chosen = new ArrayList<>();

        // The raw list is cast element by element, so a non-SelectableOption entry throws
        // ClassCastException here.
        for (SelectableOption option : (List<SelectableOption>) options) {
            if (option.isSelected()) {
                // A selected name with no entry in the loaded list is skipped; two selected
                // options with the same name add the same Feature twice.
                features.stream()
                        .filter(feature -> feature.getName().equalsIgnoreCase(option.getName()))
                        .findFirst()
                        .ifPresent(chosen::add);
            }
        }

        CharacterClass characterClass = getPickerProperties().getCharacterClass();

        // With a sub class on the properties, the chosen features go into the sub class's
        // progressions and the class's own progressions stay unchanged. In both branches every
        // progression at the current level receives them, not just the first, and they share the
        // same Feature objects.
        if (getPickerProperties().getSubClass() != null) {
            for (SubClassProgression progression : getPickerProperties().getSubClass().getProgressions()) {
                if (progression.getLevel() == characterClass.getLevel())
                    addToLevel(progression.getFeatures(), chosen);
            }
            characterClass.setSubClass(getPickerProperties().getSubClass());
        } else {
            for (ClassProgression progression : characterClass.getProgressions()) {
                if (progression.getLevel() == characterClass.getLevel())
                    addToLevel(progression.getFeatures(), chosen);
            }
        }

        // Runs in both branches, after the features and any sub class are attached.
        replaceSheetClass();

        return getCharacter();
    }
}
