/*
 * Builds a Pair from two values, keeping their order.
 */
package core.lazy;

public abstract class TuplesKt {

    public static final Pair pairOf(java.lang.Object first, java.lang.Object second) {
        return new Pair(first, second);
    }
}
