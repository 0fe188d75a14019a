/*
 * Fixes the ability to Intelligence; the base value passes through unchanged.
 */
package R;

public class IntelligenceScore extends AbilityScore
{
    public IntelligenceScore(int baseIntelligence)
    {
        super(baseIntelligence, Ability.INTELLIGENCE);
    }
}
