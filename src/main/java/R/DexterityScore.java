/*
 * Fixes the ability to Dexterity; the base value passes through unchanged.
 */
package R;

public class DexterityScore extends AbilityScore
{
    public DexterityScore(int baseDexterity)
    {
        super(baseDexterity, Ability.DEXTERITY);
    }
}
