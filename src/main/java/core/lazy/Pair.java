/*
 * Serializable holder of two nullable values in final fields, with value-based equality and
 * hashing. component1 and component2 return the same fields as getFirst and getSecond.
 */
package core.lazy;

import java.io.Serializable;

public final class Pair implements Serializable {
    private final Object first;
    private final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    
    public final Object component1() {
        return this.first;
    }

    
    public final Object component2() {
        return this.second;
    }

    
    public final Object getFirst() {
        return this.first;
    }

    
    public final Object getSecond() {
        return this.second;
    }

    @Override
    public boolean equals(java.lang.Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Pair)) {
            return false;
        }
        Pair otherPair = (Pair) other;
        // Intrinsics.areEqual counts two nulls as equal and otherwise calls equals, so Pair(null,
        // x) equals Pair(null, x).
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.first, otherPair.first)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.second, otherPair.second)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        Object first = this.first;
        // Computes 31*h(first)+h(second), with null hashing to 0. For example, hashes 1 and 2 give
        // 33, while the swapped pair gives 63, so order matters.
        int result = (first == null ? 0 : first.hashCode()) * 31;
        Object second = this.second;
        return result + (second != null ? second.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Renders as (a, b), and a null element prints as the text null.
        return "(" + this.first + ", " + this.second + ')';
    }
}
