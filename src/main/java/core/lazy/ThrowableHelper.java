/*
 * Attaches one throwable as suppressed to another through the platform implementation hook,
 * rejecting null arguments.
 */
package core.lazy;

import java.lang.reflect.InvocationTargetException;

abstract class ThrowableHelper {

    public static void addSuppressed(Throwable th, Throwable exception) throws IllegalAccessException, InvocationTargetException {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(th, "<this>");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(exception, "exception");
        // Skipped because Throwable.addSuppressed rejects a throwable suppressing itself.
        if (th != exception) {
            kotlin.internal.PlatformImplementationsKt.IMPLEMENTATIONS.addSuppressed(th, exception);
        }
    }
}
