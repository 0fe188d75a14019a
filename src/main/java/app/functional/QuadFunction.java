/*
 * Declares one method taking a T, a G, an H and an R, returning an R.
 */
package app.functional;

public interface QuadFunction<T, G, H, R> {
    R apply(T t, G g, H h, R r);
}
