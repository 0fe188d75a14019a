/*
 * Describes one pending choice: how many items to pick, from which list type, an optional list of
 * names, and a spell level. The numbers default to zero and the names to an empty list.
 * findFirstPendingSelection treats a selection as pending only while its amount is above zero.
 */
package dalvelia.dungeonsdragons.picker.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Selection implements Serializable {
    private int amount = 0;
    private ListType listType;
    /**
     * Starts as an empty list, but setNames replaces it with whatever is passed, null included.
     */
    private List<String> names = new ArrayList<>();
    private int spellLevel = 0;

    public Selection() {}

    public int getAmount() {
        return amount;
    }

    /**
     * How many options the picker screen must have ticked: the amount.
     */
    public int getCount() {
        return amount;
    }

    public ListType getListType() {
        return listType;
    }

    public List<String> getNames() {
        return names;
    }

    public int getSpellLevel() {
        return spellLevel;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setListType(ListType listType) {
        this.listType = listType;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    public void setSpellLevel(int spellLevel) {
        this.spellLevel = spellLevel;
    }
}
