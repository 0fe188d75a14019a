/*
 * One row of a class's level table. It holds the level and proficiency bonus, the features gained,
 * spell counts and slots, counters for rages, rage damage, ki, unarmored movement, sorcery points
 * and invocations, and the martial arts and sneak attack dice. ClassCatalog sets only the fields
 * present in a row's JSON, so the rest keep these defaults: level 1, every count 0, both dice at 0
 * rolls of 0 faces, and empty feature and slot collections.
 */
package dalvelia.dungeonsdragons.character.models.classes;

import dalvelia.dungeonsdragons.character.models.features.Feature;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ClassProgression implements Serializable {
    private int level = 1, proficiencyBonus = 0;
    private List<Feature> features = new ArrayList<>();
    private int cantripsKnown = 0, spellsKnown = 0, rages = 0, rageDamage = 0, kiPoints = 0,
            unarmoredMovement = 0, sorceryPoints = 0, invocationsKnown = 0;
    /**
     * A set, so slots carry no order; each SpellSlot pairs a spell level with its slot count.
     */
    private Set<SpellSlot> spellSlotsPerLevel = new HashSet<>();
    private HitDie martialArts = new HitDie(), sneakAttack = new HitDie();

    public int getCantripsKnown() { return cantripsKnown; }

    public List<Feature> getFeatures() { return features; }

    public int getLevel() { return level; }

    public Set<SpellSlot> getSpellSlotsPerLevel() { return spellSlotsPerLevel; }

    public void setCantripsKnown(int cantripsKnown) {
        this.cantripsKnown = cantripsKnown;
    }

    /**
     * Replaces the list wholesale; the caller's own list becomes the stored one.
     */
    public void setFeatures(List features) { this.features = features; }

    public void setInvocationsKnown(int invocationsKnown) {
        this.invocationsKnown = invocationsKnown;
    }

    public void setKiPoints(int kiPoints) { this.kiPoints = kiPoints; }

    public void setLevel(int level) { this.level = level; }

    public void setMartialArts(HitDie martialArts) { this.martialArts = martialArts; }

    public void setProficiencyBonus(int proficiencyBonus) { this.proficiencyBonus = proficiencyBonus; }

    public void setRageDamage(int rageDamage) { this.rageDamage = rageDamage; }

    public void setRages(int rages) { this.rages = rages; }

    public void setSneakAttack(HitDie sneakAttack) { this.sneakAttack = sneakAttack; }

    public void setSorceryPoints(int sorceryPoints) { this.sorceryPoints = sorceryPoints; }

    public void setSpellSlotsPerLevel(Set spellSlotsPerLevel) {
        this.spellSlotsPerLevel = spellSlotsPerLevel;
    }

    public void setSpellsKnown(int spellsKnown) { this.spellsKnown = spellsKnown; }

    public void setUnarmoredMovement(int unarmoredMovement) {
        this.unarmoredMovement = unarmoredMovement;
    }
}
