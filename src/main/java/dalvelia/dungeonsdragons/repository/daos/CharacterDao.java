/*
 * Declares queries and updates over stored character records: finding the active or building
 * character, listing or counting non-building ones, clearing those flags on every row, inserting,
 * and deleting.
 */
package dalvelia.dungeonsdragons.repository.daos;

import entities.CharacterEntity;

import java.util.List;

public interface CharacterDao {
    // Marks every character as no longer being built.
    void setAllCharactersNotBuilding();

    CharacterEntity getActiveCharacter();

    void setAllCharactersInactive();

    boolean hasCharactersNotBuilding();

    List<CharacterEntity> getCharactersNotBuilding();

    void deleteAll();

    void deleteById(Integer id);

    CharacterEntity getBuildingCharacter();

    void insert(CharacterEntity character);
}
