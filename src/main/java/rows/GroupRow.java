/*
 * List row for a group: a name only, no description.
 */
package rows;

public class GroupRow extends ListRow {
    public GroupRow(String name){
        super(name, null, RowType.GROUP_ROW);
    }
}
