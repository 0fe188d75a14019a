/*
 * Robolectric tests that save one character before each test, open CharacterActivity on a chosen
 * pager tab, work its views and dialogs, and then check the result two ways: in storage through
 * stored(), and on a newly built activity. start() builds the screen and calls settle(), which
 * lets background database work and the main looper run before anything is read. The activity
 * field always holds the latest screen, so pager(), tab(), reopen() and shadowOf(activity) act on
 * whichever start() ran last. The database is closed before setup and after each test, so nothing
 * carries over between tests.
 */
package dalvelia.dungeonsdragons.character.views;

import dalvelia.dungeonsdragons.TestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static java.util.stream.Collectors.toList;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import R.CharismaScore;
import R.ConstitutionScore;
import R.StrengthScore;
import adapters.PickerAdapter;
import app.feats.Feat;
import app.inventory.CharacterEquipment;
import app.inventory.EquipmentLoader;
import app.jalnonor.JalnonorRepository;
import app.model.Gender;
import app.race.RaceLoader;
import app.repository.CharacterRepository;
import background.BackgroundLoader;
import currency.GoldPieces;
import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.character.models.classes.ClassCatalog;
import dalvelia.dungeonsdragons.character.models.features.Feature;
import dalvelia.dungeonsdragons.character.models.spells.SpellFactory;
import dalvelia.dungeonsdragons.picker.models.PickerProperties;
import dalvelia.dungeonsdragons.picker.models.ReturnType;
import dalvelia.dungeonsdragons.picker.views.PickerWrapperActivity;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;
import dnd.alignment.AlignmentLoader;
import dnd.skills.Skill;
import entities.CharacterEntity;
import equipment.EquipmentSlot;
import invocation.EldritchInvocationLoader;
import rows.ListRow;

