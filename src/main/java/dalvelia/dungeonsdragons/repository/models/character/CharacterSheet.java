/*
 * Holds one tabletop character's identity, body details, six ability scores, race, gender,
 * background, alignment, classes and equipment, and derives sheet values from them on each call.
 * Armor class, speed, hit points, level and bonuses are computed, while skills, spells, languages,
 * features and traits are gathered from race, subraces, background, classes, subclasses and feats,
 * then sorted by name. These build on each other: getSkills draws on getResistances,
 * getClassTraits and getFeatures, and proficiency checks add getProficiencyBonus, which rests on
 * getLevel. toDto and toJson turn a sheet into a CharacterEntity holding a JSON object, and
 * fromDto rebuilds a new sheet from one.
 */
package dalvelia.dungeonsdragons.repository.models.character;

import R.AbilityScore;
import R.CharismaScore;
import R.ConstitutionScore;
import R.DexterityScore;
import R.IntelligenceScore;
import R.StrengthScore;
import R.WisdomScore;

import dnd.alignment.Alignment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonElement;

import app.feats.Feat;

import app.nav.DistinctFilters;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

import app.inventory.CharacterEquipment;
import app.model.Gender;
import background.Background;
import languages.Language;
import app.proficiency.Proficiency;
import app.race.Race;
import app.race2.SubRace;
import dnd.skills.Skill;
import entities.CharacterEntity;

import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.character.models.classes.ClassProgression;
import dalvelia.dungeonsdragons.character.models.classes.SubClassProgression;
import dalvelia.dungeonsdragons.character.models.features.Feature;
import dalvelia.dungeonsdragons.character.models.spells.Spell;
import dnd.race.Trait;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Setters replace fields directly and nothing derived is cached, so every computed getter reflects
 * the fields as they are at the moment it is called.
 */
public class CharacterSheet {

    /**
     * Numbers start at 0 and flags at false; fromDto keeps these defaults for any key absent from
     * the stored JSON, and equals, hashCode and toJson cover all of them.
     */
    private int experience = 0;
    private int heightFt = 0;
    private int heightIn = 0;
    private int weight = 0;
    private int age = 0;
    private boolean active = false;
    private boolean building = false;
    private boolean inspiration = false;
    private boolean advantage = false;
    private boolean disadvantage = false;

    /**
     * All three start null. fromDto restores characterId from the entity field, while the two
     * names come from the JSON and are set only when non-blank.
     */
    private String characterId;
    private String playerName;
    private String characterName;

    /**
     * Raw-typed setClasses and fromDto replace this set as a whole. As a HashSet it keeps only one
     * of any classes that CharacterClass.equals treats as equal, and its iteration order is
     * unspecified, so the lists gathered from it are sorted by name before being returned.
     */
    private Set<CharacterClass> classes = new HashSet<CharacterClass>();

    /**
     * Each score starts as its own subclass with a base of 0, so modifier lookups work before
     * anything is loaded. toJson stores only getBaseScore, and fromDto rebuilds the same subclass
     * from that number.
     */
    private AbilityScore strength = new StrengthScore(0);
    private AbilityScore dexterity = new DexterityScore(0);
    private AbilityScore constitution = new ConstitutionScore(0);
    private AbilityScore intelligence = new IntelligenceScore(0);
    private AbilityScore wisdom = new WisdomScore(0);
    private AbilityScore charisma = new CharismaScore(0);

    /**
     * These start null. The derived getters check race, background and equipment for null before
     * reading them, and toJson leaves out each of these keys when the field is null.
     */
    private Alignment alignment;

    private Race race;
    private Gender gender;
    private Background background;

    private CharacterEquipment equipment;

    /**
     * Nullable key: toDto copies it to the entity only when set, and equals and hashCode include
     * it, so two sheets with identical content but different ids are unequal.
     */
    private Integer id;

