/*
 * Stores three characters directly through CharacterRepository, then drives
 * ChooseCharacterViewModel. It polls with TestSupport.idleUntil because the view model finishes
 * loading, selecting and deleting asynchronously. A character still being built is left out of the
 * list, choosing a character stores it as the active one, and deleting the active one clears it.
 */
package characterselection;

import dalvelia.dungeonsdragons.TestSupport;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import app.repository.CharacterRepository;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

/** The choose-character screen's view model: the finished characters, choosing one, deleting one. */
@RunWith(RobolectricTestRunner.class)
public class ChooseCharacterViewModelTest {

    /**
     * Saves a sheet whose id equals its name; the building flag decides whether the view model
     * lists it.
     */
    private static void store(CharacterRepository repository, String name, boolean building) {
        CharacterSheet sheet = new CharacterSheet();
        sheet.setPlayerName("Sam");
        sheet.setCharacterName(name);
        sheet.setCharacterId(name);
        sheet.setBuilding(building);
        repository.updateCharacter(new CharacterSheet().toDto(sheet));
    }

    /**
     * Names are sorted so the assertions do not depend on the order in which the view model emits
     * characters.
     */
    private static List<String> names(ChooseCharacterViewModel viewModel) {
        return viewModel.getCharacters().getValue().stream()
                .map(CharacterSheet::getCharacterName).sorted().collect(Collectors.toList());
    }

    @Test
    public void choosingMakesTheCharacterActiveAndDeletingRemovesIt() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        CharacterRepository repository = new CharacterRepository(app);
        // Clears characters left by other tests that share the database.
        repository.deleteAllCharacters();
        store(repository, "Ash", false);
        store(repository, "Bree", false);
        store(repository, "Cole", true);

        ChooseCharacterViewModel viewModel = new ChooseCharacterViewModel(app);
        viewModel.refreshCharacters();
        TestSupport.idleUntil(() -> viewModel.getCharacters().getValue() != null);
        // Cole is absent because it is still being built.
        assertEquals(List.of("Ash", "Bree"), names(viewModel));

        CharacterSheet bree = viewModel.getCharacters().getValue().stream()
                .filter(c -> c.getCharacterName().equals("Bree")).findFirst().get();
        viewModel.selectCharacter(bree);
        TestSupport.idleUntil(() -> repository.getActiveCharacter() != null);
        assertEquals("Bree", new CharacterSheet().fromDto(repository.getActiveCharacter()).getCharacterName());

        viewModel.deleteCharacter(bree);
        TestSupport.idleUntil(() -> names(viewModel).size() == 1);
        assertEquals(List.of("Ash"), names(viewModel));
        // Deleting the chosen character also leaves no active character.
        assertEquals(null, repository.getActiveCharacter());
    }
}
