package core.lazy;

/**
 * Public entry point. The returned Lazy synchronizes on itself, since no lock is passed.
 */
public abstract class LazyKt extends LazyBase {
    public static final Lazy lazy(p1.a_2 initializer) {
        return LazyFactory.newLazy(initializer);
    }
}
