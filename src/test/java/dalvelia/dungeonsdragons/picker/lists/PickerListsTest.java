/*
 * Unit-tests the individual pickers without any screen. Each test builds a Selection of a list
 * type and amount and attaches it to a class, feature or race as a pending choice. It then wraps
 * the Selection in PickerProperties with the owner's AttributeType and hands that, plus a
 * CharacterSheet, to one picker. getOptions gives what the picker offers, and choose ticks named
 * options and calls applySelections. The tests then check where the choice landed and that the
 * pending Selection left its owner. Some tests build a second picker over the same sheet to show
 * that a choice just made is no longer offered.
 */
package dalvelia.dungeonsdragons.picker.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import R.DexterityScore;
import R.StrengthScore;
import app.feats.FeatLoader;
import app.proficiency.ProficiencyLoader;
import app.race.Race;
import background.Background;
import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.character.models.classes.ClassProgression;
import dalvelia.dungeonsdragons.character.models.features.Feature;
import dalvelia.dungeonsdragons.picker.models.AttributeType;
import dalvelia.dungeonsdragons.picker.models.BasePicker;
import dalvelia.dungeonsdragons.picker.models.ListType;
import dalvelia.dungeonsdragons.picker.models.PickerProperties;
import dalvelia.dungeonsdragons.picker.models.SelectableOption;
import dalvelia.dungeonsdragons.picker.models.Selection;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;
import languages.LanguageLoader;

/** Each picker with a rule of its own: what it offers for a pending choice and where the choice goes. */
@RunWith(RobolectricTestRunner.class)
public class PickerListsTest {

    /**
     * Passed to the loaders and pickers as their Context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A pending choice: which kind of list to pick from and how many entries to pick.
     */
    private static Selection selection(ListType listType, int amount) {
        Selection selection = new Selection();
        selection.setListType(listType);
        selection.setAmount(amount);
        return selection;
    }

    /**
     * The class itself owes the choice here, rather than one of its features.
     */
    private static CharacterClass classWith(String name, Selection selection) {
        CharacterClass characterClass = new CharacterClass();
        characterClass.setName(name);
        characterClass.getSelections().add(selection);
        return characterClass;
    }

    /**
     * AttributeType names the kind of owner. Callers add the feature or race when the choice
     * belongs to one.
     */
    private static PickerProperties properties(AttributeType type, CharacterClass characterClass, Selection selection) {
        PickerProperties properties = new PickerProperties();
        properties.setAttributeType(type);
        properties.setCharacterClass(characterClass);
        properties.setSelection(selection);
        return properties;
    }

    /**
     * A sheet whose only class is the given one.
     */
    private static CharacterSheet sheetWith(CharacterClass characterClass) {
        CharacterSheet sheet = new CharacterSheet();
        sheet.getClasses().add(characterClass);
        return sheet;
    }

    private static List<String> names(List<SelectableOption> options) {
        return options.stream().map(SelectableOption::getName).collect(Collectors.toList());
    }

    /** Ticks the named options, applies them and returns the sheet. */
    private static CharacterSheet choose(BasePicker picker, String... chosen) {
        List<SelectableOption> options = picker.getOptions();
        // Every option not named is unticked, so exactly the given names are applied. A name
        // missing from the options is ignored.
        for (SelectableOption option : options)
            option.setSelected(List.of(chosen).contains(option.getName()));
        return picker.applySelections(options);
    }

    @Test
    public void proficiencyChoiceLeavesOutOwnedOnesAndGoesToTheClass() {
        // The amount is 2, matching the two skills chosen below.
        Selection skills = selection(ListType.SKILL_PROFICIENCIES, 2);
        CharacterClass rogue = classWith("Rogue", skills);
        CharacterSheet sheet = sheetWith(rogue);
        Background urchin = new Background();
        urchin.setProficiencies(new ArrayList<>(List.of(ProficiencyLoader.findByName("Acrobatics", context))));
        sheet.setBackground(urchin);
        ProficiencyPicker picker = new ProficiencyPicker(context, properties(AttributeType.CLASS, rogue, skills), sheet);

        List<String> offered = names(picker.getOptions());
        // The background already grants Acrobatics, so the offer is every skill but that one: the
        // size of loadSkills minus 1.
        assertEquals(ProficiencyLoader.loadSkills(context).size() - 1, offered.size());
        assertFalse(offered.contains("Acrobatics"));

        choose(picker, "Arcana", "Athletics");
        assertTrue(sheet.getSkills().stream().anyMatch(p -> p.getName().equals("Arcana")));
        // The choice goes to the sheet's skills, and the class's only pending selection is
        // removed.
        assertTrue(sheet.getClasses().iterator().next().getSelections().isEmpty());
    }

