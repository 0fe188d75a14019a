/*
 * Fixes the ability to Wisdom; the base value passes through unchanged.
 */
package R;

public class WisdomScore extends AbilityScore
{
    public WisdomScore(int baseWisdom)
    {
        super(baseWisdom, Ability.WISDOM);
    }
}
