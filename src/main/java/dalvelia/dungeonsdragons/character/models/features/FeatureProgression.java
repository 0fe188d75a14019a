/*
 * Holds one step of a feature's progression: the level it applies at, default 1, and the spells it
 * grants, an empty list until setSpells replaces the reference.
 */
package dalvelia.dungeonsdragons.character.models.features;

import dalvelia.dungeonsdragons.character.models.spells.Spell;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class FeatureProgression implements Serializable
{
    List<Spell> spells = new ArrayList<>();
    private int level = 1;

    public FeatureProgression()
    {
    }

    public List getSpells()
    {
        return spells;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public void setSpells(List spells)
    {
        this.spells = spells;
    }
}
