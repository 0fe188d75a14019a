package core.lazy;

import java.lang.reflect.InvocationTargetException;

abstract class ThrowableHelper {

    public static void addSuppressed(Throwable th, Throwable exception) throws IllegalAccessException, InvocationTargetException {
        q1.i_2.e(th, "<this>");
        q1.i_2.e(exception, "exception");
        // A throwable is never attached to itself, because the JDK's Throwable.addSuppressed
        // rejects self-suppression.
        if (th != exception) {
            k1.b_2.a.a(th, exception);
        }
    }
}
