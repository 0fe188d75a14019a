/*
 * Holds one class as a character has it: name, description, hit die, level and hit points,
 * per-level progression rows, subclasses, primary abilities, saving throws, proficiencies, feats,
 * spells and the choices still to be made in selections. ClassCatalog fills a fresh instance
 * through the setters. Lists start empty, and any field whose JSON key is absent keeps its
 * default. The getters for feats, eldritch invocations and metaMagics sort the stored list in
 * place by name and then return that same list, so callers see and can change the live list.
 */
package dalvelia.dungeonsdragons.character.models.classes;

import R.Ability;
import app.classes.SubClass;

import invocation.EldritchInvocation;

import app.feats.Feat;

import app.proficiency.Proficiency;

import app.jalnonor.Jalnonor;


import dalvelia.dungeonsdragons.character.models.spells.Spell;
import dalvelia.dungeonsdragons.picker.models.Selection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CharacterClass implements Serializable {
    private String description, name;
    /**
     * Starts as a die of 0 rolls and 0 faces until setHitDie replaces it.
     */
    private HitDie hitDie = new HitDie();
    /**
     * Level begins at 1 and changes only through setLevel or levelUp; hitPoints starts at 0.
     */
    private int level = 1, hitPoints = 0;
    private List<ClassProgression> progressions = new ArrayList<>();
    private List<SubClass> subClasses = new ArrayList<>();
    private List<Ability> primaryAbilities = new ArrayList<>();
    private List<Proficiency> proficiencies = new ArrayList<>();
    private List<Ability> savingThrows = new ArrayList<>();
    private List<Feat> feats = new ArrayList<>();
    private List<Spell> spells = new ArrayList<>();
    private List<EldritchInvocation> eldritchInvocations = new ArrayList<>();
    private List<Jalnonor> metaMagics = new ArrayList<>();
    private Map<Ability, Integer> abilityBonuses = new HashMap<>(), multiClassPreReqs = new HashMap<>();
    /**
     * Choices still to be made; ClassCatalog appends to this list in place through getSelections
     * rather than through a setter.
     */
    private List<Selection> selections = new ArrayList<>();

    public void setName(String name) { this.name = name; }

    public void setPrimaryAbilities(List primaryAbilities) { this.primaryAbilities = primaryAbilities; }

    public void setProficiencies(List proficiencies) { this.proficiencies = proficiencies; }

    public void setProgressions(List progressions) { this.progressions = progressions; }

    public void setSavingThrows(List savingThrows) { this.savingThrows = savingThrows; }

    public void setSubClass(SubClass subClass) {
        // Collections.singletonList gives a fixed-size list, so after this call any add or remove
        // through getSubClasses throws UnsupportedOperationException.
        subClasses = Collections.singletonList(subClass);
    }

    public void setSubClasses(List subClasses) { this.subClasses = subClasses; }

    public List<EldritchInvocation> getEldritchInvocations() {
        // Sorting changes the order of the stored list on every call, and each element needs a
        // non-null name for the comparison.
        Collections.sort(eldritchInvocations, (ei1, ei2) -> compareInvocationsByName(ei1, ei2));

        return eldritchInvocations;
    }

    public List<Feat> getFeats() {
        Collections.sort(feats, (f1, f2) -> compareFeatsByName(f1, f2));

        return feats;
    }

    public HitDie getHitDie() { return hitDie; }

    public int getHitPoints() { return hitPoints; }

    public int getLevel() { return level; }

    public List<Jalnonor> getMetaMagics() {
        Collections.sort(metaMagics, (mm1, mm2) -> compareMetaMagicsByName(mm1, mm2));

        return metaMagics;
    }

    public String getName() { return name; }

    public List<Ability> getPrimaryAbilities() { return primaryAbilities; }

    public List<Proficiency> getProficiencies() { return proficiencies; }

    public List<Ability> getSavingThrows() { return savingThrows; }

    public List<ClassProgression> getProgressions() { return progressions; }

    public List<Selection> getSelections() { return selections; }

    public List<Spell> getSpells() { return spells; }

    /**
     * Returns a subclass only when exactly one is held, as after setSubClass; an empty list also
     * yields null.
     */
    public SubClass getSubClass() {
        if ( subClasses.isEmpty() ) {
            return null;
        } else if ( subClasses.size() > 1 ) {
            // More than one sub-class: there is no single one to return
            return null;
        } else {
            return subClasses.get(0);
        }
    }

    public List<SubClass> getSubClasses() { return subClasses; }

    public void levelUp() {
        // Goes through setLevel, so the level rises by exactly one, e.g. from 3 to 4, with no
        // upper bound.
        setLevel ( getLevel() + 1 );
    }

    private static int compareFeatsByName(Feat f1, Feat f2) {
        // String.compareTo is case-sensitive, so names with uppercase initials sort before
        // lowercase ones: "Zeal" comes before "alert".
        return f1.getName().compareTo(f2.getName());
    }

    private static int compareInvocationsByName(EldritchInvocation ei1, EldritchInvocation ei2) {
        return ei1.getName().compareTo(ei2.getName());
    }

    private static int compareMetaMagicsByName(Jalnonor mm1, Jalnonor mm2) {
        return mm1.getName().compareTo(mm2.getName());
    }

    public void setDescription(String description) { this.description = description; }

    public void setHitDie(HitDie hitDie) { this.hitDie = hitDie; }

    public void setHitPoints(int hitPoints) { this.hitPoints = hitPoints; }

    public void setLevel(int level) { this.level = level; }

    /**
     * Stores the map as given; when built by ClassCatalog its keys are Ability values and its
     * values are minimum scores.
     */
    public void setMultiClassPreReqs(Map multiClassPreReqs) { this.multiClassPreReqs = multiClassPreReqs; }
}
