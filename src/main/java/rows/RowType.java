/*
 * Kinds of list row, in ordinal order.
 */
package rows;

public enum RowType {
    GROUP_ROW,
    ITEM_ROW,
    SPELL_HEADER_ROW,
    SPELL_GROUP_ROW,
    SPELL_ITEM_ROW;

    /**
     * Inverse of ordinal(): 2 gives SPELL_HEADER_ROW, and indexes outside 0 to 4 throw.
     */
    public static RowType fromIndex(int i){
        return values()[i];
    }
}
