/*
 * Exposes a public static addSuppressed that forwards to ThrowableHelper, which skips a throwable
 * suppressing itself.
 */
package core.lazy;

import java.lang.reflect.InvocationTargetException;

public abstract class ExceptionsKt extends ThrowableHelper {

    public static final void addSuppressed(Throwable th, Throwable exception) throws IllegalAccessException, InvocationTargetException {
        ThrowableHelper.addSuppressed(th, exception);
    }
}
