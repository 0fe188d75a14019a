/*
 * Holds one reflected Field, refusing null at construction with NullPointerException, and returns
 * the Field's own text as its string form.
 */
package app.json;

import java.lang.reflect.Field;
import java.util.Objects;

/**
 * Wraps a reflected field.
 *
 * @see Field
 */
public final class ReflectedField {

    private final Field field;

    public ReflectedField(Field field) {
        Objects.requireNonNull(field);
        this.field = field;
    }

    @Override
    public String toString() {
        return field.toString();
    }

}
