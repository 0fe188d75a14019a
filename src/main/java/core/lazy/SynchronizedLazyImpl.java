package core.lazy;

import java.io.Serializable;

import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * The UNINITIALIZED_VALUE sentinel marks "not computed yet", so an initializer result of null is
 * still cached.
 */
final class SynchronizedLazyImpl implements Lazy, Serializable {
    private Function0 initializer;
    private final Object lock;
    /**
     * Must stay volatile so that the unlocked read in getValue sees a fully published value.
     */
    private volatile Object value;

    public SynchronizedLazyImpl(Function0 initializer, Object lock) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.initializer = initializer;
        this.value = UNINITIALIZED_VALUE.INSTANCE;
        // With no lock given, the instance locks on itself.
        this.lock = lock == null ? this : lock;
    }

    // Bit 2 of the mask marks the lock argument as omitted.
    public SynchronizedLazyImpl(Function0 initializer, Object lock, int i, DefaultConstructorMarker marker) {
        this(initializer, (i & 2) != 0 ? null : lock);
    }

    @Override
    public boolean isInitialized() {
        if (this.value != UNINITIALIZED_VALUE.INSTANCE) {
            return true;
        }
        return false;
    }

    @Override
    public java.lang.Object getValue() {
        java.lang.Object result;
        // Fast path: once a value exists, it is returned without taking the lock.
        java.lang.Object current = this.value;
        UNINITIALIZED_VALUE uninitializedValue = UNINITIALIZED_VALUE.INSTANCE;
        if (current != uninitializedValue) {
            return current;
        }
        synchronized (this.lock) {
            // Checked again under the lock because another thread may have finished initializing
            // while this one waited.
            result = this.value;
            if (result == uninitializedValue) {
                Function0 pending = this.initializer;
                Intrinsics.checkNotNull(pending);
                result = pending.invoke();
                // If pending.invoke() throws, value stays uninitialized and the initializer is kept, so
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
