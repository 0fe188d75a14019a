package characterselection;

import android.app.Application;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.repository.CharacterRepository;

import dalvelia.dungeonsdragons.repository.cache.AppCache;
import dalvelia.dungeonsdragons.repository.daos.CharacterDao;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Lists the finished characters (not the one in creation), makes one the active character, or
 * deletes one. Database calls run in order on AsyncTask's serial executor.
 */
public class ChooseCharacterViewModel extends AndroidViewModel {
    private final CharacterRepository repository;
    private final CharacterDao characterDao;
    private final MutableLiveData<List<CharacterSheet>> characters = new MutableLiveData<>();

    public ChooseCharacterViewModel(@NonNull Application application) {
        super(application);

        this.repository = new CharacterRepository(application);
        this.characterDao = AppCache.getInstance(application).characterDao();
    }

    public LiveData<List<CharacterSheet>> getCharacters() {
        return characters;
    }

    public void refreshCharacters() {
        AsyncTask.execute(this::fetchCharacters);
    }

    private void fetchCharacters() {
        characters.postValue(characterDao.getCharactersNotBuilding()
                .stream()
                .map(entity -> new CharacterSheet().fromDto(entity))
                .collect(Collectors.toList()));
    }

    /**
     * Every other character becomes inactive and this one is stored as the active one.
     */
    public void selectCharacter(CharacterSheet character) {
        AsyncTask.execute(() -> repository.saveCharacter(new CharacterSheet().toDto(character)));
    }

    /**
     * Deletes the stored character and publishes the list without it.
     */
    public void deleteCharacter(CharacterSheet character) {
        AsyncTask.execute(() -> {
            characterDao.deleteById(character.getId());
            fetchCharacters();
        });
    }
}
