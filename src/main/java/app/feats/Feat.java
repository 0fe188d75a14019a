/*
 * Holds one feat's effects and its entry requirements, and checks those requirements against a
 * CharacterSheet. FeatLoader.parseFeat builds each instance through the setters and appends
 * pending choices through getSelections. The effect fields only hold values: no method here
 * applies them to a character. meetsPrerequisites reads only the preReq fields, so a feat built
 * with none of them set passes every check.
 */
package app.feats;

import R.Ability;

import org.apache.commons.lang3.ObjectUtils;

import dalvelia.dungeonsdragons.character.models.features.Feature;
import dalvelia.dungeonsdragons.character.models.spells.Spell;
import dalvelia.dungeonsdragons.picker.models.Selection;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import app.proficiency.Proficiency;
import languages.Language;
import dnd.skills.Skill;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Feat implements Serializable {

    /**
     * Numeric effects start at 0, so a feat whose JSON omits a key adds nothing for it.
     */
    private int initiative = 0;
    private int hp = 0;
    private int speed = 0;
    private int luck = 0;
    private int maneuvers = 0;

    /**
     * Collections start empty rather than null, so callers can iterate them or append to them
     * without a null check. Each setter below swaps in the passed reference and does not copy it.
     */
    private List<Spell> spells = new ArrayList<>();
    private List<Proficiency> proficiencies = new ArrayList<>();
    private List<Language> languages = new ArrayList<>();
    private Map<Ability, Integer> abilityBonuses = new HashMap<>();
    private Map<Skill, Integer> skillBonuses = new HashMap<>();
    /**
     * Choices the player still has to make, such as picking abilities, skills or spells.
     * FeatLoader appends to this list through getSelections rather than through a setter.
     */
    private List<Selection> selections = new ArrayList<>();

    /**
     * Minimum ability scores; a value of 0 or below means "no requirement" because
     * meetsPrerequisites skips any threshold that is not above zero.
     */
    private int preReqStrength = 0;
    private int preReqDexterity = 0;
    private int preReqConstitution = 0;
    private int preReqIntelligence = 0;
    private int preReqWisdom = 0;
    private int preReqCharisma = 0;
    private boolean preReqSpellcasting = false;
    /**
     * Proficiencies the character must already have. An empty list, or null set through the
     * setter, imposes no requirement.
     */
    private List<Proficiency> preReqProficiencies = new ArrayList<>();

    /**
     * Both stay null until set; FeatLoader always supplies a description but sets the name only
     * when the JSON has one.
     */
    private String description;
    private String name;

    /**
     * The match ignores case, so a feature named "SPELLCASTING" or "spellcasting" also satisfies
     * the spellcasting prerequisite.
     */
    private static boolean isSpellcastingFeature(Feature feature){
        return feature.getName().equalsIgnoreCase("Spellcasting");
    }

    public void setPreReqStrength(int preReqStrength) {
        this.preReqStrength = preReqStrength;
    }

    public void setPreReqWisdom(int preReqWisdom) {
        this.preReqWisdom = preReqWisdom;
    }

    public void setProficiencies(List proficiencies) {
        this.proficiencies = proficiencies;
    }

    public void setSkillBonuses(Map skillBonuses) {
        this.skillBonuses = skillBonuses;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setSpells(List spells) {
        this.spells = spells;
    }

    public String getDescription() {
        return description;
    }

    public int getHp() {
        return hp;
    }

    public int getInitiative() {
        return initiative;
    }

    public String getName() {
        return name;
    }

    /**
     * Getters return the live collections, so changes a caller makes to them change this feat.
     */
    public List<Proficiency> getProficiencies() {
        return proficiencies;
    }

    public List<Selection> getSelections() {
        return selections;
    }

    public Map<Skill, Integer> getSkillBonuses() {
        return skillBonuses;
    }

    public int getSpeed() {
        return speed;
    }

    public List<Spell> getSpells() {
        return spells;
    }

    /**
     * The checks run in a fixed order and the first failure returns false. For example, with
     * preReqStrength 13 and a strength score of 12 the result is false, whatever the other fields
     * hold. The spellcasting check needs at least one feature named Spellcasting.
     */
    public boolean meetsPrerequisites(CharacterSheet character) {
        if (this.preReqStrength > 0 && character.getStrength().getScore() < this.preReqStrength) {
            return false;
        }
        if (this.preReqDexterity > 0 && character.getDexterity().getScore() < this.preReqDexterity) {
            return false;
        }
        if (this.preReqConstitution > 0 && character.getConstitution().getScore() < this.preReqConstitution) {
            return false;
        }
        if (this.preReqIntelligence > 0 && character.getIntelligence().getScore() < this.preReqIntelligence) {
            return false;
        }
        if (this.preReqWisdom > 0 && character.getWisdom().getScore() < this.preReqWisdom) {
            return false;
        }
        if (this.preReqCharisma > 0 && character.getCharisma().getScore() < this.preReqCharisma) {
            return false;
        }
        if (this.preReqSpellcasting && character.getFeatures().stream().noneMatch(feature -> isSpellcastingFeature(feature))) {
            return false;
        }
        // ObjectUtils.isEmpty is true for both null and an empty list. Otherwise every listed
        // proficiency must be found, by equals, in the character's skills collection.
        return ObjectUtils.isEmpty(preReqProficiencies) || character.getSkills().containsAll(preReqProficiencies);
    }

    public void setAbilityBonuses(Map abilityBonuses) {
        this.abilityBonuses = abilityBonuses;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHp(int hp) {
        this.hp = hp;
    }

    public void setInitiative(int initiative) {
        this.initiative = initiative;
    }

    public void setLanguages(List languages) {
        this.languages = languages;
    }

    public void setLuck(int luck) {
        this.luck = luck;
    }

    public void setManeuvers(int maneuvers) {
        this.maneuvers = maneuvers;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreReqCharisma(int preReqCharisma) {
        this.preReqCharisma = preReqCharisma;
    }

    public void setPreReqConstitution(int preReqConstitution) {
        this.preReqConstitution = preReqConstitution;
    }

    public void setPreReqDexterity(int preReqDexterity) {
        this.preReqDexterity = preReqDexterity;
    }

    public void setPreReqIntelligence(int preReqIntelligence) {
        this.preReqIntelligence = preReqIntelligence;
    }

    public void setPreReqProficiencies(List preReqProficiencies) {
        this.preReqProficiencies = preReqProficiencies;
    }

    public void setPreReqSpellcasting(boolean preReqSpellcasting) {
        this.preReqSpellcasting = preReqSpellcasting;
    }
}
