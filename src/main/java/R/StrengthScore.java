/*
 * Fixes the ability to Strength; the base value passes through unchanged.
 */
package R;

public class StrengthScore extends AbilityScore
{
    public StrengthScore(int baseStrength)
    {
        super(baseStrength, Ability.STRENGTH);
    }
}
