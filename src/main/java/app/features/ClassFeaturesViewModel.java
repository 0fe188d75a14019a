/*
 * Supports the level-up flow by loading the active character into a LiveData that initCharacter
 * must create first, then inspecting three places per class: its own selections, its progression
 * features for the current level, and its subclass progression features for that level.
 * findNextLevelUpChoice packs the first selection with a positive amount into PickerProperties for
 * the picker. hasAnyPendingChoice checks the same places but only for non-empty selection lists.
 * Hit die lookup and rolling read the loaded sheet, and saveCharacter writes the sheet back as an
 * update.
 */
package app.features;

import app.feats.Feat;
import app.ui.DiceRoller;
import org.apache.commons.lang3.ObjectUtils;

import android.app.Application;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import app.classes.SubClass;

import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.character.models.classes.ClassProgression;
import dalvelia.dungeonsdragons.character.models.classes.HitDie;
import dalvelia.dungeonsdragons.character.models.classes.SubClassProgression;
import dalvelia.dungeonsdragons.character.models.features.Feature;
import dalvelia.dungeonsdragons.picker.models.AttributeType;
import dalvelia.dungeonsdragons.picker.models.PickerProperties;
import dalvelia.dungeonsdragons.picker.models.ReturnType;
import dalvelia.dungeonsdragons.picker.models.Selection;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import app.repository.CharacterRepository;
import entities.CharacterEntity;
import app.preferences.PreferenceManager;

public class ClassFeaturesViewModel extends AndroidViewModel {
    private CharacterRepository repository;
    private PreferenceManager preferenceManager;
    /**
     * Null until initCharacter runs; loadCharacter posts into it, and every method that reads the
     * sheet requires a posted value.
     */
    private MutableLiveData<CharacterSheet> character;

    public ClassFeaturesViewModel(@NonNull Application application) {
        super(application);

        this.repository = new CharacterRepository(application);
        this.preferenceManager = new PreferenceManager(application);
    }