/**
 * The character sheet screen on a saved character: what its tabs show and every edit they offer,
 * each read back from storage and from the screen opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class CharacterActivityTest {

    /**
     * Passed to every loader and to each new CharacterRepository, so the saved character and the
     * screen share one application context.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced on every start(); the earlier instance is not finished, and later helpers only look
     * at this one.
     */
    private CharacterActivity activity;

    /** A Dwarf Warlock 1 / Sorcerer 1 Charlatan with a spell, an invocation and a metamagic. */
    @Before
    public void saveCharacter() throws Exception {
        // Runs before the save below as well as after each test, so the save never goes into a
        // database that was already open.
        closeDatabase();
        CharacterSheet sheet = new CharacterSheet();
        sheet.setPlayerName("Ann");
        sheet.setCharacterName("Mira");
        // The race drives later checks: the Darkvision trait, the Common and Dwarvish languages,
        // and the 4 to 5 foot bounds in the height dialog.
        sheet.setRace(RaceLoader.findByName("Dwarf", app));
        // The background gives the Deception proficiency and the "Scam" extra-trait heading that
        // the tests check.
        sheet.setBackground(BackgroundLoader.findBackground("Charlatan", app));
        sheet.getBackground().setPersonalityTraits(Collections.singletonList("Calm"));
        sheet.setAlignment(AlignmentLoader.findAlignment("True Neutral", app));
        sheet.setGender(Gender.FEMALE);
        sheet.setStrength(new StrengthScore(12));
        sheet.setConstitution(new ConstitutionScore(14));
        sheet.setCharisma(new CharismaScore(16));
        sheet.setExperience(300);
        sheet.setAge(60);
        sheet.setHeightFt(4);
        sheet.setHeightIn(5);
        sheet.setWeight(150);
        CharacterEquipment equipment = new CharacterEquipment();
        // Gold is the only coin set here; the coin tests expect the tab to show 15 when it first
        // opens.
        equipment.setGold(new GoldPieces(15));
        sheet.setEquipment(equipment);
        CharacterClass warlock = ClassCatalog.getClassByName("Warlock", app);
        warlock.getSpells().add(SpellFactory.findSpell("Eldritch Blast", app));
        // The spell-removal test depends on Hex being listed under "1st Level" and Eldritch Blast
        // being listed elsewhere.
        warlock.getSpells().add(SpellFactory.findSpell("Hex", app));
        // The tabs test expects the first loaded invocation to be named "Agonizing Blast".
        warlock.getEldritchInvocations().add(EldritchInvocationLoader.loadAllInvocations(app).get(0));
        CharacterClass sorcerer = ClassCatalog.getClassByName("Sorcerer", app);
        // The tabs test expects this first entry to be named "Careful Spell".
        sorcerer.getMetaMagics().add(JalnonorRepository.getJalnonor(app).get(0));
        sheet.getClasses().add(warlock);
        sheet.getClasses().add(sorcerer);
        // Both the screen and stored() read the active character, so this flag is what makes them
        // find this sheet.
        sheet.setActive(true);
        // A new CharacterSheet converts the built sheet into a storage entity; the tests read it
        // back only through the repository.
        new CharacterRepository(app).updateCharacter(new CharacterSheet().toDto(sheet));
    }

    // AppCache keeps one open database per process; each test starts with its own, whatever ran before.
    @After
    public void closeDatabase() throws Exception {
        TestSupport.closeDatabase();
    }

    @Test
    public void everyTabShowsTheSavedCharacter() throws Exception {
        // Expected ability and skill numbers come from the stored sheet's own methods, so the test
        // checks that the screen shows what the model computes, not fixed values.
        CharacterSheet sheet = stored();
        View details = open(0);
        assertEquals("Mira", activity.getSupportActionBar().getTitle());
        // The check uses contains, so only the Warlock part of the class line is tested.
        assertTrue(text(details, R.id.tv_character_class).contains("Warlock - 1"));
        assertEquals("Dwarf", text(details, R.id.tv_character_race));
        assertEquals("300", text(details, R.id.tv_exp));
        // Tab indices used throughout: 1 coins and equipment, 2 abilities, 3 skills, 4 background,
        // 5 physical, 6 spells, 7 proficiencies, 8 traits, 9 feats, 10 features, 11 languages, 12
        // invocations, 13 metamagic.
        assertEquals("15", text(tab(1), R.id.etGold));
        assertEquals(String.valueOf(sheet.getConstitution().getScore(sheet)), text(tab(2), R.id.tvCharacterConstitution));
        assertEquals(String.valueOf(sheet.getCharisma().getSavingThrow(sheet)), text(tab(2), R.id.tvCharacterCharismaSave));
        View skills = tab(3);
        assertEquals(String.valueOf(sheet.getAbilityModifier(Skill.DECEPTION)), text(skills, R.id.tvCharacterDeception));
        // Charlatans are proficient in Deception, not in Arcana: only the first takes the proficient style.
        TextView proficient = new TextView(activity);
        // A throwaway TextView takes the proficient style so the colour to compare is read from
        // the style, not written into the test.
        TextViewCompat.setTextAppearance(proficient, R.style.TextAppearance_Skill_Proficient);
        assertEquals(proficient.getCurrentTextColor(), ((TextView) skills.findViewById(R.id.tvCharacterDeception)).getCurrentTextColor());
        assertNotEquals(proficient.getCurrentTextColor(), ((TextView) skills.findViewById(R.id.tvCharacterArcana)).getCurrentTextColor());
        View backgrounds = tab(4);
        assertEquals("Calm", text(backgrounds, R.id.tvPersonalityTraits));
        assertEquals("Scam", text(backgrounds, R.id.tvExtraTraitHeading));
        View physical = tab(5);
        assertEquals("True Neutral", text(physical, R.id.tvCharacterAlignment));
        assertEquals("Female", text(physical, R.id.tvCharacterSex));
        assertEquals("4' 5\"", text(physical, R.id.tvCharacterHeight));
        assertTrue(rows(tab(6), R.id.lvcSpells).containsAll(List.of("Eldritch Blast", "Hex")));
        assertTrue(rows(tab(7), R.id.lvcProficiencies).contains("Deception"));
        assertTrue(rows(tab(8), R.id.lvcTraits).contains("Darkvision"));
        // Comparing whole lists also checks order and count, so a duplicated or reordered row
        // fails the test.
        assertEquals(sheet.getClassTraits().stream().map(Feat::getName).collect(toList()), rows(tab(9), R.id.lvcFeats));
        assertEquals(sheet.getFeatures().stream().map(Feature::getName).collect(toList()), rows(tab(10), R.id.lvcFeatures));
        assertEquals(List.of("Common", "Dwarvish"), rows(tab(11), R.id.lv_language));
        assertEquals(List.of("Agonizing Blast"), rows(tab(12), R.id.lvcInvocations));
        View metamagic = tab(13);
        assertEquals(List.of("Careful Spell"), rows(metamagic, R.id.lvcJalnonor));
        assertEquals(View.VISIBLE, metamagic.findViewById(R.id.btnAddJalnonor).getVisibility());
    }

    @Test
    public void characterTabSavesExperienceAndInspirationAndOpensLevelUp() throws Exception {
        View details = open(0);
        details.findViewById(R.id.ll_exp).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("300", ((EditText) dialog.findViewById(R.id.et_decrement_exp)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_decrement_exp)).setText(" 350 ");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        details.findViewById(R.id.ll_Inspiration).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

        // A new activity is built, so the values shown come from storage and not from the old
        // views.
        details = open(0);
        assertEquals("350", text(details, R.id.tv_exp));
        assertEquals("Yes", text(details, R.id.tv_Inspiration));
        // A value that is not a number keeps the old experience; Remove clears inspiration.
        details.findViewById(R.id.ll_exp).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_decrement_exp)).setText("lots");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        details.findViewById(R.id.ll_Inspiration).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(350, stored().getExperience());
        assertEquals("No", text(open(0), R.id.tv_Inspiration));

        // This row opens a confirmation; its positive button starts the level-up screen.
        open(0).findViewById(R.id.ll_decrement_level).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // The started screen is checked by class name only, so the test does not need to import
        // that activity.
        assertEquals("dalvelia.dungeonsdragons.level_character.views.LevelCharacterActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void coinsAreSavedAndAnInvalidAmountChangesNothing() throws Exception {
        View coins = open(1);
        setAndLeave(coins, R.id.etGold, "42");
        // An empty field must be stored as zero copper.
        setAndLeave(coins, R.id.etCopper, "");
        assertEquals("42", text(open(1), R.id.etGold));
        assertEquals(0, stored().getEquipment().getCopper().getAmount());

        coins = open(1);
        ((EditText) coins.findViewById(R.id.etGold)).setText("7");
        // 3,000,000,000 is larger than Integer.MAX_VALUE (2,147,483,647), so the amount cannot be
        // stored as an int.
        setAndLeave(coins, R.id.etSilver, "3000000000");
        assertEquals("Invalid coin value", ShadowToast.getTextOfLatestToast());
        // Gold stays 42: the pending "7" in the gold field was not written when the silver save
        // failed.
        assertEquals(42, stored().getEquipment().getGold().getAmount());
        assertEquals(0, stored().getEquipment().getSilver().getAmount());
    }

    @Test
    public void theCoinsPageIsFilledAgainAfterPagingAwayAndBack() throws Exception {
        open(1);
        // Two pages away the coins page loses its view, and it gets a new one when it comes back.
        tab(3);
        // The earlier open(1) filled the first coins view; this is the rebuilt view, and it must
        // be filled again.
        View coins = tab(1);
        assertEquals("15", text(coins, R.id.etGold));
        // The first equipment row must be bound again, not left empty.
        assertNotNull(((RecyclerView) coins.findViewById(R.id.rvRecyclerView)).findViewHolderForAdapterPosition(0));
        tab(3);
        // Gold is still 15 after the page refills and leaves, so refilling does not write new
        // values back.
        assertEquals(15, stored().getEquipment().getGold().getAmount());

        // the same for the lists of traits, feats and features
        List<List<String>> lists = List.of(rows(tab(8), R.id.lvcTraits), rows(tab(9), R.id.lvcFeats), rows(tab(10), R.id.lvcFeatures));
        assertTrue(lists.get(0).contains("Darkvision"));
        tab(13);
        // The rebuilt lists must equal the captured ones exactly, so rows that were lost or added
        // twice show up as a failure.
        assertEquals(lists, List.of(rows(tab(8), R.id.lvcTraits), rows(tab(9), R.id.lvcFeats), rows(tab(10), R.id.lvcFeatures)));
    }

    @Test
    public void aSlotIsEquippedAndUnequippedThroughItsDialog() throws Exception {
        // slotToggle takes the first toggle of adapter row 0, the face row.
        slotToggle(open(1)).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The first item the dialog offers is kept so it can be compared with what is stored.
        String item = (String) dialog.getListView().getAdapter().getItem(0);
        // Tapping a list item equips it; settle() waits for the save to finish.
        shadowOf(dialog).clickOnItem(0);
        settle();
        assertEquals(item, stored().getEquipment().getFaceSlot1().getName());
        ToggleButton toggle = slotToggle(open(1));
        assertTrue(toggle.isChecked());
        // A checked toggle shows the equipped item's name as its on-text.
        assertEquals(item, toggle.getTextOn().toString());

        toggle.performClick();
        // The neutral button unequips the item; both storage and the reopened toggle must show the
        // slot empty.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertNull(stored().getEquipment().getFaceSlot1());
        assertFalse(slotToggle(open(1)).isChecked());
    }

    @Test
    public void equipmentTogglesShowOnlyTheirRowsItemsInTheirOwnSlots() throws Exception {
        CharacterSheet sheet = stored();
        // Two slots are filled directly in storage before the screen opens, so the tabs must
        // display them without any edits on screen.
        sheet.getEquipment().setFaceSlot1(EquipmentLoader.findItemsByCategory(EquipmentSlot.FACE, app).get(0));
        sheet.getEquipment().setRingsSlot2(EquipmentLoader.findItemsByCategory(EquipmentSlot.RINGS, app).get(0));
        new CharacterRepository(app).updateCharacter(new CharacterSheet().toDto(sheet));
        RecyclerView equipment = open(1).findViewById(R.id.rvRecyclerView);

        // The face row's holder, bound again for the empty head row as a scrolled list does, shows nothing equipped.
        RecyclerView.ViewHolder face = equipment.findViewHolderForAdapterPosition(0);
        // The row must clear the toggle on bind; keeping the face row's checked state would fail
        // the next assertion.
        equipment.getAdapter().onBindViewHolder(face, 1);
        assertFalse(((ToggleButton) face.itemView.findViewById(R.id.tbInventoryEquipment_1)).isChecked());

        // A ring kept in slot 2 shows on toggle 2, and unequipping that toggle takes it off.
        int rings = Arrays.stream(EquipmentSlot.values()).filter(EquipmentSlot::isEnabled).collect(toList()).indexOf(EquipmentSlot.RINGS);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list scrolls and settles first.
        equipment.scrollToPosition(rings);
        settle();
        View row = equipment.findViewHolderForAdapterPosition(rings).itemView;
        ToggleButton second = row.findViewById(R.id.tbInventoryEquipment_2);
        assertFalse(((ToggleButton) row.findViewById(R.id.tbInventoryEquipment_1)).isChecked());
        assertTrue(second.isChecked());
        second.performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertNull(stored().getEquipment().getRingsSlot2());
    }

    @Test
    public void backgroundTraitsAreSaved() throws Exception {
        View backgrounds = open(4);
        backgrounds.findViewById(R.id.llPersonalityTraits).performClick();
        // type() fills the dialog's editText field and confirms with the positive button.
        type(ShadowAlertDialog.getLatestAlertDialog(), "Brave");
        backgrounds.findViewById(R.id.llExtraTrait).performClick();
        // The dialog title is built from the background's extra-trait heading.
        assertEquals("Update Scam", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        type(ShadowAlertDialog.getLatestAlertDialog(), "Loaded dice");

        backgrounds = open(4);
        assertEquals("Brave", text(backgrounds, R.id.tvPersonalityTraits));
        assertEquals("Loaded dice", text(backgrounds, R.id.tvExtraTrait));
        // The stored scams hold exactly the typed entry, not the typed entry plus other values.
        assertEquals(List.of("Loaded dice"), stored().getBackground().getScams());
    }

    @Test
    public void alignmentSexHeightWeightAndAgeAreSaved() throws Exception {
        View physical = open(5);
        physical.findViewById(R.id.llAlignment).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Spinner entries are chosen by their display text; a name that does not match leaves the
        // selection as it was.
        select(dialog.findViewById(R.id.sp_alignment), "Lawful Good");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        physical.findViewById(R.id.llSex).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        select(dialog.findViewById(R.id.sp_sex), "Male");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        physical.findViewById(R.id.llHeight).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The race bounds the feet: a Dwarf stands 4 to 5 feet.
        NumberPicker feet = dialog.findViewById(R.id.np_height_ft);
        assertEquals(4, feet.getMinValue());
        assertEquals(5, feet.getMaxValue());
        // 5 is the picker's maximum for this race, the highest value allowed.
        feet.setValue(5);
        ((NumberPicker) dialog.findViewById(R.id.np_height_in)).setValue(2);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        physical.findViewById(R.id.llWeight).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.np_weight)).setValue(180);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        physical.findViewById(R.id.llAge).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.np_age)).setValue(120);
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        physical = open(5);
        assertEquals("Lawful Good", text(physical, R.id.tvCharacterAlignment));
        assertEquals("Male", text(physical, R.id.tvCharacterSex));
        // Height is shown as feet, an apostrophe, then inches and a double quote.
        assertEquals("5' 2\"", text(physical, R.id.tvCharacterHeight));
        // Weight and age are shown with their "lbs" and "yrs" suffixes.
        assertEquals("180 lbs", text(physical, R.id.tvCharacterWeight));
        assertEquals("120 yrs", text(physical, R.id.tvCharacterAge));
    }

    @Test
    public void removingASpellLevelKeepsTheOtherLevels() throws Exception {
        View view = open(6);
        ListView spells = view.findViewById(R.id.lvcSpells);
        // This is the index of the level header row, not of a spell.
        int firstLevel = rows(view, R.id.lvcSpells).indexOf("1st Level");
        // getView builds a new row view for the header so it can be long-pressed without being on
        // screen.
        spells.getAdapter().getView(firstLevel, null, spells).performLongClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Removal takes two positive confirmations, one after the other.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

        // Removal restarts the screen; reopen() follows that intent and expects the spells tab.
        List<String> left = rows(reopen(CharacterActivity.RETURN_TO_SPELLS, 6), R.id.lvcSpells);
        assertTrue(left.contains("Eldritch Blast"));
        assertFalse(left.contains("Hex"));
    }

    @Test
    public void aLanguageAnInvocationAndAMetamagicAreRemoved() throws Exception {
        // Each case gives the tab, the list id, the row to remove, and the extra the restarted
        // screen must carry.
        Object[][] cases = {
                {11, R.id.lv_language, "Dwarvish", CharacterActivity.RETURN_TO_LANGUAGES},
                {12, R.id.lvcInvocations, "Agonizing Blast", CharacterActivity.RETURN_TO_INVOCATIONS},
                {13, R.id.lvcJalnonor, "Careful Spell", CharacterActivity.RETURN_TO_METAMAGICS}};
        for (Object[] c : cases) {
            int tab = (Integer) c[0];
            int list = (Integer) c[1];
            View view = open(tab);
            ListView listView = view.findViewById(list);
            int position = rows(view, list).indexOf(c[2]);
            // The listener is called directly with a null view, and the position is passed as the
            // id too.
            listView.getOnItemLongClickListener().onItemLongClick(listView, null, position, position);
            press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
            // reopen() also checks that the restarted screen returns to the same tab.
            assertFalse(rows(reopen((String) c[3], tab), list).contains(c[2]));
        }
    }

    @Test
    public void invocationAndMetamagicListsEmptiedElsewhereKeepNoOldRows() throws Exception {
        // Both pages are created and filled once before their lists are emptied in storage.
        open(12);
        tab(13);
        CharacterSheet sheet = stored();
        sheet.getClasses().forEach(characterClass -> {
            characterClass.getEldritchInvocations().clear();
            characterClass.getMetaMagics().clear();
        });
        // The change is saved while the screen stays open, so only showing the pages again can
        // pick it up.
        new CharacterRepository(app).updateCharacter(new CharacterSheet().toDto(sheet));
        // Each page reads the sheet again when it is shown again.
        assertEquals(List.of(), rows(tab(12), R.id.lvcInvocations));
        assertEquals(List.of(), rows(tab(13), R.id.lvcJalnonor));
    }

    @Test
    public void theAddButtonsOpenThePickerAndItsChoiceShowsOnTheSheet() throws Exception {
        Object[][] cases = {
                {11, R.id.btn_add_language, R.id.lv_language, ReturnType.LANGUAGE_SPECIFIC, CharacterActivity.RETURN_TO_LANGUAGES},
                {12, R.id.btnAddInvocation, R.id.lvcInvocations, ReturnType.ELDRITCH_INVOCATION_SPECIFIC, CharacterActivity.RETURN_TO_INVOCATIONS},
                {13, R.id.btnAddJalnonor, R.id.lvcJalnonor, ReturnType.JALNONOR_SPECIFIC, CharacterActivity.RETURN_TO_METAMAGICS}};
        for (Object[] c : cases) {
            int tab = (Integer) c[0];
            View view = open(tab);
            // The row count before adding, used later to check that exactly one row is added.
            int before = rows(view, (Integer) c[2]).size();
            view.findViewById((Integer) c[1]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // The picker's settings arrive as a serializable extra; each add button asks for one
            // selection of its own return type.
            PickerProperties properties = (PickerProperties) intent.getSerializableExtra(PickerWrapperActivity.PICKER_PROPERTIES);
            assertEquals(c[3], properties.getReturnType());
            assertEquals(1, properties.getSelection().getAmount());

            // The picker is built from the same intent the button started, just as the system
            // would start it.
            PickerWrapperActivity picker = Robolectric.buildActivity(PickerWrapperActivity.class, intent).setup().get();
            settle();
            RecyclerView options = picker.findViewById(R.id.rvRecyclerView);
            // The first option's name is kept so it can be found on the sheet afterwards.
            String chosen = ((PickerAdapter) options.getAdapter()).getItems().get(0).getName();
            options.findViewHolderForAdapterPosition(0).itemView.performClick();
            // Tapping the row selects the option; the fab confirms the choice.
            picker.findViewById(R.id.fab).performClick();
            settle();
            // Confirming starts the character screen again with the case's return extra.
            Intent back = shadowOf(picker).getNextStartedActivity();
            assertTrue(back.getBooleanExtra((String) c[4], false));
            // No tab is requested, so the tab shown afterwards comes only from the return extra.
            start(back, -1);
            assertEquals(tab, pager().getCurrentItem());
            List<String> after = rows(tab(tab), (Integer) c[2]);
            assertEquals(before + 1, after.size());
            assertTrue(after.contains(chosen));
        }
    }

    @Test
    public void theMenuOffersTheCharacterListOnlyWhenAFinishedCharacterExists() throws Exception {
        open(0);
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The character-select item is shown while a character that is not building exists.
        assertTrue(menu.findItem(R.id.action_character_select).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_create_character);
        assertEquals("dalvelia.dungeonsdragons.create_character.views.CreateCharacterActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        CharacterEntity entity = new CharacterRepository(app).getActiveCharacter();
        // Marking the only character as building leaves no finished one, so the item must be
        // hidden.
        entity.setBuilding(true);
        new CharacterRepository(app).updateCharacter(entity);
        // The screen is built again so the menu is recreated from the new state.
        open(0);
        menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.action_character_select).isVisible());
    }

    // ---- helpers: open the screen, reach a tab, work its dialogs ----

    private View open(int tab) throws Exception {
        // A plain intent with no extras, so the screen opens on whatever tab it defaults to before
        // tab() pages it.
        return start(new Intent(app, CharacterActivity.class), tab);
    }

    /** Follows the screen the last edit started and checks that it comes back on the given tab. */
    private View reopen(String extra, int tab) throws Exception {
        // Takes the newest intent the current screen started; each call removes it from the queue.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra(extra, false));
        start(intent, -1);
        assertEquals(tab, pager().getCurrentItem());
        return tab(tab);
    }

    private View start(Intent intent, int tab) throws Exception {
        activity = Robolectric.buildActivity(CharacterActivity.class, intent).setup().get();
        settle();
        // A negative tab leaves the pager where the screen put it and returns null, so callers can
        // check the screen's own tab choice.
        return tab < 0 ? null : tab(tab);
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.character_view_pager);
    }

    private View tab(int tab) throws Exception {
        // Paging happens without smooth scroll, so the page changes in one step before settle()
        // runs.
        pager().setCurrentItem(tab, false);
        settle();
        // This relies on getItem returning the fragment on screen; requireView throws if that
        // fragment has no view.
        return ((FragmentPagerAdapter) pager().getAdapter()).getItem(tab).requireView();
    }

    /** Waits for the view models' database work and the main thread, a few rounds. */
    private static void settle() throws Exception {
        // Several rounds run because a finished load can post work that starts another load.
        for (int i = 0; i < 4; i++) {
            CountDownLatch done = new CountDownLatch(1);
            // AsyncTask.execute uses AsyncTask's serial default executor, so this latch counts
            // down only after tasks queued there before it.
            AsyncTask.execute(done::countDown);
            // The test fails after ten seconds instead of waiting forever on stuck work.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            // a little time passes too, for work posted to the next frame (such as a menu refresh)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void press(AlertDialog dialog, int button) throws Exception {
        // The click alone can leave saves running, so press() always settles afterwards.
        dialog.getButton(button).performClick();
        settle();
    }

    private static void type(AlertDialog dialog, String text) throws Exception {
        ((EditText) dialog.findViewById(R.id.editText)).setText(text);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    private static void setAndLeave(View root, int id, String value) throws Exception {
        EditText field = root.findViewById(id);
        field.setText(value);
        // The focus listener is called directly with hasFocus false, which stands for the user
        // leaving the field, where the screen saves.
        field.getOnFocusChangeListener().onFocusChange(field, false);
        settle();
    }

    private static void select(Spinner spinner, String name) {
        // Every entry is checked; if the same name appears twice, the last one is selected.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (name.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
    }

    private static ToggleButton slotToggle(View coins) {
        RecyclerView equipment = coins.findViewById(R.id.rvRecyclerView);
        // Only works while adapter row 0 is laid out; otherwise the holder lookup returns null.
        return equipment.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tbInventoryEquipment_1);
    }

    private CharacterSheet stored() {
        // Reads storage again on every call, so each check sees the latest save.
        return new CharacterSheet().fromDto(new CharacterRepository(app).getActiveCharacter());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The names a list shows, whether its rows are plain names or ListRows. */
    private static List<String> rows(View root, int id) {
        Adapter adapter = ((ListView) root.findViewById(id)).getAdapter();
        List<String> names = new ArrayList<>();
        // A list without an adapter gives an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object row = adapter.getItem(i);
            // Header rows such as "1st Level" are not ListRows and are read through
            // String.valueOf.
            names.add(row instanceof ListRow ? ((ListRow) row).getName() : String.valueOf(row));
        }
        return names;
    }
}
