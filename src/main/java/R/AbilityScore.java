/*
 * Keeps one ability's base score and derives sheet-dependent values from it. The total adds every
 * race bonus for the same ability and caps the sum at 20, and the modifier is computed from that
 * total. Saving throws and the proficiency-adjusted modifier add the sheet's proficiency bonus
 * when a class or skill matches. The base score is the only mutable state and changes only through
 * increaseBaseScore.
 */
package R;

import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import app.proficiency.Proficiency;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public abstract class AbilityScore implements Serializable
{
    private int baseScore;
    private Ability ability;

    public AbilityScore(int baseScore, Ability ability)
    {
        this.baseScore = baseScore;
        this.ability = ability;
    }

    /**
     * Caps only the top at 20; lower values, negatives included, pass through unchanged.
     */
    private int clamp(int score)
    {
        if(score > 20)
            return 20;

        return score;
    }

    private boolean matchesAbility(Proficiency proficiency)
    {
        return proficiency.getName().equalsIgnoreCase(getAbility().getName());
    }

    public Ability getAbility()
    {
        return ability;
    }

    public int getModifier(CharacterSheet sheet)
    {
        int score = getTotalScore(sheet);
        int modifier = -5; //Modifier for the lowest score
        // The loop runs score minus one times and raises the modifier on the first, third and
        // fifth passes and so on, giving -5 plus half the passes rounded up: score 10 makes nine
        // passes for 0, and score 12 makes eleven for +1.
        int count = 2;

        if(score < 1)
            return modifier;

        if(score > 30)
            return 10;

        //Raise the modifier by one for every two points of score
        for(int i = 1; i <= score && i != score; i++)
        {
            if(count % 2 == 0)
            {
                modifier += 1;
                count = 1;
            }
            else
                count++;
        }

        return modifier;
    }

    /**
     * Race bonuses keyed to this ability are summed before clamping, so a base of 19 with a +2
     * bonus reads 20.
     */
    public int getTotalScore(CharacterSheet sheet)
    {
        int baseScore = getBaseScore();
        Set<Map.Entry<Ability, Integer>> raceAttributes = sheet.getRaceAttributes().entrySet();

        for(Map.Entry<Ability, Integer> bonus : raceAttributes)
            if(bonus.getKey().equals(getAbility()))
                baseScore += bonus.getValue();

        return clamp(baseScore);
    }

    public int getScore(CharacterSheet sheet)
    {
        return getTotalScore(sheet);
    }

    public int getBaseScore()
    {
        return baseScore;
    }

    /**
     * Unlike the sheet overload, returns the raw base with no race bonus and no cap.
     */
    public int getScore()
    {
        return getBaseScore();
    }

    /**
     * The modifier, plus the proficiency bonus once when any class is proficient in this
     * ability's saving throws.
     */
    public int getSavingThrow(CharacterSheet sheet)
    {
        int modifier = getModifier(sheet);

        return sheet.getClasses().stream().anyMatch(this::hasSavingThrow) ? modifier + sheet.getProficiencyBonus() : modifier;
    }

    private boolean hasSavingThrow(CharacterClass characterClass)
    {
        return characterClass.getSavingThrows().contains(getAbility());
    }

    /**
     * Adds the proficiency bonus once if any skill on the sheet has a name equal to this ability's
     * name, ignoring case.
     */
    public int getModifierWithProficiency(CharacterSheet sheet)
    {
        int modifier = getModifier(sheet);

        return hasMatchingAbilityBonus(sheet) ? modifier + sheet.getProficiencyBonus() : modifier;
    }

    private boolean hasMatchingAbilityBonus(CharacterSheet sheet)
    {
        return sheet.getSkills().stream().anyMatch(this::matchesAbility);
    }

    /**
     * Adds the argument to the base without capping; the cap applies only when the total is read.
     */
    public void increaseBaseScore(int baseScore)
    {
        this.baseScore += baseScore;
    }
}
