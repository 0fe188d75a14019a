/*
 * Base for list entries: holds a name, a description and a RowType tag, all set at construction
 * and never changed here; subclasses supply the tag and may pass null name or description.
 */
package rows;

public abstract class ListRow {
    private String name;
    private String description;
    private RowType listRowType;

    public ListRow(String name, String description, RowType listRowType){
        this.name = name;
        this.description = description;
        this.listRowType = listRowType;
    }

    public String getDescription(){
        return description;
    }

    public RowType getListRowType(){
        return listRowType;
    }

    public String getName() {
        return name;
    }

}
