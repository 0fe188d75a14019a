/*
 * Tests the picker view model in two ways. First, the static search that walks a character sheet
 * and returns the first selection whose amount is still above zero, tagged with where it came from
 * and where to return. Second, a round trip in which a view model loads the character in creation
 * from the repository, builds a picker for one choice and writes the ticked option back. The
 * search tests set amounts to 0 between calls on the same objects, and each later call moves on to
 * the next choice. The round trip needs initialize, then a finished fetchCharacterAsync, before
 * showPicker.
 */
package dalvelia.dungeonsdragons.picker.providers;

import dalvelia.dungeonsdragons.TestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import R.Ability;
import app.race.Race;
import app.race2.SubRace;
import app.repository.CharacterRepository;
import background.Background;
import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.character.models.classes.ClassProgression;
import dalvelia.dungeonsdragons.character.models.features.Feature;
import dalvelia.dungeonsdragons.picker.lists.ClassOptionPicker;
import dalvelia.dungeonsdragons.picker.models.AttributeType;
import dalvelia.dungeonsdragons.picker.models.ListType;
import dalvelia.dungeonsdragons.picker.models.PickerProperties;
import dalvelia.dungeonsdragons.picker.models.ReturnType;
import dalvelia.dungeonsdragons.picker.models.SelectableOption;
import dalvelia.dungeonsdragons.picker.models.Selection;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

/** The picker's view model: which pending choice comes first, and a choice applied and stored. */
@RunWith(RobolectricTestRunner.class)
public class PickerViewModelTest {

    /**
     * Only list type and amount are set, and the amount is what the search counts as outstanding:
     * amount 0 marks a choice already made, as the race's own choice below shows.
     */
    private static Selection selection(ListType listType, int amount) {
        Selection selection = new Selection();
        selection.setListType(listType);
        selection.setAmount(amount);
        return selection;
    }

    @Test
    public void pendingChoicesComeRaceThenSubRaceThenClassThenBackground() {
        // The race's own choice has amount 0, so the search must pass over it and find the sub
        // race's choice before the class and background ones.
        Race race = new Race();
        race.setName("Elf");
        race.getSelections().add(selection(ListType.LANGUAGES, 0));
        SubRace subRace = new SubRace();
        Selection subRaceChoice = selection(ListType.SKILL_PROFICIENCIES, 1);
        subRace.getSelections().add(subRaceChoice);
        race.setSubRace(subRace);
        CharacterClass wizard = new CharacterClass();
        Selection classChoice = selection(ListType.SPELLS, 2);
        wizard.getSelections().add(classChoice);
        Background sage = new Background();
        Selection backgroundChoice = selection(ListType.LANGUAGES, 2);
        sage.getSelections().add(backgroundChoice);
        CharacterSheet sheet = new CharacterSheet();
        sheet.setRace(race);
        sheet.getClasses().add(wizard);
        sheet.setBackground(sage);

        // The first hit is the sub race's skill choice, tagged SUB_RACE and returning to sub race
        // creation; assertSame shows the search hands back the sheet's own selection object.
        PickerProperties first = PickerViewModel.findFirstPendingSelection(sheet);
        assertEquals(AttributeType.SUB_RACE, first.getAttributeType());
        assertEquals(ReturnType.SUB_RACE_CREATION, first.getReturnType());
        assertSame(subRaceChoice, first.getSelection());

        // Setting each found choice to 0 in turn walks the order: class next, then background,
        // then null once every amount on the sheet is 0.
        subRaceChoice.setAmount(0);
        assertSame(classChoice, PickerViewModel.findFirstPendingSelection(sheet).getSelection());
        classChoice.setAmount(0);
        assertSame(backgroundChoice, PickerViewModel.findFirstPendingSelection(sheet).getSelection());
        backgroundChoice.setAmount(0);
        assertNull(PickerViewModel.findFirstPendingSelection(sheet));
    }

