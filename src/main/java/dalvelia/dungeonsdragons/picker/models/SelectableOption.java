/*
 * One item a user can tick on a picker screen, with a name, a description and a selected flag.
 */
package dalvelia.dungeonsdragons.picker.models;

public class SelectableOption {
    private String description;
    private String name;
    /**
     * Starts false, so a new option shows as unticked until setSelected is called.
     */
    private boolean isSelected = false;

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
