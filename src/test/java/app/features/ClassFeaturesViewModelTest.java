/*
 * Tests ClassFeaturesViewModel under Robolectric against character sheets built by hand. The first
 * test builds a level-3 fighter and makes the selection amounts zero one at a time, so
 * findNextLevelUpChoice moves through each state: a class feature at the current level, then a
 * subclass feature, then nothing left. The second test puts a sheet into the view model's
 * character holder and rolls hit dies with the minimum-roll setting off and then on. setUp builds
 * a new view model over an empty character store before each test.
 */
package app.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import app.charactercreation.CharacterCreationViewModelTest;
import app.classes.SubClass;
import app.repository.CharacterRepository;
import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.character.models.classes.ClassProgression;
import dalvelia.dungeonsdragons.character.models.classes.HitDie;
import dalvelia.dungeonsdragons.character.models.classes.SubClassProgression;
import dalvelia.dungeonsdragons.character.models.features.Feature;
import dalvelia.dungeonsdragons.picker.models.AttributeType;
import dalvelia.dungeonsdragons.picker.models.ListType;
import dalvelia.dungeonsdragons.picker.models.PickerProperties;
import dalvelia.dungeonsdragons.picker.models.ReturnType;
import dalvelia.dungeonsdragons.picker.models.Selection;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

/** The level-up screens' view model: the next choice a level-up leaves open, and hit-die rolls. */
@RunWith(RobolectricTestRunner.class)
public class ClassFeaturesViewModelTest {

    /**
     * Kept as a field because the hit-die test passes it to setMinimumRoll, which writes the
     * setting the view model reads.
     */
    private Application application;
    private ClassFeaturesViewModel viewModel;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        // Stored characters are deleted before the view model is built, so initCharacter starts
        // from an empty store and not from a character saved by an earlier test.
        new CharacterRepository(application).deleteAllCharacters();
        viewModel = new ClassFeaturesViewModel(application);
        viewModel.initCharacter();
    }

    /**
     * The amount is the number of picks still open; the tests mark a choice as used up by setting
     * its amount to 0.
     */
    private static Selection selection(ListType listType, int amount) {
        Selection selection = new Selection();
        selection.setListType(listType);
        selection.setAmount(amount);
        return selection;
    }

    /**
     * The selection is appended to the new feature's own selection list, so each feature built
     * here has exactly one choice.
     */
    private static Feature featureWith(String name, Selection selection) {
        Feature feature = new Feature();
        feature.setName(name);
        feature.getSelections().add(selection);
        return feature;
    }

    /**
     * HitDie(1, 10) gives the fighter ten faces; the hit-die test depends on this, since 500 rolls
     * must show exactly ten distinct values.
     */
    private static CharacterClass fighter(int level) {
        CharacterClass fighter = new CharacterClass();
        fighter.setName("Fighter");
        fighter.setLevel(level);
        fighter.setHitDie(new HitDie(1, 10));
        return fighter;
    }

    @Test
    public void nextLevelUpChoiceIsTheFirstOpenOneAtTheNewLevel() {
        // Only the progression at the class's own level counts: the open FEATS choice at level 2
        // is passed over even though it comes first in the list.
        CharacterClass fighter = fighter(3);
        ClassProgression levelTwo = new ClassProgression();
        levelTwo.setLevel(2);
        levelTwo.getFeatures().add(featureWith("Old", selection(ListType.FEATS, 1)));
        ClassProgression levelThree = new ClassProgression();
        levelThree.setLevel(3);
        // "Spent" has amount 0 and sits before the archetype, so the test also checks that
        // features with nothing left to pick are skipped.
        Feature spent = featureWith("Spent", selection(ListType.FEATS, 0));
        Selection open = selection(ListType.SUB_CLASS, 1);
        Feature archetype = featureWith("Martial Archetype", open);
        levelThree.getFeatures().add(spent);
        levelThree.getFeatures().add(archetype);
        fighter.getProgressions().add(levelTwo);
        fighter.getProgressions().add(levelThree);
        CharacterSheet sheet = new CharacterSheet();
        sheet.getClasses().add(fighter);

        PickerProperties next = viewModel.findNextLevelUpChoice(sheet);
        assertEquals(AttributeType.FEATURE, next.getAttributeType());
        assertEquals(ReturnType.LEVEL_UP_PROCESS, next.getReturnType());
        assertSame(archetype, next.getFeature());
        assertSame(open, next.getSelection());
        // hasAnyPendingChoice takes the class list rather than the sheet, and agrees with
        // findNextLevelUpChoice that a choice is still open.
        assertTrue(viewModel.hasAnyPendingChoice(sheet.getClasses()));

        // the level's feature choices still count once the class's own choices are used up
        fighter.getSelections().add(selection(ListType.FEATS, 0));
        // The class's own FEATS selection has amount 0, so the search still falls through to the
        // level-3 feature choice.
        assertSame(open, viewModel.findNextLevelUpChoice(sheet).getSelection());

        // a sub class feature at the class's level comes after the class's own choices
        open.setAmount(0);
        // Once the archetype is spent, the search moves on to the subclass progression at the
        // class level, and the returned properties carry that subclass.
        SubClass champion = new SubClass();
        SubClassProgression championThree = new SubClassProgression();
        championThree.setLevel(3);
        Selection style = selection(ListType.FIGHTER_FIGHTING_STYLE, 1);
        championThree.getFeatures().add(featureWith("Style", style));
        champion.getProgressions().add(championThree);
        fighter.setSubClass(champion);
        next = viewModel.findNextLevelUpChoice(sheet);
        assertSame(champion, next.getSubClass());
        assertSame(style, next.getSelection());

        style.setAmount(0);
        // With every amount at 0, the search returns null rather than empty properties.
        assertNull(viewModel.findNextLevelUpChoice(sheet));

        // a sub class with no progressions list yet leaves nothing open
        champion.setProgressions(null);
        assertNull(viewModel.findNextLevelUpChoice(sheet));
    }

    @Test
    public void hitDieRollsTheNamedClassDieAndHonoursTheMinimumSetting() {
        // rollHitDie looks up the class by name on the view model's current character, so the
        // sheet must be set before any roll.
        CharacterSheet sheet = new CharacterSheet();
        sheet.getClasses().add(fighter(2));
        viewModel.getCharacter().setValue(sheet);

        CharacterCreationViewModelTest.setMinimumRoll(application, false);
        Set<Integer> seen = new HashSet<>();
        // The lower-case "fighter" still finds the "Fighter" class. The chance that one of ten
        // faces never shows in 500 rolls is about 10 × 0.9^500, or roughly 1e-22.
        for (int i = 0; i < 500; i++)
            seen.add(viewModel.rollHitDie("fighter"));
        assertEquals(10, seen.size());

        // With the minimum setting on, the test expects no roll below 5 across 200 tries on the
        // same ten-sided die.
        CharacterCreationViewModelTest.setMinimumRoll(application, true);
        for (int i = 0; i < 200; i++)
            assertTrue(viewModel.rollHitDie("Fighter") >= 5);
    }
}
