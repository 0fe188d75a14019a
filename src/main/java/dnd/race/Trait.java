/*
 * Serializable bean describing one named trait: a description, a speed, and lists of draconic
 * ancestries, languages, proficiencies, selections and spells. Every list field starts empty
 * rather than null, so getters on a fresh trait can be iterated directly. Getters return the
 * stored lists themselves, and the list setters replace the field with the given list without
 * copying it.
 */
package dnd.race;

import dalvelia.dungeonsdragons.character.models.spells.Spell;
import dalvelia.dungeonsdragons.picker.models.Selection;

import languages.Language;

import app.proficiency.Proficiency;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Trait implements Serializable {
    private List<DraconicAncestry> draconicAncestries = new ArrayList<>();
    private String description;
    private List<Language> languages = new ArrayList<>();
    private String name;
    private List<Proficiency> proficiencies = new ArrayList<>();
    private List<Selection> selections = new ArrayList<>();
    private int speed = 0;
    private List<Spell> spells = new ArrayList<>();

    public String getDescription() {
        return this.description;
    }

    public List<DraconicAncestry> getDraconicAncestries() {
        // Additions made through the returned list persist in this trait.
        return this.draconicAncestries;
    }

    public List<Language> getLanguages() {
        return this.languages;
    }

    public String getName() {
        return this.name;
    }

    public List<Proficiency> getProficiencies() {
        return this.proficiencies;
    }

    public List<Selection> getSelections() {
        return this.selections;
    }

    public int getSpeed() {
        return this.speed;
    }

    public List<Spell> getSpells() {
        return this.spells;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The raw List parameter is unchecked here, so a list of the wrong element type fails only
     * when an element is read as DraconicAncestry.
     */
    public void setDraconicAncestries(List list) {
        this.draconicAncestries = list;
    }

    public void setLanguages(List list) {
        this.languages = list;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProficiencies(List list) {
        this.proficiencies = list;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setSpells(List list) {
        this.spells = list;
    }
}