    @Test
    public void proficiencyChoiceOfAFeatureGoesToThatFeature() {
        Selection skills = selection(ListType.SKILL_PROFICIENCIES, 1);
        Feature expertise = new Feature();
        expertise.setName("Expertise");
        expertise.getSelections().add(skills);
        ClassProgression levelThree = new ClassProgression();
        levelThree.setLevel(3);
        levelThree.getFeatures().add(expertise);
        CharacterClass bard = new CharacterClass();
        bard.setName("Bard");
        bard.getProgressions().add(levelThree);
        PickerProperties properties = properties(AttributeType.FEATURE, bard, skills);
        // With AttributeType FEATURE and the feature set, the chosen skill must land on the
        // feature, not the class.
        properties.setFeature(expertise);
        CharacterSheet sheet = sheetWith(bard);

        choose(new ProficiencyPicker(context, properties, sheet), "Insight");

        // Both the feature's selection being emptied and its new Insight proficiency show where
        // the choice was applied.
        assertTrue(expertise.getSelections().isEmpty());
        assertEquals("Insight", expertise.getProficiencies().get(0).getName());
    }

    @Test
    public void namedFeatureListChoiceJoinsTheFeaturesOfTheLevel() {
        Selection style = selection(ListType.FIGHTER_FIGHTING_STYLE, 1);
        Feature fightingStyle = new Feature();
        fightingStyle.setName("Fighting Style");
        fightingStyle.getSelections().add(style);
        ClassProgression levelOne = new ClassProgression();
        levelOne.setLevel(1);
        levelOne.getFeatures().add(fightingStyle);
        CharacterClass fighter = new CharacterClass();
        fighter.setName("Fighter");
        fighter.getProgressions().add(levelOne);
        PickerProperties properties = properties(AttributeType.FEATURE, fighter, style);
        properties.setFeature(fightingStyle);
        CharacterSheet sheet = sheetWith(fighter);
        SubclassFeaturePicker picker = new SubclassFeaturePicker(context, properties, sheet);

        // A fighting-style list offers the named style features, of which these three are checked.
        assertTrue(names(picker.getOptions()).containsAll(List.of("Archery", "Defense", "Dueling")));
        choose(picker, "Defense");

        assertTrue(fightingStyle.getSelections().isEmpty());
        // The chosen style becomes a feature on the sheet, and the feature that asked for it loses
        // its selection.
        assertTrue(sheet.getFeatures().stream().anyMatch(f -> f.getName().equals("Defense")));
        // A fresh picker over the same sheet no longer offers the style already taken.
        assertFalse(names(new SubclassFeaturePicker(context, properties, sheet).getOptions()).contains("Defense"));
    }

    @Test
    public void featChoiceOffersUnownedFeatsWhosePrerequisitesAreMet() {
        Selection feat = selection(ListType.FEATS, 1);
        CharacterClass fighter = classWith("Fighter", feat);
        // Alert is owned by the class, so it must not be offered. The sheet's Strength of 8 is
        // below Grappler's 13, while Tough has no such requirement.
        fighter.getFeats().add(FeatLoader.findByName("Alert", context));
        CharacterSheet sheet = sheetWith(fighter);
        sheet.setStrength(new StrengthScore(8));
        FeatPicker picker = new FeatPicker(context, properties(AttributeType.CLASS, fighter, feat), sheet);

        List<String> offered = names(picker.getOptions());
        assertTrue(offered.contains("Tough"));
        assertFalse(offered.contains("Alert"));
        assertFalse(offered.contains("Grappler")); // needs Strength 13

        choose(picker, "Tough");
        CharacterClass stored = sheet.getClasses().iterator().next();
        assertTrue(stored.getFeats().stream().anyMatch(f -> f.getName().equals("Tough")));
        // The chosen feat joins the class's feats, and the class's pending selection is cleared.
        assertTrue(stored.getSelections().isEmpty());
    }

    @Test
    public void abilityBonusRaisesEachChosenScoreByOne() {
        Selection bonus = selection(ListType.ABILITY_BONUS, 2);
        CharacterClass fighter = classWith("Fighter", bonus);
        CharacterSheet sheet = sheetWith(fighter);
        // Starting from 15 and 12, one point each gives 16 and 13, read through getTotalScore with
        // the sheet.
        sheet.setStrength(new StrengthScore(15));
        sheet.setDexterity(new DexterityScore(12));
        AbilityScorePicker picker = new AbilityScorePicker(context, properties(AttributeType.CLASS, fighter, bonus), sheet);

        choose(picker, "Strength", "Dexterity");
        assertEquals(16, sheet.getStrength().getTotalScore(sheet));
        assertEquals(13, sheet.getDexterity().getTotalScore(sheet));
        assertTrue(fighter.getSelections().isEmpty());
    }

