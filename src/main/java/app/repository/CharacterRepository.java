package app.repository;

import android.app.Application;

import dalvelia.dungeonsdragons.repository.cache.AppCache;
import dalvelia.dungeonsdragons.repository.daos.CharacterDao;
import entities.CharacterEntity;

/**
 * The stored characters of the database dnd_database. Calls run on the calling thread. The active
 * character is the one the character screens show; the building character is the one in creation.
 */
public class CharacterRepository {
    private CharacterDao characterDao;

    public CharacterRepository(Application application) {
        this.characterDao = AppCache.getInstance(application).characterDao();
    }

    // the character in creation, or null
    public CharacterEntity getSavedCharacter() {
        return characterDao.getBuildingCharacter();
    }

    public CharacterEntity getCreationCharacter() {
        return characterDao.getBuildingCharacter();
    }

    // the character the screens show, or null
    public CharacterEntity getActiveCharacter() {
        return characterDao.getActiveCharacter();
    }

    public CharacterEntity getCharacter() {
        return characterDao.getActiveCharacter();
    }

    /**
     * Stores the character as the only active one. A character not stored before (id 0) is a new
     * one from creation, so it becomes the one building character.
     */
    public void saveCharacter(CharacterEntity character) {
        characterDao.setAllCharactersInactive();
        character.setActive(true);
        if (character.getId() == 0) {
            characterDao.setAllCharactersNotBuilding();
            character.setBuilding(true);
        }
        characterDao.insert(character);
    }

    // stores the character as the one building character
    public void saveCreationCharacter(CharacterEntity character) {
        characterDao.setAllCharactersNotBuilding();
        character.setBuilding(true);
        characterDao.insert(character);
    }

    // stores the character with its flags as they are
    public void updateCharacter(CharacterEntity character) {
        characterDao.insert(character);
    }

    // Home's reload: deletes every stored character, so the app starts again from the game data
    public void deleteAllCharacters() {
        characterDao.deleteAll();
    }
}
