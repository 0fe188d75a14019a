/*
 * Wraps a non-null initializer in a SynchronizedLazyImpl.
 */
package core.lazy;

abstract class LazyFactory {
    public static final Lazy newLazy(kotlin.jvm.functions.Function0 initializer) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(initializer, "initializer");
        // Mask 2 omits the lock, so the instance synchronizes on itself.
        return new SynchronizedLazyImpl(initializer, null, 2, null);
    }
}
