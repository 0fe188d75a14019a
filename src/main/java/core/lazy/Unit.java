/*
 * Singleton with a private constructor; INSTANCE prints as kotlin.Unit.
 */
package core.lazy;

public final class Unit {
    public static final Unit INSTANCE = new Unit();

    @Override
    public java.lang.String toString() {
        return "kotlin.Unit";
    }

    private Unit() {
    }
}