    @Test
    public void languageChoiceOfARaceLeavesOutKnownLanguagesAndGoesToTheRace() {
        Selection languages = selection(ListType.LANGUAGES, 1);
        Race human = new Race();
        human.setName("Human");
        human.setLanguages(new ArrayList<>(List.of(LanguageLoader.findLanguage("Common", context))));
        human.getSelections().add(languages);
        CharacterSheet sheet = new CharacterSheet();
        sheet.setRace(human);
        // No class is given; a race choice reaches its owner through setRace on the properties.
        PickerProperties properties = properties(AttributeType.RACE, null, languages);
        properties.setRace(human);
        LanguagePicker picker = new LanguagePicker(context, properties, sheet);

        // The race already speaks Common, so Common is left out of the offer.
        assertFalse(names(picker.getOptions()).contains("Common"));
        choose(picker, "Elvish");
        // The chosen language follows the race's own, giving Common then Elvish in that order.
        assertEquals(List.of("Common", "Elvish"),
                sheet.getLanguages().stream().map(l -> l.getName()).collect(Collectors.toList()));
        assertTrue(sheet.getRace().getSelections().isEmpty());
    }

    @Test
    public void spellChoiceOffersTheClassSpellsOfTheLevelNotYetKnown() {
        Selection cantrips = selection(ListType.SPELLS, 2);
        // setNames limits the offered spells to the Wizard class's list.
        cantrips.setNames(List.of("Wizard"));
        CharacterClass wizard = classWith("Wizard", cantrips);
        CharacterSheet sheet = sheetWith(wizard);
        SpellPicker picker = new SpellPicker(context, properties(AttributeType.CLASS, wizard, cantrips), sheet);

        List<String> offered = names(picker.getOptions());
        assertTrue(offered.contains("Fire Bolt"));
        assertFalse(offered.contains("Vicious Mockery")); // a bard cantrip

        choose(picker, "Fire Bolt");
        assertTrue(sheet.getSpells().stream().anyMatch(s -> s.getName().equals("Fire Bolt")));
        // A second picker, now with AttributeType SPELL, leaves out Fire Bolt because the sheet
        // already knows it.
        assertFalse(names(new SpellPicker(context, properties(AttributeType.SPELL, wizard, cantrips), sheet).getOptions())
                .contains("Fire Bolt"));
    }

    @Test
    public void subClassChoiceSetsTheSubClassOfTheClass() {
        Selection archetype = selection(ListType.SUB_CLASS, 1);
        // For a subclass choice, the options are exactly these names, in this order.
        archetype.setNames(List.of("Champion", "Battle Master"));
        Feature martialArchetype = new Feature();
        martialArchetype.setName("Martial Archetype");
        martialArchetype.getSelections().add(archetype);
        ClassProgression levelThree = new ClassProgression();
        levelThree.setLevel(3);
        levelThree.getFeatures().add(martialArchetype);
        CharacterClass fighter = new CharacterClass();
        fighter.setName("Fighter");
        fighter.setLevel(3);
        fighter.getProgressions().add(levelThree);
        PickerProperties properties = properties(AttributeType.FEATURE, fighter, archetype);
        properties.setFeature(martialArchetype);
        // The sheet's class is a different object that shares only the name Fighter with the class
        // in the properties.
        CharacterSheet sheet = sheetWith(new CharacterClass());
        sheet.getClasses().iterator().next().setName("Fighter");
        SubClassPicker picker = new SubClassPicker(context, properties, sheet);

        assertEquals(List.of("Champion", "Battle Master"), names(picker.getOptions()));
        choose(picker, "Champion");
        // After the choice, the sheet holds the very fighter from the properties, with its
        // subclass set to Champion.
        assertSame(fighter, sheet.getClasses().iterator().next());
        assertEquals("Champion", fighter.getSubClass().getName());
        assertTrue(martialArchetype.getSelections().isEmpty());
    }

    @Test
    public void invocationChoiceOffersThoseWhosePrerequisitesAreMetAndNotYetKnown() {
        Selection invocation = selection(ListType.ELDRITCH_INVOCATIONS, 1);
        CharacterClass warlock = classWith("Warlock", invocation);
        // At level 2, invocations that need a higher warlock level are not offered.
        warlock.setLevel(2);
        CharacterSheet sheet = sheetWith(warlock);
        // The same properties build a fresh picker for each check below. The first list is sorted
        // before comparing because order is not under test.
        PickerProperties properties = properties(AttributeType.CLASS, warlock, invocation);

        // Agonizing Blast needs the spell Eldritch Blast, Thirsting Blade level 5, Book of Ancient Secrets a pact
        assertEquals(List.of("Armor of Shadows", "Devil's Sight"),
                names(new EldritchInvocationPicker(context, properties, sheet).getOptions()).stream().sorted().collect(Collectors.toList()));
        choose(new EldritchInvocationPicker(context, properties, sheet), "Devil's Sight");
        // Once Devil's Sight is known, only Armor of Shadows remains, and the class's pending
        // selection is gone.
        assertEquals(List.of("Armor of Shadows"), names(new EldritchInvocationPicker(context, properties, sheet).getOptions()));
        assertTrue(warlock.getSelections().isEmpty());
    }
}
