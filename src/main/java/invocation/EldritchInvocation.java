/*
 * Describes one invocation and decides whether a character sheet qualifies for it. The loader sets
 * a name, a description and at most one level, spell and feature prerequisite, and
 * meetsPrerequisites checks them in that order against the sheet.
 */
package invocation;

import dalvelia.dungeonsdragons.character.models.features.Feature;
import dalvelia.dungeonsdragons.character.models.spells.Spell;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class EldritchInvocation implements Serializable
{
    /**
     * Defaults to 0, so when no level prerequisite is set, any non-negative character level
     * passes.
     */
    private int preReqLevel = 0;
    private String description;
    private String name;
    private String preReqFeature;
    private String preReqSpell;

    private boolean hasPrereqFeature(Feature feature)
    {
        return feature.getName().equalsIgnoreCase(preReqFeature);
    }

    private boolean hasPrereqSpell(Spell spell)
    {
        return spell.getName().equalsIgnoreCase(preReqSpell);
    }

    public String getDescription()
    {
        return description;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Returns false at the first check that fails: the level is below preReqLevel, then no
     * feature's name equals preReqFeature ignoring case, then no spell matches. A null or blank
     * prerequisite skips its check; for example, a level 5 sheet with only preReqLevel 5 set
     * returns true.
     */
    public boolean meetsPrerequisites(CharacterSheet characterSheet)
    {
        if (characterSheet.getLevel() < preReqLevel)
        {
            return false;
        }
        if (StringUtils.isNotBlank(preReqFeature))
        {
            if (characterSheet.getFeatures().stream().noneMatch(
                    feature -> hasPrereqFeature(feature)))
            {
                return false;
            }
        }
        // The spell check comes last, so its match result is returned directly.
        if (StringUtils.isNotBlank(preReqSpell))
        {
            return characterSheet.getSpells().stream().anyMatch(
                    spell -> hasPrereqSpell(spell));
        }
        return true;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPreReqFeature(String preReqFeature)
    {
        this.preReqFeature = preReqFeature;
    }

    public void setPreReqLevel(int preReqLevel)
    {
        this.preReqLevel = preReqLevel;
    }

    public void setPreReqSpell(String preReqSpell)
    {
        this.preReqSpell = preReqSpell;
    }


}
