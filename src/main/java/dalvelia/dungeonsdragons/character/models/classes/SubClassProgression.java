/*
 * Features and spells a subclass gains at one level. Level defaults to 1 and both lists start
 * empty; unlike ClassProgression, it holds spells themselves rather than counts.
 */
package dalvelia.dungeonsdragons.character.models.classes;

import dalvelia.dungeonsdragons.character.models.features.Feature;
import dalvelia.dungeonsdragons.character.models.spells.Spell;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubClassProgression implements Serializable {
    private int level = 1;
    private List<Feature> features = new ArrayList<>();
    private List<Spell> spells = new ArrayList<>();

    public List<Feature> getFeatures() { return features; }

    public int getLevel() { return level; }

    public List<Spell> getSpells() { return spells; }

    /**
     * Replaces the stored list with the caller's own list.
     */
    public void setFeatures(List features) {
        this.features = features;
    }

    public void setLevel(int level) { this.level = level; }

    public void setSpells(List spells) {
        this.spells = spells;
    }
}