    public int getWeight() {
        return weight;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public AbilityScore getWisdom() {
        return wisdom;
    }

    public void setBuilding(boolean building) {
        this.building = building;
    }

    public boolean isActive() {
        return active;
    }

    public void setCharacterId(String characterId) {
        this.characterId = characterId;
    }

    public boolean isAdvantage() {
        return advantage;
    }

    public void setCharacterName(String characterName) {
        this.characterName = characterName;
    }

    public boolean isBuilding() {
        return building;
    }

    public void setCharisma(AbilityScore charisma) {
        this.charisma = charisma;
    }

    public boolean isDisadvantage() {
        return disadvantage;
    }

    /**
     * Takes a raw Set, so any element type is accepted without a check; the streams that later
     * treat each element as a CharacterClass rely on callers passing only classes.
     */
    public void setClasses(Set classes) {
        this.classes = classes;
    }

    public boolean isInspiration() {
        return inspiration;
    }

    public void setConstitution(AbilityScore constitution) {
        this.constitution = constitution;
    }

    public void setDexterity(AbilityScore dexterity) {
        this.dexterity = dexterity;
    }

    public void setDisadvantage(boolean disadvantage) {
        this.disadvantage = disadvantage;
    }

    public void setEquipment(CharacterEquipment equipment) {
        this.equipment = equipment;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public void setHeightFt(int heightFt) {
        this.heightFt = heightFt;
    }

    public void setHeightIn(int heightIn) {
        this.heightIn = heightIn;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * equals calls other.canEqual(this) after its own instanceof test, so a subclass overriding
     * this method can refuse equality with a plain sheet and keep equals symmetric.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof CharacterSheet;
    }

    public void setInspiration(boolean inspiration) {
        this.inspiration = inspiration;
    }

    /**
     * Starts from an empty map, copies the race's ability bonuses, then the selected subrace's
     * bonuses from getSubRace. Because of putAll, a key present in both ends with the subrace
     * value: race {A=2} with subrace {A=1, B=1} yields {A=1, B=1}. Without a race the map is
     * empty. Unlike getResistances, which walks every entry of getSubRaces, only getSubRace is
     * read here.
     */
    public Map getRaceAttributes() {
        Map data = new HashMap();
        if (race != null) {
            if (!race.getAbilityBonuses().isEmpty()) {
                data.putAll(race.getAbilityBonuses());
            }
            if (race.getSubRace() != null) {
                SubRace subRace = race.getSubRace();
                if (!subRace.getAbilityBonuses().isEmpty()) {
                    data.putAll(subRace.getAbilityBonuses());
                }
            }
        }
        return data;
    }

    public void setIntelligence(AbilityScore intelligence) {
        this.intelligence = intelligence;
    }

    public int getAge() {
        return age;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public void setRace(Race race) {
        this.race = race;
    }

    /**
     * Starts at 10. Armor in the body slot replaces that base with its own parsed armor class,
     * adds its stripped bonus and then the dexterity modifier: in full for light armor, capped at
     * 2 for medium, and not at all for any other category. Only when the body slot is empty can a
     * torso item with a non-blank armor class replace the base. A shield bonus is added last.
     * Example: medium armor "14" with "+1", dexterity modifier 3 and a plain shield give 14 + 1 +
     * 2 + 2 = 19. With no equipment the result is 10.
     */
    public int getArmorClass() {
        int base = 10;
        int baseAC = base;
        // The sheet passes itself to getModifier. The Integer result is unboxed when added, so the
        // dexterity score must be non-null and must return a number.
        Integer dexterityModifier = getDexterity().getModifier(this);
        int extraBonus = 0;
        CharacterEquipment equipment = getEquipment();
        if (equipment != null) {
            if (getEquipment().getBodySlot1() != null) {
                // An armor class that is blank or not a whole number is printed and ignored,
                // leaving the base at 10, but the bonus and dexterity steps below still run.
                try {
                    baseAC = Integer.valueOf(getEquipment().getBodySlot1().getArmorClass());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Characters other than digits and the minus sign are stripped before parsing, so a
                // bonus of "+1" adds 1 and "-1" takes 1 away. A blank bonus or "-" adds nothing.
                if (StringUtils.isNotBlank(getEquipment().getBodySlot1().getModifiers()) && !getEquipment().getBodySlot1().getModifiers().equalsIgnoreCase("-")) {
                    // This parse sits outside any try, so a bonus that strips to nothing, such as
                    // "AC", throws NumberFormatException out of getArmorClass.
                    baseAC += Integer.valueOf(getEquipment().getBodySlot1().getModifiers().replaceAll("[^0-9-]", ""));
                }
                // A Java string switch matches case-sensitively and throws NullPointerException on
                // a null category, unlike the shield test below, which ignores case.
                String category = getEquipment().getBodySlot1().getCategory();
                String pros = category;
                switch (pros) {
                    case "Light Armor": {
                        baseAC += dexterityModifier;
                        break;
                    }
                    case "Medium Armor": {
                        // medium armor caps the dexterity bonus at 2
                        if (dexterityModifier > 2) {
                            dexterityModifier = 2;
                        }
                        baseAC += dexterityModifier;
                        break;
                    }
                    default:
                        break;
                }
            } else if (getEquipment().getTorsoSlot1() != null && StringUtils.isNotBlank(getEquipment().getTorsoSlot1().getArmorClass())) {
                try {
                    baseAC = Integer.valueOf(getEquipment().getTorsoSlot1().getArmorClass());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // Each weapon slot holding a shield assigns extraBonus rather than adding to it. With
            // shields in several slots, only the last one checked counts. A shield gives 2 plus
            // its stripped bonus, so "+1" makes 3 and "-1" makes 1.
            if (getEquipment().getWeaponsSlot1() != null && getEquipment().getWeaponsSlot1().getCategory().equalsIgnoreCase("Shield")) {
                if (StringUtils.isNotBlank(getEquipment().getWeaponsSlot1().getModifiers()) && !getEquipment().getWeaponsSlot1().getModifiers().equalsIgnoreCase("-")) {
                    extraBonus = Integer.valueOf(getEquipment().getWeaponsSlot1().getModifiers().replaceAll("[^0-9-]", ""));
                    extraBonus += 2;
                } else {
                    extraBonus = 2;
                }
            }
            if (getEquipment().getWeaponsSlot2() != null && getEquipment().getWeaponsSlot2().getCategory().equalsIgnoreCase("Shield")) {
                if (StringUtils.isNotBlank(getEquipment().getWeaponsSlot2().getModifiers()) && !getEquipment().getWeaponsSlot2().getModifiers().equalsIgnoreCase("-")) {
                    extraBonus = Integer.valueOf(getEquipment().getWeaponsSlot2().getModifiers().replaceAll("[^0-9-]", ""));
                    extraBonus += 2;
                } else {
                    extraBonus = 2;
                }
            }
            if (getEquipment().getWeaponsSlot3() != null && getEquipment().getWeaponsSlot3().getCategory().equalsIgnoreCase("Shield")) {
                if (StringUtils.isNotBlank(getEquipment().getWeaponsSlot3().getModifiers()) && !getEquipment().getWeaponsSlot3().getModifiers().equalsIgnoreCase("-")) {
                    extraBonus = Integer.valueOf(getEquipment().getWeaponsSlot3().getModifiers().replaceAll("[^0-9-]", ""));
                    extraBonus += 2;
                } else {
                    extraBonus = 2;
                }
            }
        }
        return baseAC + extraBonus;
    }

    public void setStrength(AbilityScore strength) {
        this.strength = strength;
    }

    public Background getBackground() {
        return background;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getCharacterId() {
        return characterId;
    }

    public void setWisdom(AbilityScore wisdom) {
        this.wisdom = wisdom;
    }

    public String getInspirationLabel() {
        if (isInspiration()){
            return "Yes";
        } else {
            return "No";
        }
    }

    /**
     * Reads only from the argument, never from the receiver. active and building are written both
     * as entity fields and inside the JSON text; fromDto takes them from the entity fields.
     */
    public CharacterEntity toDto(CharacterSheet character){
        CharacterEntity en = new CharacterEntity();
        // A null id is not copied, so the entity keeps whatever id it was constructed with.
        if (character.getId() != null){
            en.setId(character.getId());
        }
        en.setCharacterId(character.getCharacterId());
        en.setActive(character.isActive());
        en.setBuilding(character.isBuilding());

        // A new empty sheet is enough as the receiver because toJson reads only its argument.
        String data = new CharacterSheet().toJson(character).getAsJsonObject().toString();
        en.setData(data);
        return en;
    }

    public String getCharacterName() {
        return characterName;
    }

    /**
     * Builds a flat JSON object from the argument alone. Numbers and flags are written as
     * primitives and ability scores as their base score. Race, gender, alignment, equipment and
     * background are written as Gson-encoded JSON text stored inside a string property, so they
     * appear double-encoded. Classes are instead nested as real objects. fromDto mirrors this
     * layout, so changing how a key is written here requires changing how it is read there.
     */
    public JsonElement toJson(CharacterSheet sheet){
        JsonObject data = new JsonObject();
        data.addProperty("characterId", sheet.getCharacterId());
        data.addProperty("active", sheet.isActive());
        data.addProperty("building", sheet.isBuilding());
        data.addProperty("playerName", sheet.getPlayerName());
        data.addProperty("characterName", sheet.getCharacterName());
        data.addProperty("experience", sheet.getExperience());

        data.addProperty("heightFt", sheet.getHeightFt());
        data.addProperty("heightIn", sheet.getHeightIn());
        data.addProperty("weight", sheet.getWeight());
        data.addProperty("age", sheet.getAge());

        data.addProperty("inspiration", sheet.isInspiration());
        data.addProperty("advantage", sheet.isAdvantage());
        data.addProperty("disadvantage", sheet.isDisadvantage());

        if (sheet.getStrength() != null){
            data.addProperty("strength", sheet.getStrength().getBaseScore());
        }
        if (sheet.getDexterity() != null){
            data.addProperty("dexterity", sheet.getDexterity().getBaseScore());
        }
        if (sheet.getConstitution() != null){
            data.addProperty("constitution", sheet.getConstitution().getBaseScore());
        }
        if (sheet.getIntelligence() != null){
            data.addProperty("intelligence", sheet.getIntelligence().getBaseScore());
        }
        if (sheet.getWisdom() != null){
            data.addProperty("wisdom", sheet.getWisdom().getBaseScore());
        }
        if (sheet.getCharisma() != null){
            data.addProperty("charisma", sheet.getCharisma().getBaseScore());
        }

        if (sheet.getRace() != null){
            // The Gson output is stored as a string, not as a nested object, and fromDto reads it
            // back with getAsString and parses it a second time. A key that is left out for a null
            // field leaves the loaded sheet's null default in place.
            data.addProperty("race", new Gson().toJson(sheet.getRace()));
        }
        if (sheet.getGender() != null){
            data.addProperty("gender", new Gson().toJson(sheet.getGender()));
        }

        if (sheet.getAlignment() != null){
            data.addProperty("alignment", new Gson().toJson(sheet.getAlignment()));
        }

        if (sheet.getEquipment() != null){
            data.addProperty("equipment", new Gson().toJson(sheet.getEquipment()));
        }

        if (sheet.getBackground() != null){
            data.addProperty("background", new Gson().toJson(sheet.getBackground()));
        }

        // ObjectUtils.isEmpty is true for a null or empty set, so a sheet without classes has no
        // classes key and fromDto keeps its default empty set. Otherwise each class becomes an
        // object with the single key class.
        if (!ObjectUtils.isEmpty(sheet.getClasses())){
            JsonArray array = new JsonArray();
            for(CharacterClass aClass: sheet.getClasses()){
                JsonObject object = new JsonObject();
                // The class is converted to text and parsed back, so it is nested as an object.
                // fromDto reads it as a tree, not as text.
                object.add("class", new JsonParser().parse(new Gson().toJson(aClass)));
                array.add(object);
            }
            data.add("classes", array);
        }

        return data;
    }

    public AbilityScore getCharisma() {
        return charisma;
    }

    /**
     * Creates a new sheet rather than filling the receiver. id, characterId, active and building
     * come from the entity fields, and everything else from the JSON in getData. Each key is read
     * only when present, so an absent key leaves the new sheet's default. Nested objects are read
     * from the string form toJson writes, and classes from the nested array.
     */
    public CharacterSheet fromDto(CharacterEntity en) {
        CharacterSheet obj = new CharacterSheet();

        obj.setId(en.getId());
        obj.setCharacterId(en.getCharacterId());
        obj.setActive(en.isActive());
        obj.setBuilding(en.isBuilding());

        // The stored data must be a JSON object, because the parsed value is cast to
        // JsonObject.
        JsonObject data = (JsonObject)new JsonParser().parse(en.getData());

        // Names are read as strings and set only when non-blank, so an empty stored name leaves
        // the field null.
        if (data.has("playerName")) {
            if (StringUtils.isNotBlank(data.get("playerName").getAsString())) {
                obj.setPlayerName(data.get("playerName").getAsString());
            }
        }
        if (data.has("characterName")) {
            if (StringUtils.isNotBlank(data.get("characterName").getAsString())) {
                obj.setCharacterName(data.get("characterName").getAsString());
            }
        }
        if (data.has("experience")) {
            obj.setExperience(data.get("experience").getAsInt());
        }
        // Each number is wrapped back into the matching score subclass, the reverse of toJson
        // storing getBaseScore.
        if (data.has("strength")) {
            obj.setStrength(new StrengthScore(data.get("strength").getAsInt()));
        }
        if (data.has("dexterity")) {
            obj.setDexterity(new DexterityScore(data.get("dexterity").getAsInt()));
        }
        if (data.has("constitution")) {
            obj.setConstitution(new ConstitutionScore(data.get("constitution").getAsInt()));
        }
        if (data.has("intelligence")) {
            obj.setIntelligence(new IntelligenceScore(data.get("intelligence").getAsInt()));
        }
        if (data.has("wisdom")) {
            obj.setWisdom(new WisdomScore(data.get("wisdom").getAsInt()));
        }
        if (data.has("charisma")) {
            obj.setCharisma(new CharismaScore(data.get("charisma").getAsInt()));
        }

        if (data.has("heightFt")) {
            obj.setHeightFt(data.get("heightFt").getAsInt());
        }

        if (data.has("heightIn")) {
            obj.setHeightIn(data.get("heightIn").getAsInt());
        }

        if (data.has("weight")) {
            obj.setWeight(data.get("weight").getAsInt());
        }
        if (data.has("age")) {
            obj.setAge(data.get("age").getAsInt());
        }

        if (data.has("inspiration")) {
            obj.setInspiration(data.get("inspiration").getAsBoolean());
        }
        if (data.has("advantage")) {
            obj.setAdvantage(data.get("advantage").getAsBoolean());
        }
        if (data.has("disadvantage")) {
            obj.setDisadvantage(data.get("disadvantage").getAsBoolean());
        }

        if (data.has("alignment")) {
            if (StringUtils.isNotBlank(data.get("alignment").getAsString())) {
                // The value must be a JSON string holding Gson text, as toJson writes it;
                // getAsString extracts that text and Gson parses it into the object. A blank
                // string leaves the field null.
                obj.setAlignment(new Gson().fromJson(data.get("alignment").getAsString(), Alignment.class));
            }
        }
        if (data.has("equipment")) {
            if (StringUtils.isNotBlank(data.get("equipment").getAsString())) {
                obj.setEquipment(new Gson().fromJson(data.get("equipment").getAsString(), CharacterEquipment.class));
            }
        }
        if (data.has("background")) {
            if (StringUtils.isNotBlank(data.get("background").getAsString())) {
                obj.setBackground(new Gson().fromJson(data.get("background").getAsString(), Background.class));
            }
        }

        if (data.has("race")) {
            if (StringUtils.isNotBlank(data.get("race").getAsString())) {
                obj.setRace(new Gson().fromJson(data.get("race").getAsString(), Race.class));
            }
        }
        if (data.has("gender")) {
            if (StringUtils.isNotBlank(data.get("gender").getAsString())) {
                obj.setGender(new Gson().fromJson(data.get("gender").getAsString(), Gender.class));
            }
        }

        // Each array element must be a JSON object, and elements without a class key are skipped.
        // The class value is decoded straight from the tree. Two decoded classes that
        // CharacterClass.equals treats as equal collapse into one entry of the set.
        if (data.has("classes")) {
            JsonArray array = data.get("classes").getAsJsonArray();
            Set set = new HashSet<CharacterClass>();
            for(int x = 0; x < array.size(); x++){
                JsonObject object = array.get(x).getAsJsonObject();
                if (object.has("class")) {
                    set.add(new Gson().fromJson(object.get("class").getAsJsonObject(), CharacterClass.class));
                }
            }
            obj.setClasses(set);
        }

        return obj;
    }

    public Set<CharacterClass> getClasses() {
        return classes;
    }

    public AbilityScore getConstitution() {
        return constitution;
    }

    public AbilityScore getDexterity() {
        return dexterity;
    }

    public CharacterEquipment getEquipment() {
        return equipment;
    }

    public int getExperience() {
        return experience;
    }

    /**
     * Collects the feats of every class that has any, then sorts them by name ignoring case. The
     * list is rebuilt on each call and keeps duplicates, so the same feat from two classes appears
     * twice. With no classes the result is empty.
     */
    public List<Feat> getClassTraits(){
        List<Feat> results = new ArrayList<Feat>();
        if (!ObjectUtils.isEmpty(getClasses())){
            // allMatch is used only for its side effect and stops at the first false.
            // ArrayList.addAll returns false only when given an empty collection, and
            // hasClassSkills filters out classes whose feats isEmpty reports as empty.
            getClasses().stream().filter(charClass -> hasClassSkills(charClass)).allMatch(charClass -> addClassSkills(results, charClass));
        }
        // Each feat must have a non-null name, since compareItemNames calls compareToIgnoreCase on
        // it; "alert" sorts before "Brave".
        Collections.sort(results, (first, second) -> compareItemNames(first, second));
        return results;
    }

    /**
     * Compares the same fields hashCode uses, primitives first and then each reference, so equal
     * sheets always produce equal hash codes. Classes, race, equipment and the scores are compared
     * through their own equals methods.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof CharacterSheet)) return false;
        final CharacterSheet other = (CharacterSheet) o;
        if (!other.canEqual((Object) this)) return false;
        if (this.getExperience() != other.getExperience()) return false;
        if (this.getHeightFt() != other.getHeightFt()) return false;
        if (this.getHeightIn() != other.getHeightIn()) return false;
        if (this.getWeight() != other.getWeight()) return false;
        if (this.getAge() != other.getAge()) return false;
        if (this.isActive() != other.isActive()) return false;
        if (this.isBuilding() != other.isBuilding()) return false;
        if (this.isInspiration() != other.isInspiration()) return false;
        if (this.isAdvantage() != other.isAdvantage()) return false;
        if (this.isDisadvantage() != other.isDisadvantage()) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        // This null-safe test is repeated for each reference: two nulls count as equal, while one
        // null and one value do not.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$characterId = this.getCharacterId();
        final Object other$characterId = other.getCharacterId();
        if (this$characterId == null ? other$characterId != null : !this$characterId.equals(other$characterId))
            return false;
        final Object this$playerName = this.getPlayerName();
        final Object other$playerName = other.getPlayerName();
        if (this$playerName == null ? other$playerName != null : !this$playerName.equals(other$playerName))
            return false;
        final Object this$characterName = this.getCharacterName();
        final Object other$characterName = other.getCharacterName();
        if (this$characterName == null ? other$characterName != null : !this$characterName.equals(other$characterName))
            return false;
        final Object this$classes = this.getClasses();
        final Object other$classes = other.getClasses();
        if (this$classes == null ? other$classes != null : !this$classes.equals(other$classes)) return false;
        final Object this$alignment = this.getAlignment();
        final Object other$alignment = other.getAlignment();
        if (this$alignment == null ? other$alignment != null : !this$alignment.equals(other$alignment)) return false;
        final Object this$race = this.getRace();
        final Object other$race = other.getRace();
        if (this$race == null ? other$race != null : !this$race.equals(other$race)) return false;
        final Object this$gender = this.getGender();
        final Object other$gender = other.getGender();
        if (this$gender == null ? other$gender != null : !this$gender.equals(other$gender)) return false;
        final Object this$background = this.getBackground();
        final Object other$background = other.getBackground();
        if (this$background == null ? other$background != null : !this$background.equals(other$background))
            return false;
        final Object this$equipment = this.getEquipment();
        final Object other$equipment = other.getEquipment();
        if (this$equipment == null ? other$equipment != null : !this$equipment.equals(other$equipment)) return false;
        final Object this$strength = this.getStrength();
        final Object other$strength = other.getStrength();
        if (this$strength == null ? other$strength != null : !this$strength.equals(other$strength)) return false;
        final Object this$dexterity = this.getDexterity();
        final Object other$dexterity = other.getDexterity();
        if (this$dexterity == null ? other$dexterity != null : !this$dexterity.equals(other$dexterity)) return false;
        final Object this$constitution = this.getConstitution();
        final Object other$constitution = other.getConstitution();
        if (this$constitution == null ? other$constitution != null : !this$constitution.equals(other$constitution))
            return false;
        final Object this$intelligence = this.getIntelligence();
        final Object other$intelligence = other.getIntelligence();
        if (this$intelligence == null ? other$intelligence != null : !this$intelligence.equals(other$intelligence))
            return false;
        final Object this$wisdom = this.getWisdom();
        final Object other$wisdom = other.getWisdom();
        if (this$wisdom == null ? other$wisdom != null : !this$wisdom.equals(other$wisdom)) return false;
        final Object this$charisma = this.getCharisma();
        final Object other$charisma = other.getCharisma();
        if (this$charisma == null ? other$charisma != null : !this$charisma.equals(other$charisma)) return false;
        return true;
    }

    private static boolean hasClassSkills(CharacterClass charClass) { return !ObjectUtils.isEmpty(charClass.getFeats()); }

    private static boolean addClassSkills(List results, CharacterClass charClass) { return results.addAll(charClass.getFeats()); }

    private static int compareItemNames(Feat first, Feat second) { return first.getName().compareToIgnoreCase(second.getName()); }

    /**
     * Gathers background features first. Then, for each class, it adds the features of every class
     * progression at or below the class level, and does the same for the subclass progressions of
     * classes that have a subclass. Example: a level 3 class with progressions at levels 1 to 4
     * contributes levels 1, 2 and 3. The list is printed, then sorted by name ignoring case, and
     * duplicates stay.
     */
    public List<Feature> getFeatures(){
        List<Feature> results = new ArrayList<Feature>();
        if (background != null){
            if (!ObjectUtils.isEmpty(background.getFeatures())){
                results.addAll(background.getFeatures());
            }
        }

        if (!ObjectUtils.isEmpty(getClasses())){
            // forEach visits every class, since addLevelTraits returns nothing to stop on. The
            // subclass pass uses allMatch, but addSubclassTraits yields true for every class, so
            // it also visits every class with a subclass.
            getClasses().forEach(charClass -> addLevelTraits(results, charClass));
            getClasses().stream().filter(charClass -> hasSubclass(charClass)).allMatch(charClass -> addSubclassTraits(results, charClass));
        }

        // Prints in gathering order, before the sort, and runs on every call, including the calls
        // made by getSkills and getSpells.
        System.out.println("Features: ");
        Iterator it = results.iterator();
        while(it.hasNext()){
            System.out.println(((Feature)it.next()).getName());
        }
        Collections.sort(results, (first, second) -> compareFeatureNames(first, second));

        return results;
    }

    /**
     * The test is inclusive: a progression at the class's own level counts, so a level 1 class
     * receives its level 1 features.
     */
    private static boolean isLevelAtMost(CharacterClass charClass, ClassProgression progression) { return progression.getLevel() <= charClass.getLevel(); }

    // always true so that allMatch keeps going past levels without features
    private static boolean addLevelFeatures(List results, ClassProgression progression) { results.addAll(progression.getFeatures()); return true; }

    private static void addLevelTraits(List results, CharacterClass charClass) { charClass.getProgressions().stream().filter(progression -> isLevelAtMost(charClass, progression)).allMatch(progression -> addLevelFeatures(results, progression)); }

    private static boolean hasSubclass(CharacterClass charClass) { return charClass.getSubClass() != null; }

    private static boolean isSubclassLevelAtMost(CharacterClass charClass, SubClassProgression progression) { return progression.getLevel() <= charClass.getLevel(); }

    // always true so that allMatch keeps going past levels without features
    private static boolean addSubclassFeatures(List results, SubClassProgression progression) { results.addAll(progression.getFeatures()); return true; }

    /**
     * Returns the inner allMatch result, which is true for every class: addSubclassFeatures only
     * returns true, and allMatch over an empty stream is also true. Progressions above the class
     * level are filtered out first.
     */
    private static boolean addSubclassTraits(List results, CharacterClass charClass) { return charClass.getSubClass().getProgressions().stream().filter(progression -> isSubclassLevelAtMost(charClass, progression)).allMatch(progression -> addSubclassFeatures(results, progression)); }

    private static int compareFeatureNames(Feature first, Feature second) { return first.getName().compareToIgnoreCase(second.getName()); }

    public Gender getGender() {
        return gender;
    }

    public int getHeightFt() {
        return heightFt;
    }

    /**
     * Mixes the same fields as equals with the multiplier 59; flags add 79 or 97, and null
     * references add 43. Example: starting from 1, experience 0 gives 59, and heightFt 0 then
     * gives 3481. The int arithmetic wraps on overflow, as Java defines.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getExperience();
        result = result * PRIME + this.getHeightFt();
        result = result * PRIME + this.getHeightIn();
        result = result * PRIME + this.getWeight();
        result = result * PRIME + this.getAge();
        result = result * PRIME + (this.isActive() ? 79 : 97);
        result = result * PRIME + (this.isBuilding() ? 79 : 97);
        result = result * PRIME + (this.isInspiration() ? 79 : 97);
        result = result * PRIME + (this.isAdvantage() ? 79 : 97);
        result = result * PRIME + (this.isDisadvantage() ? 79 : 97);
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $characterId = this.getCharacterId();
        result = result * PRIME + ($characterId == null ? 43 : $characterId.hashCode());
        final Object $playerName = this.getPlayerName();
        result = result * PRIME + ($playerName == null ? 43 : $playerName.hashCode());
        final Object $characterName = this.getCharacterName();
        result = result * PRIME + ($characterName == null ? 43 : $characterName.hashCode());
        final Object $classes = this.getClasses();
        result = result * PRIME + ($classes == null ? 43 : $classes.hashCode());
        final Object $alignment = this.getAlignment();
        result = result * PRIME + ($alignment == null ? 43 : $alignment.hashCode());
        final Object $race = this.getRace();
        result = result * PRIME + ($race == null ? 43 : $race.hashCode());
        final Object $gender = this.getGender();
        result = result * PRIME + ($gender == null ? 43 : $gender.hashCode());
        final Object $background = this.getBackground();
        result = result * PRIME + ($background == null ? 43 : $background.hashCode());
        final Object $equipment = this.getEquipment();
        result = result * PRIME + ($equipment == null ? 43 : $equipment.hashCode());
        final Object $strength = this.getStrength();
        result = result * PRIME + ($strength == null ? 43 : $strength.hashCode());
        final Object $dexterity = this.getDexterity();
        result = result * PRIME + ($dexterity == null ? 43 : $dexterity.hashCode());
        final Object $constitution = this.getConstitution();
        result = result * PRIME + ($constitution == null ? 43 : $constitution.hashCode());
        final Object $intelligence = this.getIntelligence();
        result = result * PRIME + ($intelligence == null ? 43 : $intelligence.hashCode());
        final Object $wisdom = this.getWisdom();
        result = result * PRIME + ($wisdom == null ? 43 : $wisdom.hashCode());
        final Object $charisma = this.getCharisma();
        result = result * PRIME + ($charisma == null ? 43 : $charisma.hashCode());
        return result;
    }

    public int getHeightIn() {
        return heightIn;
    }

    /**
     * Maps each class to its hit die face through getClassLevel, drops repeated faces, sorts them
     * as integers and prefixes each with d, one per line. Example: classes with d10, d8 and d8
     * give d8 and d10 on two lines, since 8 sorts before 10 numerically. Without classes it
     * returns an empty string.
     */
    public String getHitDiceText(){
        if (!ObjectUtils.isEmpty(getClasses())){
            return getClasses().stream().map(c -> getClassLevel(c)).distinct().sorted().map(p -> formatHitDie(p)).collect(Collectors.joining("\n"));
        }
        return "";
    }

    /**
     * Sums getHitPoints over the non-null classes and never returns less than 1, so a sheet
     * without classes, or whose classes total 0, reports 1.
     */
    public int getMaxHitPoints() {
        int total = !ObjectUtils.isEmpty(getClasses()) ? getClasses().stream().filter(Objects::nonNull).mapToInt(CharacterClass::getHitPoints).sum(): 0;
        return total < 1 ? 1: total;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Returns the dexterity modifier plus the initiative of every class feat. getClassTraits is
     * rebuilt once for the test and again for the sum. Example: modifier 2 and feats with 5 and 0
     * give 7.
     */
    public int getInitiative(){
        int total = getDexterity().getModifier(this);
        return !ObjectUtils.isEmpty(getClassTraits()) ? total + getClassTraits().stream().mapToInt(Feat::getInitiative).sum() : total;
    }

    public AbilityScore getIntelligence() {
        return intelligence;
    }

    /**
     * Gathers race languages, then background languages, then the languages of every trait from
     * getResistances, which includes the traits of all listed subraces. The result is sorted by
     * name ignoring case, and duplicates are kept.
     */
    public List<Language> getLanguages(){
        List<Language> results = new ArrayList<Language>();

        if (race != null){
            if (!ObjectUtils.isEmpty(race.getLanguages())){
                results.addAll(race.getLanguages());
            }
        }

        if (background != null){
            if (!ObjectUtils.isEmpty(background.getLanguages())){
                results.addAll(background.getLanguages());
            }
        }

        if (!ObjectUtils.isEmpty(getResistances())){
            getResistances().stream().filter(trait -> hasRaceLanguages(trait)).allMatch(trait -> addRaceLanguages(results, trait));
        }

        Collections.sort(results, (first, second) -> compareLanguageNames(first, second));
        return results;
    }

    private static boolean hasRaceLanguages(Trait trait) { return !ObjectUtils.isEmpty(trait.getLanguages()); }

    private static boolean addRaceLanguages(List results, Trait trait) { return results.addAll(trait.getLanguages()); }

    private static int compareLanguageNames(Language first, Language second) { return first.getName().compareToIgnoreCase(second.getName()); }

    /**
     * Sums the levels of non-null classes, then clamps the total to 1..20. Example: levels 15 and
     * 8 give 23, reported as 20, and no classes give 1. getProficiencyBonus relies on this range.
     */
    public int getLevel() {
        int total = !ObjectUtils.isEmpty(getClasses()) ? getClasses().stream().filter(Objects::nonNull).mapToInt(CharacterClass::getLevel).sum(): 0;
        total = total > 20 ? 20 : total;
        return total < 1 ? 1 : total;
    }

    /**
     * The base is 10 plus the wisdom modifier, or 15 plus it with advantage; disadvantage then
     * subtracts 5, so the two flags together cancel back to 10. The proficiency bonus is added
     * when any skill is named Perception, ignoring case. Example: wisdom modifier 3, advantage
     * only and proficiency at level 5 give 18 + 3 = 21.
     */
    public int getPassivePerception(){
        Integer wis = getWisdom().getModifier(this);
        int total = wis + 10;
        if (advantage){
            total = wis + 15;
        }
        if (disadvantage){
            total = total - 5;
        }
        return !ObjectUtils.isEmpty(getSkills()) && getSkills().stream().anyMatch(proficiency -> isPerceptionProficiency(proficiency)) ? total + getProficiencyBonus() : total;
    }

    public String getPlayerName() {
        return playerName;
    }

    /**
     * Gathers proficiencies from race, background, classes, racial traits, class feats and
     * features, sorts them by name ignoring case, then filters them with
     * DistinctFilters.distinctByKey on the name. Collections.sort is stable, so entries with the
     * same name reach that filter in the gathering order above.
     */
    public List<Proficiency> getSkills(){
        List<Proficiency> results = new ArrayList<Proficiency>();

        if (race != null){
            if (!ObjectUtils.isEmpty(race.getProficiencies())){
                results.addAll(race.getProficiencies());
            }
        }

        if (background != null){
            if (!ObjectUtils.isEmpty(background.getProficiencies())){
                results.addAll(background.getProficiencies());
            }
        }

        if (!ObjectUtils.isEmpty(getClasses())){
            getClasses().stream().filter(charClass -> hasClassProficiencies(charClass)).allMatch(charClass -> addClassProficiencies(results, charClass));
        }

        if (!ObjectUtils.isEmpty(getResistances())){
            getResistances().stream().filter(trait -> hasRaceProficiencies(trait)).allMatch(trait -> addRaceProficiencies(results, trait));
        }

        if (!ObjectUtils.isEmpty(getClassTraits())){
            getClassTraits().stream().filter(feat -> hasFeatProficiencies(feat)).allMatch(feat -> addFeatProficiencies(results, feat));
        }

        // getFeatures is called twice here, and each call prints feature names to standard output.
        if (!ObjectUtils.isEmpty(getFeatures())){
            getFeatures().stream().filter(feature -> hasFeatureProficiencies(feature)).allMatch(feature -> addFeatureProficiencies(results, feature));
        }

        Collections.sort(results, (first, second) -> compareProficiencyNames(first, second));
        return (List)results.stream().filter(DistinctFilters.distinctByKey(Proficiency::getName)).collect(Collectors.toList());
    }

    private static boolean isPerceptionProficiency(Proficiency proficiency){ return proficiency.getName().equalsIgnoreCase("Perception"); }

    private static boolean addFeatureProficiencies(List results, Feature feature) { return results.addAll(feature.getProficiencies()); }

    private static int compareProficiencyNames(Proficiency first, Proficiency second) { return first.getName().compareToIgnoreCase(second.getName()); }

    private static boolean hasClassProficiencies(CharacterClass charClass) { return !ObjectUtils.isEmpty(charClass.getProficiencies()); }

    private static boolean addClassProficiencies(List results, CharacterClass charClass) { return results.addAll(charClass.getProficiencies()); }

    private static boolean hasRaceProficiencies(Trait trait) { return !ObjectUtils.isEmpty(trait.getProficiencies()); }

    private static boolean addRaceProficiencies(List results, Trait trait) { return results.addAll(trait.getProficiencies()); }

    private static boolean hasFeatProficiencies(Feat feat) { return !ObjectUtils.isEmpty(feat.getProficiencies()); }

    private static boolean addFeatProficiencies(List results, Feat feat) { return results.addAll(feat.getProficiencies()); }

    private static boolean hasFeatureProficiencies(Feature feature) { return !ObjectUtils.isEmpty(feature.getProficiencies()); }

    // the bonus starts at 2 and rises by one every four levels
    public int getProficiencyBonus(){
        int level = getLevel();
        int bonus = 2;
        if (level < 1) {
            return 2;
        } else if (level > 20) {
            return 6;
        } else {
            int currentLevel = 1;
            int progression = 1;
            // Walks the levels from 1, counting four levels per step, and after each fourth level
            // the bonus rises. Trace for level 5: the count reaches 4 at level 4, which raises the
            // bonus to 3 and resets the count, and level 5 then returns 3. Results: levels 1-4
            // give 2, 5-8 give 3, 9-12 give 4, 13-16 give 5 and 17-20 give 6.
            while (currentLevel <= level) {
                if (currentLevel == level){
                    return bonus;
                } else if ((progression % 4) == 0) {
                    bonus++;
                    progression = 1;
                } else {
                    progression++;
                }
                currentLevel++;
            }
        }
        return bonus;
    }

    /**
     * Labels the output Character(...) and lists every field, with nested objects shown through
     * their own toString.
     */
    public String toString() {
        return "Character(id=" + this.getId() + ", experience=" + this.getExperience() + ", heightFt=" + this.getHeightFt() + ", heightIn=" + this.getHeightIn() + ", weight=" + this.getWeight() + ", age=" + this.getAge() + ", active=" + this.isActive() + ", building=" + this.isBuilding() + ", inspiration=" + this.isInspiration() + ", advantage=" + this.isAdvantage() + ", disadvantage=" + this.isDisadvantage() + ", characterId=" + this.getCharacterId() + ", playerName=" + this.getPlayerName() + ", characterName=" + this.getCharacterName() + ", classes=" + this.getClasses() + ", alignment=" + this.getAlignment() + ", race=" + this.getRace() + ", gender=" + this.getGender() + ", background=" + this.getBackground() + ", equipment=" + this.getEquipment() + ", strength=" + this.getStrength() + ", dexterity=" + this.getDexterity() + ", constitution=" + this.getConstitution() + ", intelligence=" + this.getIntelligence() + ", wisdom=" + this.getWisdom() + ", charisma=" + this.getCharisma() + ")";
    }

    /**
     * Returns the class's hit die face, not its level; getHitDiceText turns each face into text
     * such as d8 through formatHitDie.
     */
    private static Integer getClassLevel(CharacterClass c) {
        return c.getHitDie().getFace();
    }

    private static String formatHitDie(Integer die){
        return "d" + die;
    }

    public Race getRace() {
        return race;
    }

    /**
     * Picks the modifier of the skill's ability, and an ability not listed in the switch falls to
     * default and contributes 0. Class feat bonuses for this skill are then added, plus the
     * proficiency bonus if any proficiency has the skill's name, ignoring case. Example: a
     * dexterity skill with modifier 3, one feat bonus of 1 and proficiency at level 9 gives 3 + 1
     * + 4 = 8.
     */
    public int getAbilityModifier(Skill skill){
        int modifier = 0;
        switch (skill.getAbility()) {
            case STRENGTH:
                modifier = getStrength().getModifier(this);
                break;
            case DEXTERITY:
                modifier = getDexterity().getModifier(this);
                break;
            case INTELLIGENCE:
                modifier = getIntelligence().getModifier(this);
                break;
            case WISDOM:
                modifier = getWisdom().getModifier(this);
                break;
            case CHARISMA:
                modifier = getCharisma().getModifier(this);
                break;
            default:
                break;
        }
        // Feat bonuses are looked up by the Skill key, so they depend on Skill's equals and
        // hashCode. Each bonus value must be an Integer, since getSkillBonus casts it.
        int mod = modifier + (getClassTraits().stream().filter(feat -> hasSkillBonus(skill, feat)).collect(Collectors.toList())).stream().mapToInt(feat -> getSkillBonus(skill, feat)).sum();
        return getSkills().stream().anyMatch(proficiency -> matchesSkill(skill, proficiency)) ? mod + getProficiencyBonus() : mod;
    }

    private static boolean hasSkillBonus(Skill skill, Feat feat) { return !feat.getSkillBonuses().isEmpty() && feat.getSkillBonuses().containsKey(skill); }

    private static int getSkillBonus(Skill skill, Feat feat) { return (Integer) feat.getSkillBonuses().get(skill); }

    private static boolean matchesSkill(Skill skill, Proficiency proficiency) { return proficiency.getName().equalsIgnoreCase(skill.getName()); }

    /**
     * Starts from the race speed, or 0 with no race. Racial traits and class feats can only raise
     * it: the largest positive speed among them replaces the current value rather than adding to
     * it. Heavy armor then costs 10 when its strength requirement exceeds the character's total
     * strength, unless there is no race or the race is named Dwarf. Example: race 25, a trait of
     * 30, and heavy armor needing 15 with strength 13 give 30 - 10 = 20. The result is never
     * negative.
     */
    public int getSpeed(){
        int speed = 0;
        if (race != null){
            speed = race.getSpeed();
        }
        if (!ObjectUtils.isEmpty(getResistances())) {
            for (Trait r : getResistances()) {
                if (r.getSpeed() > 0 && r.getSpeed() > speed) {
                    speed = r.getSpeed();
                }
            }
        }
        if (!ObjectUtils.isEmpty(getClassTraits())) {
            for (Feat f : getClassTraits()) {
                if (f.getSpeed() > 0 && f.getSpeed() > speed) {
                    speed = f.getSpeed();
                }
            }
        }
        // getCategory and the race name must be non-null when tested. A non-numeric strength
        // requirement is printed and costs nothing, and a blank or "-" requirement skips the
        // check.
        if (getEquipment() != null && getEquipment().getBodySlot1() != null && getEquipment().getBodySlot1().getCategory().equalsIgnoreCase("Heavy Armor") && getRace() != null && !getRace().getName().equalsIgnoreCase("Dwarf")){
            if (StringUtils.isNotBlank(getEquipment().getBodySlot1().getStrength()) && !getEquipment().getBodySlot1().getStrength().equalsIgnoreCase("-")){
                try{
                    int i = Integer.valueOf(getEquipment().getBodySlot1().getStrength());
                    if (i > getStrength().getTotalScore(this)){
                        speed = speed - 10;
                    }
                } catch(NumberFormatException e){
                    e.printStackTrace();
                }
            }
        }
        return speed >= 0 ? speed: 0;
    }

    /**
     * Gathers spells from classes, from subclasses at the class's current level, from class feats,
     * from racial traits and from features, then sorts them by name ignoring case. Duplicates are
     * kept, and getFeatures runs twice here, printing each time.
     */
    public List<Spell> getSpells(){
        List<Spell> results = new ArrayList<Spell>();
        if (!ObjectUtils.isEmpty(getClasses())){
            // hasClassSpells removes classes with no spells, so each addAll receives a non-empty
            // collection and returns true, and allMatch visits every remaining class. The subclass
            // pass that follows passes the class level to the subclass's getSpells.
            getClasses().stream().filter(charClass -> hasClassSpells(charClass)).allMatch(charClass -> addClassSpells(results, charClass));
            (getClasses().stream().filter(charClass -> hasSubClassSelected(charClass)).collect(Collectors.toList())).forEach(charClass -> addSubClassFeaturesAtLevel(results, charClass));
        }
        if (!ObjectUtils.isEmpty(getClassTraits())){
            getClassTraits().stream().filter(feat -> hasFeatSpells(feat)).allMatch(feat -> addFeatSpells(results, feat));
        }
        if (!ObjectUtils.isEmpty(getResistances())){
            getResistances().stream().filter(trait -> hasRaceSpells(trait)).allMatch(trait -> addRaceSpells(results, trait));
        }
        if (!ObjectUtils.isEmpty(getFeatures())){
            getFeatures().stream().filter(feature -> hasFeatureSpells(feature)).allMatch(feature -> addFeatureSpells(results, feature));
        }
        Collections.sort(results, (first, second) -> compareSpellNames(first, second));
        return results;
    }

    private static boolean hasClassSpells(CharacterClass charClass) { return !ObjectUtils.isEmpty(charClass.getSpells()); }

    private static boolean addClassSpells(List results, CharacterClass charClass) { return results.addAll(charClass.getSpells()); }

    private static boolean hasSubClassSelected(CharacterClass charClass) { return charClass.getSubClass() != null; }

    private static void addSubClassFeaturesAtLevel(List results, CharacterClass charClass) { results.addAll(charClass.getSubClass().getSpells(charClass.getLevel())); }

    private static boolean hasFeatSpells(Feat feat) { return !ObjectUtils.isEmpty(feat.getSpells()); }

    private static boolean addFeatSpells(List results, Feat feat) { return results.addAll(feat.getSpells()); }

    private static boolean hasRaceSpells(Trait trait) { return !ObjectUtils.isEmpty(trait.getSpells()); }

    private static boolean addRaceSpells(List results, Trait trait) { return results.addAll(trait.getSpells()); }

    private static boolean hasFeatureSpells(Feature feature) { return !ObjectUtils.isEmpty(feature.getFirstSpells()); }

    private static boolean addFeatureSpells(List results, Feature feature) { return results.addAll(feature.getFirstSpells()); }

    private static int compareSpellNames(Spell first, Spell second) { return first.getName().compareToIgnoreCase(second.getName()); }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAdvantage(boolean advantage) {
        this.advantage = advantage;
    }

    public AbilityScore getStrength() {
        return strength;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * Despite its name, this returns every racial trait, not only resistances. It takes the race's
     * traits plus the traits of each non-null entry of getSubRaces, not just the selected
     * getSubRace, and sorts them by name ignoring case. getLanguages, getSkills, getSpells and
     * getSpeed all draw on this list.
     */
    public List<Trait> getResistances(){
        List<Trait> results = new ArrayList<Trait>();

        if (race != null) {
            if (!ObjectUtils.isEmpty(race.getTraits())) {
                results.addAll(race.getTraits());
            }
            if (!ObjectUtils.isEmpty(race.getSubRaces())) {
                for (SubRace subRace : race.getSubRaces()) {
                    if (subRace != null){
                        if (!ObjectUtils.isEmpty(subRace.getTraits())) {
                            results.addAll(subRace.getTraits());
                        }
                    }
                }
            }
        }

        Collections.sort(results, (first, second) -> compareRaceNames(first, second));
        return results;
    }

    private static int compareRaceNames(Trait first, Trait second) { return first.getName().compareToIgnoreCase(second.getName()); }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

}
