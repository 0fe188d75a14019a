/*
 * Tests CharacterRepository and CharacterDao against the app's Room database under Robolectric.
 * One test saves a full sheet, closes the database, reads the sheet back and checks both stored
 * and derived values. Another walks the active and building flags through a series of saves and
 * updates. The last covers deletion by id and deleting every character. The helpers turn a name
 * into a stored entity and back, so the assertions compare plain strings.
 */
package app.repository;

import dalvelia.dungeonsdragons.TestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import app.inventory.CharacterEquipment;
import currency.GoldPieces;
import dalvelia.dungeonsdragons.repository.cache.AppCache;
import dalvelia.dungeonsdragons.repository.daos.CharacterDao;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheetTest;
import entities.CharacterEntity;

/**
 * Characters stored through the repository in the Room database dnd_database.
 */
@RunWith(RobolectricTestRunner.class)
public class CharacterRepositoryTest {

    private static CharacterRepository repository() {
        return new CharacterRepository(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds an entity from a sheet that has only the player and character names set.
     */
    private static CharacterEntity named(String name) {
        CharacterSheet sheet = new CharacterSheet();
        sheet.setPlayerName("Ann");
        sheet.setCharacterName(name);
        return new CharacterSheet().toDto(sheet);
    }

    private static String nameOf(CharacterEntity entity) {
        // A null entity gives a null name, so a missing character compares cleanly with
        // assertNull.
        return entity == null ? null : new CharacterSheet().fromDto(entity).getCharacterName();
    }

    // AppCache keeps one open database per process; each test starts with its own.
    @After
    public void closeDatabase() throws Exception {
        TestSupport.closeDatabase();
    }

    @Test
    public void savedSheetReadsBackWithWhatTheScreensShow() throws Exception {
        // The wizard sheet from CharacterSheetTest, plus scale mail and 15 gold, so the round trip
        // also covers equipment.
        CharacterSheet sheet = CharacterSheetTest.wizard();
        CharacterEquipment equipment = new CharacterEquipment();
        equipment.setBodySlot1(CharacterSheetTest.item("Scale Mail", "Medium Armor", "14", "-"));
        equipment.setGold(new GoldPieces(15));
        sheet.setEquipment(equipment);
        repository().saveCharacter(new CharacterSheet().toDto(sheet));
        closeDatabase(); // read back from the file, through Room's schema check

        // The saved wizard is the only character, so it is the active one that gets read back.
        CharacterSheet read = new CharacterSheet().fromDto(repository().getActiveCharacter());

        assertEquals("Elara", read.getCharacterName());
        assertEquals("Elf", read.getRace().getName());
        assertEquals("High Elf", read.getRace().getSubRace().getName());
        // The expected name lists are compared in stored order, joined as "[a, b]".
        assertEquals("[Cantrip, Fey Ancestry]", names(read.getResistances().stream().map(t -> t.getName())));
        assertEquals("Wizard", read.getClasses().iterator().next().getName());
        assertEquals("School of Evocation", read.getClasses().iterator().next().getSubClass().getName());
        assertEquals("[Burning Hands, Magic Missile]", names(read.getSpells().stream().map(s -> s.getName())));
        assertEquals("Scale Mail", read.getEquipment().getBodySlot1().getName());
        assertEquals(15, read.getEquipment().getGold().getAmount());
        // Derived values are checked after the reload to show that the stored fields still feed
        // the calculations.
        assertEquals(16, read.getIntelligence().getScore(read));
        assertEquals(5, read.getIntelligence().getSavingThrow(read));
        assertEquals(16, read.getArmorClass());
        assertEquals(14, read.getMaxHitPoints());
        assertEquals(3, read.getLevel());
        assertEquals(8, read.getInitiative());
    }

    /**
     * List.toString renders the names as "[a, b]", matching the expected strings.
     */
    private static String names(java.util.stream.Stream<String> names) {
        return names.collect(Collectors.toList()).toString();
    }

    @Test
    public void oneActiveCharacterAndTheBuildingOneIsInCreation() {
        CharacterRepository repository = repository();
        // The DAO is used directly to inspect rows that the repository does not expose.
        CharacterDao dao = AppCache.getInstance(RuntimeEnvironment.getApplication()).characterDao();

        // a new character is the one in creation, and the active one
        repository.saveCharacter(named("First"));
        // A newly saved character is both the one in creation and the active one.
        assertEquals("First", nameOf(repository.getSavedCharacter()));
        assertEquals("First", nameOf(repository.getActiveCharacter()));

        // completing it clears building; it stays active
        CharacterEntity first = repository.getSavedCharacter();
        // After the building flag is cleared, no character is in creation, and getCharacter
        // returns the finished one.
        first.setBuilding(false);
        repository.updateCharacter(first);
        assertNull(repository.getCreationCharacter());
        assertEquals("First", nameOf(repository.getCharacter()));

        // a second new character takes over as the only active one
        repository.saveCharacter(named("Second"));
        assertEquals("Second", nameOf(repository.getActiveCharacter()));
        assertEquals("Second", nameOf(repository.getCreationCharacter()));
        // "First" is now the only row that is not building, and it is no longer active.
        List<CharacterEntity> finished = dao.getCharactersNotBuilding();
        assertEquals(1, finished.size());
        assertFalse(finished.get(0).isActive());

        // saving an existing one keeps its id: no new row
        CharacterEntity second = repository.getActiveCharacter();
        // Because the entity keeps its id, saving it updates the row, so the saved character's id
        // stays the same.
        repository.saveCharacter(second);
        assertEquals(second.getId(), repository.getSavedCharacter().getId());

        // a creation save leaves only that one building
        repository.saveCreationCharacter(dao.getCharactersNotBuilding().get(0));
        // Saving "First" as the creation character sets it building and clears that flag on
        // "Second".
        assertEquals("First", nameOf(repository.getCreationCharacter()));
        assertEquals("Second", nameOf(dao.getCharactersNotBuilding().get(0)));
    }

    @Test
    public void deleteByIdAndReloadRemoveStoredCharacters() {
        CharacterRepository repository = repository();
        CharacterDao dao = AppCache.getInstance(RuntimeEnvironment.getApplication()).characterDao();
        // "Kept" goes through saveCharacter and stays building. "Gone" goes through
        // updateCharacter and becomes the only row that is not building, so the get(0) below
        // returns it.
        repository.saveCharacter(named("Kept"));
        CharacterEntity gone = named("Gone");
        repository.updateCharacter(gone);
        CharacterEntity stored = dao.getCharactersNotBuilding().get(0);

        // Deleting by id removes only "Gone", and "Kept" is still the saved character.
        dao.deleteById(stored.getId());
        assertFalse(dao.hasCharactersNotBuilding());
        assertEquals("Kept", nameOf(repository.getSavedCharacter()));

        // deleteAllCharacters clears building and finished rows alike.
        repository.deleteAllCharacters();
        assertNull(repository.getSavedCharacter());
        assertTrue(dao.getCharactersNotBuilding().isEmpty());
    }
}