    @Test
    public void featureChoicesComeAfterUsedUpOwnChoicesOfClassAndBackground() {
        Feature fightingStyle = new Feature();
        Selection styleChoice = selection(ListType.FIGHTER_FIGHTING_STYLE, 1);
        fightingStyle.getSelections().add(styleChoice);
        ClassProgression levelOne = new ClassProgression();
        levelOne.setLevel(1);
        levelOne.getFeatures().add(fightingStyle);
        CharacterClass fighter = new CharacterClass();
        // The class's and background's own choices are both spent (amount 0), so the search has to
        // reach the choices held by their features.
        fighter.getSelections().add(selection(ListType.SKILL_PROFICIENCIES, 0));
        fighter.getProgressions().add(levelOne);
        Feature militaryRank = new Feature();
        Selection rankChoice = selection(ListType.FEATS, 1);
        militaryRank.getSelections().add(rankChoice);
        Background soldier = new Background();
        soldier.getSelections().add(selection(ListType.LANGUAGES, 0));
        soldier.getFeatures().add(militaryRank);
        CharacterSheet sheet = new CharacterSheet();
        sheet.getClasses().add(fighter);
        sheet.setBackground(soldier);

        // The fighting style of the level-one progression comes first and is tagged FEATURE.
        PickerProperties first = PickerViewModel.findFirstPendingSelection(sheet);
        assertEquals(AttributeType.FEATURE, first.getAttributeType());
        assertSame(styleChoice, first.getSelection());
        // With the class feature spent, the background feature's feat choice is next, and it
        // returns to background creation rather than a feature screen.
        styleChoice.setAmount(0);
        PickerProperties next = PickerViewModel.findFirstPendingSelection(sheet);
        assertEquals(ReturnType.BACKGROUND_CREATION, next.getReturnType());
        assertSame(rankChoice, next.getSelection());
    }

    @Test
    public void creationChoiceIsAppliedToTheCharacterInCreation() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        CharacterRepository repository = new CharacterRepository(app);
        // Emptying the repository leaves only the creation character saved below.
        repository.deleteAllCharacters();
        CharacterClass fighter = new CharacterClass();
        fighter.setName("Fighter");
        Selection primary = selection(ListType.PRIMARY_ABILITY, 1);
        primary.setNames(List.of("Strength", "Dexterity"));
        fighter.getSelections().add(primary);
        CharacterSheet sheet = new CharacterSheet();
        sheet.setPlayerName("Sam");
        sheet.setCharacterName("Brin");
        sheet.getClasses().add(fighter);
        // The sheet is stored through its DTO, and the properties are taken from the copy read
        // back from the repository, the same store the view model loads from.
        repository.saveCreationCharacter(new CharacterSheet().toDto(sheet));
        PickerProperties properties = PickerViewModel.findFirstPendingSelection(
                new CharacterSheet().fromDto(repository.getCreationCharacter()));

        PickerViewModel viewModel = new PickerViewModel(app);
        // The character live data is filled off the test thread, so the test idles until it holds
        // a value before showPicker is called.
        viewModel.initialize();
        viewModel.fetchCharacterAsync(properties);
        TestSupport.idleUntil(() -> viewModel.getCharacter().getValue() != null);
        viewModel.showPicker(properties);
        // A class's PRIMARY_ABILITY choice gives a ClassOptionPicker whose options are the
        // selection's names in their listed order.
        ClassOptionPicker picker = (ClassOptionPicker) viewModel.getPicker().getValue();
        List<SelectableOption> options = picker.getOptions();
        assertEquals(List.of("Strength", "Dexterity"),
                options.stream().map(SelectableOption::getName).collect(Collectors.toList()));

        // Ticking index 1 (Dexterity) and saving leaves DEXTERITY as the stored fighter's only
        // primary ability, and the spent choice is gone from its selections.
        options.get(1).setSelected(true);
        viewModel.saveSelections(options, properties);

        CharacterClass stored = new CharacterSheet().fromDto(repository.getCreationCharacter())
                .getClasses().iterator().next();
        assertEquals(List.of(Ability.DEXTERITY), stored.getPrimaryAbilities());
        assertTrue(stored.getSelections().isEmpty());
    }
}
