/*
 * Android view model that finds a character's next unmade choice, loads the character, builds the
 * picker for that choice and saves what the user picked. initialize must run first to create the
 * three LiveData holders. fetchCharacterAsync then loads the sheet on a background thread and
 * posts it to character. showPicker uses that posted sheet to build a BasePicker subclass into
 * picker, and saveSelections applies the ticked items through that picker and writes the result.
 * The static helpers scan a sheet's race, sub race, traits, classes and background for outstanding
 * selections.
 */
package dalvelia.dungeonsdragons.picker.providers;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import app.classes.SubClass;

import background.Background;
import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.character.models.classes.ClassProgression;
import dalvelia.dungeonsdragons.character.models.classes.SubClassProgression;
import dalvelia.dungeonsdragons.picker.lists.AbilityOrFeatPicker;
import dalvelia.dungeonsdragons.picker.lists.AbilityScorePicker;
import dalvelia.dungeonsdragons.picker.lists.ClassOptionPicker;
import dalvelia.dungeonsdragons.picker.lists.DraconicAncestryPicker;
import dalvelia.dungeonsdragons.picker.lists.EldritchInvocationPicker;
import dalvelia.dungeonsdragons.picker.lists.FeatPicker;
import dalvelia.dungeonsdragons.picker.lists.JalnonorPicker;
import dalvelia.dungeonsdragons.picker.lists.LanguagePicker;
import dalvelia.dungeonsdragons.picker.lists.ProficiencyPicker;
import dalvelia.dungeonsdragons.picker.lists.SpellPicker;
import dalvelia.dungeonsdragons.picker.lists.SubClassPicker;
import dalvelia.dungeonsdragons.picker.lists.SubclassFeaturePicker;
import dalvelia.dungeonsdragons.picker.lists.SubclassFeaturePicker2;
import dalvelia.dungeonsdragons.picker.models.AttributeType;
import dalvelia.dungeonsdragons.picker.models.BasePicker;
import dalvelia.dungeonsdragons.picker.models.PickerProperties;
import dalvelia.dungeonsdragons.picker.models.ReturnType;
import dalvelia.dungeonsdragons.picker.models.Selection;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;
import entities.CharacterEntity;
import app.race.Race;
import app.repository.CharacterRepository;
import app.race2.SubRace;
import dnd.race.Trait;
import org.apache.commons.lang3.ObjectUtils;

import java.util.List;
import java.util.Set;

public class PickerViewModel extends AndroidViewModel {
    private Context context;
    private CharacterRepository repository;
    /**
     * Holds the loaded CharacterSheet. It stays empty until the background load posts a value.
     */
    private MutableLiveData character;
    /**
     * Holds the picker built by showPicker; saveSelections applies ticks through whichever picker
     * is current here.
     */
    private MutableLiveData picker;
    /**
     * Set to true when showPicker meets a list type that has no picker case.
     */
    private MutableLiveData skipPicker;

    public PickerViewModel(Application application) {
        super(application);
        // The application context outlives any activity, so holding it does not keep a screen
        // alive.
        this.context = application.getApplicationContext();
        this.repository = new CharacterRepository(application);
    }

