/*
 * Fixes the ability to Constitution; the base value passes through unchanged.
 */
package R;

public class ConstitutionScore extends AbilityScore
{
    public ConstitutionScore(int baseConstitution)
    {
        super(baseConstitution, Ability.CONSTITUTION);
    }
}
