/*
 * Seeds the character repository with one active elf character, builds the view model over that
 * repository's data, and waits for its live data to be filled. It then deletes a language through
 * the view model and reads the stored sheet back to check the change.
 */
package viewmodel;

import dalvelia.dungeonsdragons.TestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.race.Race;
import app.repository.CharacterRepository;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;
import languages.Language;

/** The sheet screen's view model: it shows the active character and stores the edits made there. */
@RunWith(RobolectricTestRunner.class)
public class CharacterViewModelTest {

    private static Language language(String name) {
        Language language = new Language();
        language.setName(name);
        return language;
    }

    /**
     * Converts the active character's stored DTO back into a sheet and lists its language names,
     * so the test checks what was saved rather than the view model's copy.
     */
    private static List<String> storedLanguages(CharacterRepository repository) {
        return new CharacterSheet().fromDto(repository.getActiveCharacter()).getLanguages().stream()
                .map(Language::getName).collect(Collectors.toList());
    }

    @Test
    public void showsTheActiveCharacterAndStoresADeletedLanguage() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        CharacterRepository repository = new CharacterRepository(app);
        // Clears earlier characters so the one saved below is the only active character.
        repository.deleteAllCharacters();
        Race race = new Race();
        race.setName("Elf");
        // The ArrayList copy is modifiable, unlike the List.of result it wraps.
        race.setLanguages(new ArrayList<>(List.of(language("Common"), language("Elvish"))));
        CharacterSheet sheet = new CharacterSheet();
        sheet.setPlayerName("Sam");
        sheet.setCharacterName("Ilya");
        sheet.setRace(race);
        sheet.setActive(true);
        repository.updateCharacter(new CharacterSheet().toDto(sheet));

        CharacterViewModel viewModel = new CharacterViewModel(app);
        viewModel.initialize();
        viewModel.loadCharacter();
        viewModel.refreshMenuState();
        // Waits until both live data values are set before the assertions read them.
        TestSupport.idleUntil(() -> viewModel.getCharacter().getValue() != null
                && viewModel.getMenuState().getValue() != null);
        assertEquals("Ilya", viewModel.getCharacter().getValue().getCharacterName());
        assertTrue(viewModel.getMenuState().getValue());

        // The lower-case name still removes the stored Elvish entry, so the expected result means
        // the match ignores case.
        viewModel.deleteLanguage(language("elvish"));
        TestSupport.idleUntil(() -> storedLanguages(repository).size() == 1);
        assertEquals(List.of("Common"), storedLanguages(repository));
    }
}
