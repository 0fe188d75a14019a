package viewmodel;

import android.app.Application;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.jalnonor.Jalnonor;
import app.repository.CharacterRepository;

import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.repository.cache.AppCache;
import dalvelia.dungeonsdragons.repository.daos.CharacterDao;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;
import dnd.race.Trait;

import entities.CharacterEntity;

import invocation.EldritchInvocation;
import languages.Language;

import java.util.List;
import java.util.function.Function;

/**
 * View model of the character sheet screen, over the active character. Every database call runs
 * on AsyncTask's serial executor, so a save is stored before a later refresh reads it back.
 */
public class CharacterViewModel extends AndroidViewModel {
    private final CharacterRepository repository;
    private final CharacterDao characterDao;
    private MutableLiveData<CharacterSheet> character;
    private MutableLiveData<Boolean> menuState;

    public CharacterViewModel(@NonNull Application application) {
        super(application);

        this.repository = new CharacterRepository(application);
        this.characterDao = AppCache.getInstance(application).characterDao();
    }

    /**
     * Creates the holders once; repeated calls keep them, so observers stay attached.
     */
    public void initialize() {
        if (this.character == null)
            this.character = new MutableLiveData<>();

        if (this.menuState == null)
            this.menuState = new MutableLiveData<>();
    }

    /**
     * initialize followed by a first read of the active character.
     */
    public void load() {
        initialize();
        refresh();
    }

    public void loadCharacter() {
        load();
    }

    public LiveData<CharacterSheet> getCharacter() {
        return character;
    }

    public LiveData<CharacterSheet> getCharacterSheet() {
        return character;
    }

    /**
     * Whether the "choose character" menu item shows: true when a finished character exists.
     */
    public LiveData<Boolean> getMenuState() {
        return menuState;
    }

    /**
     * Reads the active character again. No active character leaves the value unchanged.
     */
    public void refresh() {
        AsyncTask.execute(this::fetchCharacter);
    }

    public void refreshCharacter() {
        refresh();
    }

    public void refreshMenuState() {
        AsyncTask.execute(() -> menuState.postValue(characterDao.hasCharactersNotBuilding()));
    }

    private void fetchCharacter() {
        CharacterEntity entity = repository.getActiveCharacter();

        if (entity != null)
            character.postValue(new CharacterSheet().fromDto(entity));
    }

    /**
     * Stands in for onCleared, which a view model made by the factory's create() never receives.
     */
    public void release() {
        if (character != null)
            character.setValue(null);
    }

    public void saveCharacter(CharacterSheet sheet) {
        AsyncTask.execute(() -> repository.updateCharacter(new CharacterSheet().toDto(sheet)));
    }

    public void updateCharacterSheet(CharacterSheet sheet) {
        saveCharacter(sheet);
    }

    /**
     * Removes the first invocation with this name from the loaded character's classes and saves.
     */
    public void removeEldritchInvocation(EldritchInvocation invocation) {
        CharacterSheet sheet = character.getValue();

        for (CharacterClass characterClass : sheet.getClasses()) {
            if (removeFirst(characterClass.getEldritchInvocations(), EldritchInvocation::getName, invocation.getName()))
                break;
        }

        saveCharacter(sheet);
    }

    /**
     * Removes the first metamagic with this name from the loaded character's classes and saves.
     */
    public void removeJalnonor(Jalnonor jalnonor) {
        CharacterSheet sheet = character.getValue();

        for (CharacterClass characterClass : sheet.getClasses()) {
            if (removeFirst(characterClass.getMetaMagics(), Jalnonor::getName, jalnonor.getName()))
                break;
        }

        saveCharacter(sheet);
    }

    /**
     * The sheet lists languages from the race, the background and the racial traits; the first
     * one with this name is removed from where it came from, then the sheet is saved.
     */
    public void deleteLanguage(Language language) {
        CharacterSheet sheet = character.getValue();
        boolean removed = sheet.getRace() != null
                && removeFirst(sheet.getRace().getLanguages(), Language::getName, language.getName());

        if (!removed && sheet.getBackground() != null)
            removed = removeFirst(sheet.getBackground().getLanguages(), Language::getName, language.getName());

        for (Trait trait : sheet.getResistances())
            removed = removed || removeFirst(trait.getLanguages(), Language::getName, language.getName());

        saveCharacter(sheet);
    }

    private static <T> boolean removeFirst(List<T> items, Function<T, String> nameOf, String name) {
        if (items != null) {
            for (T item : items) {
                if (nameOf.apply(item).equalsIgnoreCase(name))
                    return items.remove(item);
            }
        }

        return false;
    }
}
