/*
 * Public entry point; lazy(initializer) delegates to the package-private LazyFactory.
 */
package core.lazy;

public abstract class LazyKt extends LazyFactory {
    public static final Lazy lazy(kotlin.jvm.functions.Function0 initializer) {
        return LazyFactory.newLazy(initializer);
    }
}
