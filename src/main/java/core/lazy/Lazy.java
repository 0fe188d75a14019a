/*
 * A value plus a flag telling whether it is computed yet.
 */
package core.lazy;

public interface Lazy {
    boolean isInitialized();

    Object getValue();
}