    /**
     * Returns properties for the first selection with an amount above zero, searching in a fixed
     * order. The order is race selections, race traits, sub race selections and sub race traits,
     * then for each class its own selections, current-level class features and current-level
     * subclass features, and last background selections and features. Only the fields for the
     * found source are set, and null is returned when nothing is pending. For example, a race
     * whose selections all have amount 0 but whose trait has a selection with amount 2 gives
     * TRAIT, RACE_CREATION, and both trait and race set.
     */
    public static PickerProperties findFirstPendingSelection(CharacterSheet character) {
        PickerProperties pickerProperties = new PickerProperties();

        // First, handle race selections
        if (character.getRace() != null) {
            Race race = character.getRace();

            // ObjectUtils.isEmpty treats null and empty lists alike, so a missing list is skipped
            // rather than iterated.
            if (!ObjectUtils.isEmpty(race.getSelections())) {
                for (Selection selection : race.getSelections()) {
                    // A selection with amount zero or below counts as already made, and the search
                    // moves on to the next one.
                    if (selection.getAmount() > 0) {
                        pickerProperties.setAttributeType(AttributeType.RACE);
                        pickerProperties.setRace(race);
                        pickerProperties.setReturnType(ReturnType.RACE_CREATION);
                        pickerProperties.setSelection(selection);
                        return pickerProperties;
                    }
                }
            }

            if (!ObjectUtils.isEmpty(race.getTraits())) {
                for (Trait trait : race.getTraits()) {
                    if (!ObjectUtils.isEmpty(trait.getSelections())) {
                        for (Selection selection : trait.getSelections()) {
                            if (selection.getAmount() > 0) {
                                pickerProperties.setAttributeType(AttributeType.TRAIT);
                                pickerProperties.setTrait(trait);
                                // The race is set with the trait. A race-level trait leaves
                                // subRace null, which tells it apart from a sub race trait.
                                pickerProperties.setRace(race);
                                pickerProperties.setReturnType(ReturnType.RACE_CREATION);
                                pickerProperties.setSelection(selection);
                                return pickerProperties;
                            }
                        }
                    }
                }
            }

            if (race.getSubRace() != null) {
                SubRace subRace = race.getSubRace();

                if (!ObjectUtils.isEmpty(subRace.getSelections())) {
                    for (Selection selection : subRace.getSelections()) {
                        if (selection.getAmount() > 0) {
                            pickerProperties.setAttributeType(AttributeType.SUB_RACE);
                            pickerProperties.setRace(race);
                            pickerProperties.setSubRace(subRace);
                            // Sub race choices still belong to character creation, so they load
                            // and save the creation character like the race choices.
                            pickerProperties.setReturnType(ReturnType.SUB_RACE_CREATION);
                            pickerProperties.setSelection(selection);
                            return pickerProperties;
                        }
                    }
                }

                if (!ObjectUtils.isEmpty(subRace.getTraits())) {
                    for (Trait trait : subRace.getTraits()) {
                        if (!ObjectUtils.isEmpty(trait.getSelections())) {
                            for (Selection selection : trait.getSelections()) {
                                if (selection.getAmount() > 0) {
                                    pickerProperties.setAttributeType(AttributeType.TRAIT);
                                    pickerProperties.setTrait(trait);
                                    pickerProperties.setRace(race);
                                    pickerProperties.setSubRace(subRace);
                                    pickerProperties.setReturnType(ReturnType.SUB_RACE_CREATION);
                                    pickerProperties.setSelection(selection);
                                    return pickerProperties;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Second, handle class, level and subclass selections
        if (!ObjectUtils.isEmpty(character.getClasses())) {
            // Classes are scanned in the collection's iteration order. The first class with any
            // pending choice wins, even when a later class also has one.
            for(CharacterClass characterClass : character.getClasses()) {
                if (!ObjectUtils.isEmpty(characterClass.getSelections())) {
                    for(Selection selection : characterClass.getSelections()) {
                        if(selection.getAmount() > 0) {
                            pickerProperties.setAttributeType(AttributeType.CLASS);
                            pickerProperties.setReturnType(ReturnType.CLASS_CREATION);
                            pickerProperties.setCharacterClass(characterClass);
                            pickerProperties.setSelection(selection);
                            return pickerProperties;
                        }
                    }
                }
                if (!ObjectUtils.isEmpty(characterClass.getProgressions())) {
                    for (ClassProgression classProgression : characterClass.getProgressions()) {
                        // Only the progression whose level equals the class's current level is
                        // checked; a level-3 class looks only at level-3 progressions, so features
                        // from earlier levels are never offered here.
                        if (classProgression.getLevel() == characterClass.getLevel() &&
                                !ObjectUtils.isEmpty(classProgression.getFeatures())) {
                            for (dalvelia.dungeonsdragons.character.models.features.Feature feature : classProgression.getFeatures()) {
                                if (!ObjectUtils.isEmpty(feature.getSelections())) {
                                    for (Selection levelFeatureSelection : feature.getSelections()) {
                                        if (levelFeatureSelection.getAmount() > 0) {
                                            pickerProperties.setAttributeType(AttributeType.FEATURE);
                                            pickerProperties.setReturnType(ReturnType.CLASS_CREATION);
                                            pickerProperties.setCharacterClass(characterClass);
                                            pickerProperties.setFeature(feature);
                                            pickerProperties.setSelection(levelFeatureSelection);
                                            return pickerProperties;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                if (characterClass.getSubClass() != null) {
                    SubClass subClass = characterClass.getSubClass();
                    // The subclass's progression list is iterated directly, so it must not be
                    // null.
                    for (SubClassProgression progression : subClass.getProgressions()) {
                        if (progression.getLevel() == characterClass.getLevel() &&
                                !ObjectUtils.isEmpty(progression.getFeatures())) {
                            for (dalvelia.dungeonsdragons.character.models.features.Feature feature : progression.getFeatures()) {
                                if (!ObjectUtils.isEmpty(feature.getSelections())) {
                                    for (Selection selection : feature.getSelections()) {
                                        if (selection.getAmount() > 0) {
                                            pickerProperties.setAttributeType(AttributeType.FEATURE);
                                            pickerProperties.setReturnType(ReturnType.CLASS_CREATION);
                                            pickerProperties.setCharacterClass(characterClass);
                                            // Both the class and the subclass are set, so the
                                            // picker can tell a subclass feature from a
                                            // class-level feature, which leaves subClass null.
                                            pickerProperties.setSubClass(subClass);
                                            pickerProperties.setFeature(feature);
                                            pickerProperties.setSelection(selection);
                                            return pickerProperties;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Finally, handle background selections
        if (character.getBackground() != null) {
            // Background choices are reached only when no race, sub race or class choice is
            // pending.
            Background background = character.getBackground();
            if (!ObjectUtils.isEmpty(background.getSelections())) {
                for (Selection selection : background.getSelections()) {
                    if (selection.getAmount() > 0) {
                        pickerProperties.setAttributeType(AttributeType.BACKGROUND);
                        pickerProperties.setBackground(background);
                        pickerProperties.setReturnType(ReturnType.BACKGROUND_CREATION);
                        pickerProperties.setSelection(selection);
                        return pickerProperties;
                    }
                }
            }
            if(!ObjectUtils.isEmpty(background.getFeatures())) {
                for(dalvelia.dungeonsdragons.character.models.features.Feature feature : background.getFeatures()) {
                    if(!ObjectUtils.isEmpty(feature.getSelections())) {
                        for (Selection selection : feature.getSelections()) {
                            if (selection.getAmount() > 0) {
                                pickerProperties.setAttributeType(AttributeType.FEATURE);
                                pickerProperties.setReturnType(ReturnType.BACKGROUND_CREATION);
                                pickerProperties.setBackground(background);
                                pickerProperties.setFeature(feature);
                                pickerProperties.setSelection(selection);
                                return pickerProperties;
                            }
                        }
                    }
                }
            }
        }

        // Null means every selection has an amount of zero or below, so callers must handle null
        // before reading any field.
        return null; // No pending selections
    }

    /**
     * Counts a background as pending when its own selection list or any feature's selection list
     * is non-empty, whatever the amounts. findFirstPendingSelection, by contrast, also needs an
     * amount above zero. The background and its feature list must be non-null.
     */
    public static boolean hasPendingBackground(Background background) {
        return !ObjectUtils.isEmpty(background.getSelections()) ||
                hasPendingFeatures(background.getFeatures());
    }

    /**
     * True when any class has its own selections or a current-level class or subclass feature with
     * selections. An empty set gives false.
     */
    public static boolean hasPendingClasses(Set<CharacterClass> classes) {
        return classes.stream().anyMatch(PickerViewModel::hasPendingClassChoices);
    }

    /**
     * Looks only at whether the lists are non-empty, not at the amounts. The sub race is not
     * checked here; hasPendingSubRace covers it.
     */
    public static boolean hasPendingRace(Race race) {
        return !ObjectUtils.isEmpty(race.getSelections()) ||
                hasPendingTraits(race.getTraits());
    }

    public static boolean hasPendingSubRace(SubRace subRace) {
        return !ObjectUtils.isEmpty(subRace.getSelections()) ||
                hasPendingTraits(subRace.getTraits());
    }

    /**
     * Creates each holder only when it is absent, so a second call keeps existing values and
     * observers. It must run before the other instance methods, which use these fields without
     * null checks.
     */
    public void initialize() {
        if(picker == null) {
            picker = new MutableLiveData<>();
        }

        if(character == null) {
            character = new MutableLiveData<CharacterSheet>();
        }

        if(skipPicker == null) {
            skipPicker = new MutableLiveData<>();
        }
    }

    /**
     * Runs on a background thread, so it uses postValue, which hands the value over to the main
     * thread, rather than setValue. When the repository returns null, nothing is posted and
     * observers keep the earlier value.
     */
    private void fetchCharacter(PickerProperties pickerProperties) {
        CharacterEntity characterDto = null;

        switch(pickerProperties.getReturnType()) {
            case RACE_CREATION:
            case SUB_RACE_CREATION:
            case CLASS_CREATION:
            case BACKGROUND_CREATION:
                characterDto = repository.getCreationCharacter();
                break;
            default:
                characterDto = repository.getCharacter();
                break;
        }

        if(characterDto != null) {
            // The entity is turned into a new CharacterSheet, so the posted sheet is a separate
            // object built from what the repository returned.
            character.postValue(new CharacterSheet().fromDto(characterDto));
        }
    }

    /**
     * Checks the class's own selections first, then current-level class features, then
     * current-level subclass features, and stops at the first one that is true.
     */
    private static boolean hasPendingClassChoices(CharacterClass charClass) {
        return !ObjectUtils.isEmpty(charClass.getSelections()) ||
                hasPendingLevelFeatures(charClass) ||
                hasPendingSubClassFeatures(charClass);
    }

    /**
     * Expects a non-null list; the progression helpers check for emptiness before they call it.
     */
    private static boolean hasPendingFeatures(List<dalvelia.dungeonsdragons.character.models.features.Feature> features) {
        return features.stream().anyMatch(PickerViewModel::hasPendingFeatureSelection);
    }

    /**
     * A level-5 class looks only at progressions with level 5, and any feature there with a
     * non-empty selection list makes this true.
     */
    private static boolean hasPendingLevelFeatures(CharacterClass charClass) {
        if (!ObjectUtils.isEmpty(charClass.getProgressions())) {
            for (ClassProgression progression : charClass.getProgressions()) {
                if(progression.getLevel() == charClass.getLevel()) {
                    if (!ObjectUtils.isEmpty(progression.getFeatures())) {
                        if (hasPendingFeatures(progression.getFeatures())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private static boolean hasPendingFeatureSelection(dalvelia.dungeonsdragons.character.models.features.Feature feature) {
        // Only checks that the list is non-empty; selections with amount zero still count.
        return !ObjectUtils.isEmpty(feature.getSelections());
    }

    /**
     * A class without a subclass has nothing pending here and gives false.
     */
    private static boolean hasPendingSubClassFeatures(CharacterClass charClass) {
        SubClass subClass = charClass.getSubClass();
        if (subClass != null) {
            if (!ObjectUtils.isEmpty(subClass.getProgressions())) {
                for (SubClassProgression progression : subClass.getProgressions()) {
                    if(progression.getLevel() == charClass.getLevel()) {
                        if (!ObjectUtils.isEmpty(progression.getFeatures())) {
                            if (hasPendingFeatures(progression.getFeatures())) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * A null or empty trait list gives false; otherwise the first trait with a non-empty selection
     * list gives true.
     */
    private static boolean hasPendingTraits(List<Trait> traits) {
        if (!ObjectUtils.isEmpty(traits)) {
            for (Trait trait : traits) {
                if (!ObjectUtils.isEmpty(trait.getSelections())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes to the same store that fetchCharacter reads from, chosen by the same return types,
     * after turning the sheet back into an entity.
     */
    private void saveCharacter(CharacterSheet character, PickerProperties pickerProperties) {
        switch (pickerProperties.getReturnType()) {
            case RACE_CREATION:
            case SUB_RACE_CREATION:
            case CLASS_CREATION:
            case BACKGROUND_CREATION:
                repository.saveCreationCharacter(new CharacterSheet().toDto(character));
                break;
            default:
                repository.saveCharacter(new CharacterSheet().toDto(character));
                break;
        }
    }

    /**
     * Picks the picker class from the selection's list type and gives it the sheet currently held
     * in character, so it must run after that sheet has been posted. The four proficiency types
     * share ProficiencyPicker. FEATURES uses SubclassFeaturePicker2, while the totem, beast, land,
     * dragon, fighting-style and pact boon types share SubclassFeaturePicker. setValue must be
     * called on the main thread. A null list type throws at the switch.
     */
    public void showPicker(PickerProperties pickerProperties) {
        switch(pickerProperties.getSelection().getListType()) {
            case SKILL_PROFICIENCIES:
            case TOOL_PROFICIENCIES:
            case WEAPON_PROFICIENCIES:
            case ARMOR_PROFICIENCIES:
                picker.setValue(new ProficiencyPicker(context,
                        pickerProperties,
                        (CharacterSheet)character.getValue()));
                break;
            case LANGUAGES:
                picker.setValue(new LanguagePicker(context,
                        pickerProperties,
                        (CharacterSheet)character.getValue()));
                break;
            case SPELLS:
                picker.setValue(new SpellPicker(context,
                        pickerProperties,
                        (CharacterSheet) character.getValue()));
                break;
            case ABILITY_OR_FEAT:
                picker.setValue(new AbilityOrFeatPicker(context,
                        pickerProperties,
                        (CharacterSheet)character.getValue()));
                break;
            case ABILITY_BONUS:
                picker.setValue(new AbilityScorePicker(context,
                        pickerProperties,
                        (CharacterSheet)character.getValue()));
                break;
            case FEATS:
                picker.setValue(new FeatPicker(context,
                        pickerProperties,
                        (CharacterSheet)character.getValue()));
                break;
            case SUB_CLASS:
                picker.setValue(new SubClassPicker(context,
                        pickerProperties,
                        (CharacterSheet)character.getValue()));
                break;
            case PRIMARY_ABILITY:
                picker.setValue(new ClassOptionPicker(context,
                        pickerProperties,
                        (CharacterSheet)character.getValue()));
                break;
            case DRACONIC_ANCESTRY:
                picker.setValue(new DraconicAncestryPicker(context,
                        pickerProperties,
                        (CharacterSheet)character.getValue()));
                break;
            case FEATURES:
                picker.setValue(new SubclassFeaturePicker2(context,
                        pickerProperties,
                        (CharacterSheet)character.getValue()));
                break;
            case TOTEM_SPIRIT:
            case ASPECT_OF_THE_BEAST:
            case TOTEMIC_ATTUNEMENT:
            case CIRCLE_OF_THE_LAND:
            case DRAGON_ANCESTOR:
            case FIGHTER_FIGHTING_STYLE:
            case FIGHTER_ADVANCED_FIGHTING_STYLE:
            case PALADIN_FIGHTING_STYLE:
            case PACT_BOON:
            case RANGER_FIGHTING_STYLE:
                picker.setValue(new SubclassFeaturePicker(context,
                        pickerProperties,
                        (CharacterSheet)character.getValue()));
                break;
            case ELDRITCH_INVOCATIONS:
                picker.setValue(new EldritchInvocationPicker(context,
                        pickerProperties,
                        (CharacterSheet)character.getValue()));
                break;
            case JALNONOR_SPELLS:
                picker.setValue(new JalnonorPicker(context,
                        pickerProperties,
                        (CharacterSheet)character.getValue()));
                break;
            default:
                // The default branch leaves picker as it was and only signals that no picker
                // exists for this list type.
                skipPicker.setValue(true);
                break;
        }
    }

    public MutableLiveData getCharacter() {
        return character;
    }

    public void fetchCharacterAsync(PickerProperties pickerProperties) {
        // AsyncTask.execute runs the load on a shared background executor. The result arrives
        // later through character rather than as a return value.
        AsyncTask.execute(() -> fetchCharacter(pickerProperties));
    }

    public MutableLiveData getPicker() {
        return picker;
    }

    public MutableLiveData getSkipPicker() {
        return skipPicker;
    }

    /**
     * Does nothing until showPicker has set a picker. Otherwise the current picker applies the
     * list to its own sheet, and the sheet it returns is saved to the store chosen by the return
     * type of the properties passed here. Those properties should therefore match the ones the
     * picker was built with.
     */
    public void saveSelections(List selections,
                               PickerProperties pickerProperties) {
        if(picker.getValue() != null) {
            BasePicker basePicker = (BasePicker) picker.getValue();
            CharacterSheet characterSheet = basePicker.applySelections(selections);
            saveCharacter(characterSheet, pickerProperties);
        }
    }
}
