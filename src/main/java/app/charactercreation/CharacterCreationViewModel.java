/*
 * Backs the character-creation screens with LiveData for the character sheet and for the name
 * lists of classes, races, sub-races, backgrounds and alignments. initLists must create these
 * holders before any load, getter or roll method is used. The Async methods run the repository
 * read or the catalog loaders on AsyncTask's shared executor and publish with postValue, so
 * observers receive results on the main thread. Dice helpers roll ability scores as four six-sided
 * dice keeping the best three, and roll hit points from the first class's hit die, both switching
 * to rollAtLeast under the minimum-roll preference. The random methods draw one entry from a
 * background's lists, and save, update and clearPendingLevelUp write the sheet back as a DTO.
 */
package app.charactercreation;

import dnd.alignment.AlignmentLoader;
import background.Background;
import background.BackgroundLoader;
import app.race.Race;
import app.race.RaceLoader;
import app.race2.SubRace;
import app.model.Gender;
import app.ui.DiceRoller;
import org.apache.commons.lang3.ObjectUtils;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import dalvelia.dungeonsdragons.character.models.classes.ClassCatalog;
import dalvelia.dungeonsdragons.character.models.classes.HitDie;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import app.repository.CharacterRepository;
import entities.CharacterEntity;
import app.preferences.PreferenceManager;

public class CharacterCreationViewModel extends AndroidViewModel {
    private CharacterRepository repository;
    private PreferenceManager preferenceManager;
    /**
     * Null until initLists runs; fetchCharacter posts a sheet rebuilt from the saved entity into
     * it, and getCharacter hands out this same mutable holder.
     */
    private MutableLiveData<CharacterSheet> character;
    /**
     * Each list holder is also created lazily in initLists and filled by its matching load method.
     */
    private MutableLiveData<List<String>> classes;
    private MutableLiveData<List<String>> races;
    private MutableLiveData<List<String>> subRaces;
    private MutableLiveData<List<String>> backgrounds;
    private MutableLiveData<List<String>> alignments;

    public CharacterCreationViewModel(@NonNull Application application) {
        super(application);

        this.repository = new CharacterRepository(application);
        this.preferenceManager = new PreferenceManager(application);
    }

    /**
     * Runs on AsyncTask's executor through loadCharacterAsync; when the repository has no saved
     * entity nothing is posted, so any earlier sheet stays current.
     */
    private void fetchCharacter() {
        CharacterEntity entity = this.repository.getSavedCharacter();

        if (entity != null)
            this.character.postValue(new CharacterSheet().fromDto(entity));
    }

    /**
     * postValue rather than setValue because this is only reached through AsyncTask.execute, off
     * the main thread.
     */
    private void loadAlignments(final Context context) {
        this.alignments.postValue(Optional.of(AlignmentLoader.listAlignmentNames(context)).orElse(new ArrayList<>()));
    }

    private void loadBackgrounds(final Context context) {
        this.backgrounds.postValue(Optional.of(BackgroundLoader.listBackgroundNames(context)).orElse(new ArrayList<>()));
    }

    /**
     * Public and synchronous, unlike the other loaders, but postValue still delivers the list to
     * observers on the main thread.
     */
    public void loadClasses(final Context context) {
        this.classes.postValue(Optional.of(ClassCatalog.getClassNames(context)).orElse(new ArrayList<>()));
    }

    private void loadRaces(final Context context) {
        this.races.postValue(Optional.of(RaceLoader.loadNames(context)).orElse(new ArrayList<>()));
    }

    /**
     * Always goes asynchronous; the private overload below, with its parameters swapped, does the
     * lookup.
     */
    public void loadSubRaces(final Context context, Race race) {
        loadSubRacesAsync(context, race);
    }

    /**
     * Looks up sub-races by the race's name and keeps their names in the order RaceLoader returns
     * them; race must be non-null because getName is called on it.
     */
    private void loadSubRaces(Race race, final Context context) {
        this.subRaces.postValue(Optional.of(
                RaceLoader.getSubRacesByName(race.getName(), context)
                        .stream()
                        .map(SubRace::getName)
                        .collect(Collectors.toList()))
                .orElse(new ArrayList<>()));
    }

    /**
     * Keeps the three highest values seen, with 0 in a slot meaning empty, so dice must never be
     * 0. Example: [2, 5, 1, 6] fills 2, 5 and 1, then 6 replaces the kept 1, giving 2 + 5 + 6 =
     * 13.
     */
    private int sumOfBestThree(int[] dice) {
        int[] bestDice = new int[3];

        for (int i : dice) {
            if (bestDice[0] == 0) {
                bestDice[0] = i;
            } else if (bestDice[1] == 0) {
                bestDice[1] = i;
            } else if (bestDice[2] == 0) {
                bestDice[2] = i;
            } else {
                // replace the lowest kept die so the three highest remain
                int lowest = 0;
                // Finds the smallest kept die, with the lower index winning ties; a new die
                // replaces it only when strictly larger.
                if (bestDice[1] < bestDice[lowest]) lowest = 1;
                if (bestDice[2] < bestDice[lowest]) lowest = 2;
                if (i > bestDice[lowest]) bestDice[lowest] = i;
            }
        }

        // With fewer than three dice the unfilled slots add 0.
        return bestDice[0] + bestDice[1] + bestDice[2];
    }

