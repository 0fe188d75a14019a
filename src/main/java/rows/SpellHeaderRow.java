/*
 * Header row for spell lists holding a spellcasting ability, spell attack modifier and spell save
 * DC, all fixed at construction; its name and description are both null, so only the spell getters
 * carry its content.
 */
package rows;

public class SpellHeaderRow extends ListRow {
    private String spellcastingAbility;
    private int spellAttackModifier;
    private int spellSaveDC;

    public SpellHeaderRow(String spellcastingAbility, int spellAttackModifier, int spellSaveDC){
        super(null, null, RowType.SPELL_HEADER_ROW);
        this.spellcastingAbility = spellcastingAbility;
        this.spellAttackModifier = spellAttackModifier;
        this.spellSaveDC = spellSaveDC;
    }

    public int getSpellAttackModifier() {
        return spellAttackModifier;
    }

    public int getSpellSaveDC() {
        return spellSaveDC;
    }

    public String getSpellcastingAbility() {
        return spellcastingAbility;
    }
}
