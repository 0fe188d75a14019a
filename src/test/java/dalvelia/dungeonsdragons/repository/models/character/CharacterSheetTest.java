/*
 * Checks the values a character sheet derives, each against a hand-worked number, using a fixed
 * level 3 high elf wizard built from inline JSON with Gson. Every test takes a fresh sheet from
 * wizard(), so changes made in one test, such as a level or equipment, do not carry into another.
 * The item helper builds equipment pieces whose armor class and modifiers are strings.
 */
package dalvelia.dungeonsdragons.repository.models.character;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

import R.CharismaScore;
import R.ConstitutionScore;
import R.DexterityScore;
import R.IntelligenceScore;
import R.StrengthScore;
import R.WisdomScore;
import app.inventory.CharacterEquipment;
import app.inventory.EquipmentItem;
import app.race.Race;
import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;

/**
 * The values the character screens show, computed by the sheet from its race, classes and
 * equipment. Each rule once.
 */
public class CharacterSheetTest {

    /**
     * Gson reads this relaxed JSON with unquoted names and single quotes; the race gives DEXTERITY
     * +2, and its one sub race gives INTELLIGENCE +1.
     */
    static final String ELF = "{name:'Elf', speed:30, abilityBonuses:{DEXTERITY:2}, traits:[{name:'Fey Ancestry'}],"
            + " subRaces:[{name:'High Elf', abilityBonuses:{INTELLIGENCE:1}, traits:[{name:'Cantrip'}]}]}";

    /**
     * Level 3 with 14 stored hit points and INTELLIGENCE and WISDOM saves; Perception feeds
     * passive perception, and the Alert feat's initiative 5 feeds initiative.
     */
    static final String WIZARD = "{name:'Wizard', level:3, hitPoints:14, hitDie:{rolls:1, face:6},"
            + " savingThrows:['INTELLIGENCE','WISDOM'], primaryAbilities:['INTELLIGENCE'],"
            + " proficiencies:[{name:'Perception'}], feats:[{name:'Alert', initiative:5}],"
            + " spells:[{name:'Magic Missile', level:'1'}],"
            + " subClasses:[{name:'School of Evocation', progressions:[{level:2, spells:[{name:'Burning Hands', level:'1'}]}]}]}";

    /** A level 3 high elf wizard: STR 8, DEX 14+2, CON 12, INT 15+1, WIS 13, CHA 10. */
    public static CharacterSheet wizard() {
        CharacterSheet sheet = new CharacterSheet();
        sheet.setPlayerName("Ann");
        sheet.setCharacterName("Elara");
        sheet.setStrength(new StrengthScore(8));
        sheet.setDexterity(new DexterityScore(14));
        sheet.setConstitution(new ConstitutionScore(12));
        sheet.setIntelligence(new IntelligenceScore(15));
        sheet.setWisdom(new WisdomScore(13));
        sheet.setCharisma(new CharismaScore(10));
        sheet.setRace(new Gson().fromJson(ELF, Race.class));
        sheet.getClasses().add(new Gson().fromJson(WIZARD, CharacterClass.class));
        return sheet;
    }

    public static EquipmentItem item(String name, String category, String armorClass, String modifiers) {
        EquipmentItem item = new EquipmentItem();
        item.setName(name);
        item.setCategory(category);
        item.setArmorClass(armorClass);
        item.setModifiers(modifiers);
        // Every item built here has strength "-".
        item.setStrength("-");
        return item;
    }

    @Test
    public void abilityModifiersAddRaceAndSubRaceBonuses() {
        CharacterSheet sheet = wizard();
        // Dexterity 14 + 2 = 16 gives (16 − 10) / 2 = 3; intelligence 15 + 1 = 16 also gives 3,
        // strength 8 gives −1 and charisma 10 gives 0.
        assertEquals(16, sheet.getDexterity().getScore(sheet));
        assertEquals(3, sheet.getDexterity().getModifier(sheet));
        assertEquals(3, sheet.getIntelligence().getModifier(sheet));
        assertEquals(-1, sheet.getStrength().getModifier(sheet));
        assertEquals(0, sheet.getCharisma().getModifier(sheet));
    }

    @Test
    public void savingThrowAddsProficiencyOnlyForTheClassSaves() {
        CharacterSheet sheet = wizard();
        // Intelligence is one of the class saves, so 3 + proficiency 2 = 5; dexterity is not, so
        // it stays at its modifier 3.
        assertEquals(5, sheet.getIntelligence().getSavingThrow(sheet));
        assertEquals(3, sheet.getDexterity().getSavingThrow(sheet));
    }

    @Test
    public void proficiencyBonusRisesEveryFourLevels() {
        CharacterSheet sheet = wizard();
        CharacterClass wizard = sheet.getClasses().iterator().next();
        // Level and expected bonus pairs, 4→2, 5→3, 9→4 and 20→6, matching 2 + (level − 1) / 4 in
        // integer division, for example 2 + 19 / 4 = 6.
        int[][] levelToBonus = {{4, 2}, {5, 3}, {9, 4}, {20, 6}};
        for (int[] pair : levelToBonus) {
            // Only the class level changes, and the sheet reads it again on each call.
            wizard.setLevel(pair[0]);
            assertEquals("level " + pair[0], pair[1], sheet.getProficiencyBonus());
        }
    }

    @Test
    public void armorClassFromArmorDexterityAndShield() {
        CharacterSheet sheet = wizard();
        CharacterEquipment equipment = new CharacterEquipment();
        equipment.setBodySlot1(item("Leather", "Light Armor", "11", "-"));
        sheet.setEquipment(equipment);
        // Light armor 11 plus the full dexterity modifier 3 gives 14.
        assertEquals(14, sheet.getArmorClass());

        // medium armor caps dexterity at +2; a "+1" shield gives 2 + 1
        equipment.setBodySlot1(item("Scale Mail", "Medium Armor", "14", "-"));
        equipment.setWeaponsSlot1(item("Shield +1", "Shield", "2", "+1"));
        // Scale mail 14 + capped dexterity 2 + shield 2 + 1 = 19.
        assertEquals(19, sheet.getArmorClass());
    }

    @Test
    public void hitPointsInitiativeAndPassiveWisdom() {
        CharacterSheet sheet = wizard();
        // Maximum hit points are the class's stored 14.
        assertEquals(14, sheet.getMaxHitPoints());
        // dexterity +3 and the Alert feat's +5
        assertEquals(8, sheet.getInitiative());
        // 10 + wisdom +1 + proficiency 2 for Perception
        assertEquals(13, sheet.getPassivePerception());
    }
}