    public MutableLiveData<List<String>> getAlignments() {
        return alignments;
    }

    public MutableLiveData<List<String>> getBackgrounds() {
        return backgrounds;
    }

    public MutableLiveData<CharacterSheet> getCharacter() {
        return character;
    }

    public MutableLiveData<List<String>> getClasses() {
        return classes;
    }

    /**
     * Same LiveData instance as getClasses.
     */
    public MutableLiveData<List<String>> getClassNames() {
        return classes;
    }

    /**
     * Returns the constitution modifier computed for the current sheet. Throws NullPointerException
     * if no character has been posted yet.
     */
    public Integer getConstitutionModifier() {
        CharacterSheet sheet = character.getValue();
        Objects.requireNonNull(sheet);
        return sheet.getConstitution().getModifier(character.getValue());
    }

    /**
     * One name per Gender constant in the enum's declaration order, in a new list on every call.
     */
    public List<String> getGenderNames() {
        List<String> names = new ArrayList<>();

        for (Gender g : Gender.values())
            names.add(g.getName());

        return names;
    }

    /**
     * Returns before the sheet is read; the result arrives later through postValue.
     */
    public void loadCharacterAsync() {
        AsyncTask.execute(this::fetchCharacter);
    }

    /**
     * Same as loadCharacterAsync, as is refresh.
     */
    public void loadCharacter() {
        loadCharacterAsync();
    }

    public void refresh() {
        loadCharacterAsync();
    }

    public MutableLiveData<List<String>> getRaces() {
        return races;
    }

    /**
     * Treats one roll of a die with items.size() faces as a 1-based position and shifts it to a
     * zero-based index; an empty list returns an empty string without rolling.
     */
    private String pickRandom(List<String> items) {
        String random = "";

        if (!items.isEmpty()) {
            int value = new DiceRoller().rollSum(1, items.size()) - 1;
            random = items.get(value);
        }

        return random;
    }

    /**
     * Copying into a local list lets a null background or an empty origins list reach pickRandom
     * as an empty list; every random method below follows this pattern with its own background
     * list.
     */
    public String randomOrigin(Background background) {
        List<String> items = new ArrayList<>();

        if (background != null && !ObjectUtils.isEmpty(background.getOrigins()))
            items.addAll(background.getOrigins());

        return pickRandom(items);
    }

    public String randomPersonalityTrait(Background background) {
        List<String> items = new ArrayList<>();

        if (background != null && !ObjectUtils.isEmpty(background.getPersonalityTraits()))
            items.addAll(background.getPersonalityTraits());

        return pickRandom(items);
    }

    public String randomRoutine(Background background) {
        List<String> items = new ArrayList<>();

        if (background != null && !ObjectUtils.isEmpty(background.getRoutines()))
            items.addAll(background.getRoutines());

        return pickRandom(items);
    }

    public String randomScam(Background background) {
        List<String> items = new ArrayList<>();

        if (background != null && !ObjectUtils.isEmpty(background.getScams()))
            items.addAll(background.getScams());

        return pickRandom(items);
    }

    public String randomSpeciality(Background background) {
        List<String> items = new ArrayList<>();

        if (background != null && !ObjectUtils.isEmpty(background.getSpecialities()))
            items.addAll(background.getSpecialities());

        return pickRandom(items);
    }

    public String randomBond(Background background) {
        List<String> items = new ArrayList<>();

        if (background != null && !ObjectUtils.isEmpty(background.getBonds()))
            items.addAll(background.getBonds());

        return pickRandom(items);
    }

    public String randomDefiningEvent(Background background) {
        List<String> items = new ArrayList<>();

        if (background != null && !ObjectUtils.isEmpty(background.getDefiningEvents()))
            items.addAll(background.getDefiningEvents());

        return pickRandom(items);
    }

    public String randomFlaw(Background background) {
        List<String> items = new ArrayList<>();

        if (background != null && !ObjectUtils.isEmpty(background.getFlaws()))
            items.addAll(background.getFlaws());

        return pickRandom(items);
    }

    public String randomGuildBusiness(Background background) {
        List<String> items = new ArrayList<>();

        if (background != null && !ObjectUtils.isEmpty(background.getGuildBusinesses()))
            items.addAll(background.getGuildBusinesses());

        return pickRandom(items);
    }

