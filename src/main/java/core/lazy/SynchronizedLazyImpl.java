package core.lazy;

import java.io.Serializable;

/**
 * The UninitializedValue sentinel marks "not computed yet", so an initializer result of null is
 * still cached.
 */
final class SynchronizedLazyImpl implements Lazy, Serializable {
    private p1.a_2 initializer;
    private final Object lock;
    /**
     * Must stay volatile so that the unlocked read in getValue sees a fully published value.
     */
    private volatile Object value;

    public SynchronizedLazyImpl(p1.a_2 initializer, Object lock) {
        q1.i_2.e(initializer, "initializer");
        this.initializer = initializer;
        this.value = UninitializedValue.INSTANCE;
        // With no lock given, the instance locks on itself.
        this.lock = lock == null ? this : lock;
    }

    // Bit 2 of the mask marks the lock argument as omitted.
    public SynchronizedLazyImpl(p1.a_2 initializer, Object lock, int i, q1.e_2 marker) {
        this(initializer, (i & 2) != 0 ? null : lock);
    }

    @Override
    public boolean isInitialized() {
        if (this.value != UninitializedValue.INSTANCE) {
            return true;
        }
        return false;
    }

    @Override
    public java.lang.Object getValue() {
        java.lang.Object result;
        // Fast path: once a value exists, it is returned without taking the lock.
        java.lang.Object current = this.value;
        UninitializedValue uninitializedValue = UninitializedValue.INSTANCE;
        if (current != uninitializedValue) {
            return current;
        }
        synchronized (this.lock) {
            // Checked again under the lock because another thread may have finished initializing
            // while this one waited.
            result = this.value;
            if (result == uninitializedValue) {
                p1.a_2 pending = this.initializer;
                q1.i_2.b(pending);
                result = pending.a();
                // If pending.a() throws, value stays uninitialized and the initializer is kept, so
                // the next call tries again.
                this.value = result;
                // Dropping the initializer releases whatever it captured; it never runs again.
                this.initializer = null;
            }
        }
        return result;
    }

    @Override
    public java.lang.String toString() {
        // Does not force initialization.
        if (isInitialized()) {
            return String.valueOf(getValue());
        }
        return "Lazy value not initialized yet.";
    }
}
