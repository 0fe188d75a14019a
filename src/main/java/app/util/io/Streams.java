package app.util.io;

import java.io.Closeable;

public abstract class Streams {
    /**
     * A null closeable is a no-op. When cause is non-null, a failure from close is passed with
     * cause to kotlin.ExceptionsKt.addSuppressed instead of propagating.
     */
    public static final void closeWithSuppressed(Closeable $this$closeWithSuppressed, Throwable cause) {
        try {
            if ($this$closeWithSuppressed != null)
                if (cause == null) {
                    $this$closeWithSuppressed.close();
                } else {
                    try {
                        $this$closeWithSuppressed.close();
                    } catch (Throwable closeException) {
                        kotlin.ExceptionsKt.addSuppressed(cause, closeException);
                    }
                }
        } catch (Throwable undeclared) {
            // Rethrows any throwable unchanged, including checked exceptions from close, without
            // wrapping.
            throw sneakyThrow(undeclared);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
