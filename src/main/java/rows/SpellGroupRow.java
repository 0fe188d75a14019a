/*
 * Group row for one spell level: its name plus slot count and spell level, both fixed at
 * construction, with a null description.
 */
package rows;

public class SpellGroupRow extends ListRow {

    private int spellSlots;
    private int spellLevel;

    public SpellGroupRow(String name, int spellSlots, int spellLevel){
        super(name, null, RowType.SPELL_GROUP_ROW);
        this.spellSlots = spellSlots;
        this.spellLevel = spellLevel;
    }

    public int getSpellLevel() {
        return spellLevel;
    }

    public int getSpellSlots() {
        return spellSlots;
    }
}