    /**
     * True at the first progression whose level equals the class's current level and whose
     * features include one with a non-empty selection list; progressions for other levels are
     * skipped.
     */
    private boolean hasClassFeatureChoice(CharacterClass characterClass) {
        if (!ObjectUtils.isEmpty(characterClass.getProgressions())) {
            for (ClassProgression progression : characterClass.getProgressions()) {
                if (progression.getLevel() == characterClass.getLevel() &&
                        !ObjectUtils.isEmpty(progression.getFeatures()) &&
                        anyFeatureHasChoice(progression.getFeatures())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The raw list is treated as List<Feature>, so each element must be a Feature when hasChoices
     * is called on it.
     */
    private boolean anyFeatureHasChoice(List features) {
        return ((List<Feature>) features).stream().anyMatch(ClassFeaturesViewModel::hasChoices);
    }

    /**
     * Same test on the subclass's progressions, still matched against the class's own level; a
     * class with no subclass gives false.
     */
    private boolean hasSubclassFeatureChoice(CharacterClass characterClass) {
        SubClass subClass = characterClass.getSubClass();
        if (subClass != null && !ObjectUtils.isEmpty(subClass.getProgressions())) {
            for (SubClassProgression progression : subClass.getProgressions()) {
                if (progression.getLevel() == characterClass.getLevel() &&
                        !ObjectUtils.isEmpty(progression.getFeatures()) &&
                        anyFeatureHasChoice(progression.getFeatures())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Reads the repository's active character and posts it only when one exists.
     */
    private void loadCharacter() {
        CharacterEntity entity = this.repository.getActiveCharacter();

        if (entity != null)
            this.character.postValue(new CharacterSheet().fromDto(entity));
    }

    public void loadCharacterAsync() {
        AsyncTask.execute(this::loadCharacter);
    }

    public MutableLiveData<CharacterSheet> getCharacter() {
        return character;
    }

    /**
     * Returns the constitution modifier computed for the current sheet. Throws NullPointerException
     * when no character is loaded.
     */
    public Integer getConstitutionModifier() {
        CharacterSheet sheet = character.getValue();
        Objects.requireNonNull(sheet);
        return sheet.getConstitution().getModifier(character.getValue());
    }

    /**
     * Adds up each class trait's hp; an empty trait collection gives 0.
     */
    public Integer getFeatHitPoints() {
        CharacterSheet sheet = character.getValue();
        Objects.requireNonNull(sheet);
        return sheet.getClassTraits()
                .stream()
                .mapToInt(Feat::getHp)
                .sum();
    }

    /**
     * Matches names ignoring case and takes the first match in stream order; with no match it
     * returns the hit die of a newly constructed CharacterClass instead of failing.
     */
    public HitDie getClassByName(String className) {
        CharacterSheet sheet = character.getValue();
        Objects.requireNonNull(sheet);
        return sheet.getClasses()
                .stream()
                .filter(c -> matchesClassName(className, c))
                .findFirst()
                .orElse(new CharacterClass())
                .getHitDie();
    }

    /**
     * A null className never matches, since equalsIgnoreCase returns false for null.
     */
    private static boolean matchesClassName(String className, CharacterClass c) {
        return c.getName().equalsIgnoreCase(className);
    }

    /**
     * Classes are searched in set iteration order. Within a class, class selections come first,
     * then progression features at the current level, then subclass progressions. Returns null when
     * nothing is open.
     */
    public PickerProperties findNextLevelUpChoice(CharacterSheet character) {
        // The character parameter hides the field, so only the passed sheet is examined. This
        // single properties object is filled at the first selection with a positive amount and
        // returned at once, so at most one choice is reported per call.
        PickerProperties properties = new PickerProperties();

        if (!ObjectUtils.isEmpty(character.getClasses())) {
            for (CharacterClass characterClass : character.getClasses()) {
                if (!ObjectUtils.isEmpty(characterClass.getSelections())) {
                    for (Selection selection : characterClass.getSelections()) {
                        if (selection.getAmount() > 0) {
                            // A class-level selection is reported as CLASS and carries no feature.
                            properties.setAttributeType(AttributeType.CLASS);
                            properties.setReturnType(ReturnType.LEVEL_UP_PROCESS);
                            properties.setCharacterClass(characterClass);
                            properties.setSelection(selection);
                            return properties;
                        }
                    }
                }
                if (!ObjectUtils.isEmpty(characterClass.getProgressions())) {
                    for (ClassProgression progression : characterClass.getProgressions()) {
                        if (progression.getLevel() == characterClass.getLevel() &&
                                !ObjectUtils.isEmpty(progression.getFeatures())) {

                            for (Feature feature : progression.getFeatures()) {
                                if (!ObjectUtils.isEmpty(feature.getSelections())) {
                                    for (Selection selection : feature.getSelections()) {
                                        if (selection.getAmount() > 0) {
                                            // Example: a level 3 class whose own selections all
                                            // have amount 0, but whose level 3 progression has a
                                            // feature with a selection of amount 2, returns here
                                            // with that feature and selection.
                                            properties.setAttributeType(AttributeType.FEATURE);
                                            properties.setReturnType(ReturnType.LEVEL_UP_PROCESS);
                                            properties.setCharacterClass(characterClass);
                                            properties.setFeature(feature);
                                            properties.setSelection(selection);
                                            return properties;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Reached when neither the class selections nor its level's features hold an open
                // choice.
                SubClass subClass = characterClass.getSubClass();

                if (subClass != null && !ObjectUtils.isEmpty(subClass.getProgressions())) {
                    for (SubClassProgression progression : subClass.getProgressions()) {
                        if (progression.getLevel() == characterClass.getLevel() &&
                                !ObjectUtils.isEmpty(progression.getFeatures())) {

                            for (Feature feature : progression.getFeatures()) {
                                if (!ObjectUtils.isEmpty(feature.getSelections())) {
                                    for (Selection selection : feature.getSelections()) {
                                        if (selection.getAmount() > 0) {
                                            properties.setAttributeType(AttributeType.FEATURE);
                                            properties.setReturnType(ReturnType.LEVEL_UP_PROCESS);
                                            properties.setCharacterClass(characterClass);
                                            // Only this branch also sets the subclass on the
                                            // properties.
                                            properties.setSubClass(subClass);
                                            properties.setFeature(feature);
                                            properties.setSelection(selection);
                                            return properties;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached when no class has a positive-amount selection in any of the three places.
        return null;
    }

    private static boolean hasChoices(Feature feature) {
        return !ObjectUtils.isEmpty(feature.getSelections());
    }

    /**
     * Counts a choice as pending when a selection list is just non-empty, without checking
     * amounts, so this can be true while findNextLevelUpChoice returns null for the same classes.
     */
    private boolean hasPendingChoices(CharacterClass characterClass) {
        return !ObjectUtils.isEmpty(characterClass.getSelections()) ||
                hasClassFeatureChoice(characterClass) ||
                hasSubclassFeatureChoice(characterClass);
    }

    /**
     * Stops at the first class with a pending choice; an empty set gives false.
     */
    public boolean hasAnyPendingChoice(Set<CharacterClass> characterClasses) {
        return characterClasses.stream().anyMatch(this::hasPendingChoices);
    }

    /**
     * Must run before loadCharacterAsync or any method that reads the sheet; repeated calls keep
     * the existing holder.
     */
    public void initCharacter() {
        if (this.character == null)
            this.character = new MutableLiveData<>();
    }

    /**
     * Under the minimum-roll preference, half the face count by integer division is the floor; a
     * d10 passes 5.
     */
    public Integer rollHitDie(String className) {
        DiceRoller r = new DiceRoller();
        HitDie hitDie = getClassByName(className);

        if (this.preferenceManager.isMinimumRollEnabled())
            return r.rollAtLeast(hitDie.getRolls(), hitDie.getFace(), hitDie.getFace() / 2);

        return r.rollSum(hitDie.getRolls(), hitDie.getFace());
    }

    /**
     * Goes through updateCharacter, not saveCharacter, and calls the repository directly without
     * AsyncTask.
     */
    public void saveCharacter(CharacterSheet sheet) {
        this.repository.updateCharacter(new CharacterSheet().toDto(sheet));
    }
}