    public String randomIdeal(Background background) {
        List<String> items = new ArrayList<>();

        if (background != null && !ObjectUtils.isEmpty(background.getIdeals()))
            items.addAll(background.getIdeals());

        return pickRandom(items);
    }

    public String randomLifeOfSeclusion(Background background) {
        List<String> items = new ArrayList<>();

        if (background != null && !ObjectUtils.isEmpty(background.getLifeOfSeclusions()))
            items.addAll(background.getLifeOfSeclusions());

        return pickRandom(items);
    }

    public MutableLiveData<List<String>> getSubRaces() {
        return subRaces;
    }

    /**
     * Creates each holder only while it is still null, so repeated calls keep existing values and
     * observers; the getters, loaders and roll methods dereference these fields.
     */
    public void initLists() {
        if (this.character == null)
            this.character = new MutableLiveData<>();

        if (this.classes == null)
            this.classes = new MutableLiveData<>();

        if (this.races == null)
            this.races = new MutableLiveData<>();

        if (this.subRaces == null)
            this.subRaces = new MutableLiveData<>();

        if (this.backgrounds == null)
            this.backgrounds = new MutableLiveData<>();

        if (this.alignments == null)
            this.alignments = new MutableLiveData<>();
    }

    /**
     * init and initialize only call initLists.
     */
    public void init() {
        initLists();
    }

    public void initialize() {
        initLists();
    }

    /**
     * Six scores, each from four six-sided dice reduced to the best three by sumOfBestThree; the
     * minimum-roll preference is read again for every die, and when set each die comes from
     * rollAtLeast with 3 as its last argument.
     */
    public Integer[] rollAbilityScores() {
        Integer[] scores = new Integer[6];
        DiceRoller r = new DiceRoller();

        for (int j = 0; j < 6; j++) {
            int[] die = new int[4];
            for (int i = 0; i < 4; i++) {
                if (this.preferenceManager.isMinimumRollEnabled())
                    die[i] = r.rollAtLeast(1, 6, 3);
                else
                    die[i] = r.rollSum(1, 6);
            }
            scores[j] = sumOfBestThree(die);
        }

        return scores;
    }

    /**
     * Needs a posted sheet with at least one class: requireNonNull throws with no sheet, and
     * iterator().next() throws NoSuchElementException on an empty class collection. The hit die
     * comes from whichever class iterates first.
     */
    public Integer rollHitPoints() {
        DiceRoller r = new DiceRoller();
        CharacterSheet sheet = character.getValue();
        Objects.requireNonNull(sheet);
        HitDie hitDie = sheet.getClasses().iterator().next().getHitDie();

        // Half the face count, by integer division, is passed as the floor; a d8 passes 4.
        if (this.preferenceManager.isMinimumRollEnabled())
            return r.rollAtLeast(hitDie.getRolls(), hitDie.getFace(), hitDie.getFace() / 2);

        return r.rollSum(hitDie.getRolls(), hitDie.getFace());
    }

    /**
     * Converts through a fresh CharacterSheet's toDto and calls the repository directly, without
     * AsyncTask.
     */
    public void saveCharacter(CharacterSheet sheet) {
        this.repository.saveCharacter(new CharacterSheet().toDto(sheet));
    }

    public void updateCharacter(CharacterSheet sheet) {
        this.repository.updateCharacter(new CharacterSheet().toDto(sheet));
    }

    /**
     * Each Async method queues its loader on AsyncTask's shared executor and returns at once; the
     * target holder must already exist through initLists.
     */
    public void loadAlignmentsAsync(final Context context) {
        AsyncTask.execute(() -> loadAlignments(context));
    }

    public void loadBackgroundsAsync(final Context context) {
        AsyncTask.execute(() -> loadBackgrounds(context));
    }

    public void loadClassesAsync(final Context context) {
        AsyncTask.execute(() -> loadClasses(context));
    }

    public void loadRacesAsync(final Context context) {
        AsyncTask.execute(() -> loadRaces(context));
    }

    public void loadSubRacesAsync(final Context context, Race race) {
        AsyncTask.execute(() -> loadSubRaces(race, context));
    }

    /**
     * No-op when no sheet is posted. Otherwise the building flag is cleared on the held sheet
     * object in place and written through updateCharacter; the LiveData is not re-posted, so
     * observers are not told of the change.
     */
    public void clearPendingLevelUp() {
        if (this.character.getValue() != null) {
            CharacterSheet sheet = this.character.getValue();
            sheet.setBuilding(false);
            this.repository.updateCharacter(new CharacterSheet().toDto(sheet));
        }
    }

    /**
     * The summary's "done": the character stops being the one in creation.
     */
    public void completeCharacter() {
        // Shares clearPendingLevelUp's no-op when no sheet is loaded.
        clearPendingLevelUp();
    }
}
