/*
 * Named spell entry with a description, tagged SPELL_ITEM_ROW.
 */
package rows;

public class SpellItemRow extends ListRow {
    public SpellItemRow(String name, String description){
        super(name, description, RowType.SPELL_ITEM_ROW);
    }
}
