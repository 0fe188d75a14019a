package core.lazy;

abstract class LazyFactory {
    public static final Lazy newLazy(p1.a_2 initializer) {
        q1.i_2.e(initializer, "initializer");
        // Bit 2 in the mask drops the null lock, so the constructor locks on the new instance.
        return new SynchronizedLazyImpl(initializer, (Object) null, 2, (q1.e_2) null);
    }
}
