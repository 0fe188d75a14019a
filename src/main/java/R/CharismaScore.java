/*
 * Fixes the ability to Charisma; the base value passes through unchanged.
 */
package R;

public class CharismaScore extends AbilityScore
{
    public CharismaScore(int baseCharma)
    {
        super(baseCharma, Ability.CHARISMA);
    }
}
