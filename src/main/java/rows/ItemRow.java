/*
 * List row for a named item that carries a description.
 */
package rows;

public class ItemRow extends ListRow {
    public ItemRow(String name, String description){
        super(name, description, RowType.ITEM_ROW);
    }
}
