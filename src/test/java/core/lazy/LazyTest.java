/*
 * Checks the small Lazy, Pair and addSuppressed helpers. Lazy runs its initializer only on the
 * first getValue, caches even a null result, and runs the initializer again after it throws. Pair
 * compares both elements and allows null. addSuppressed ignores an attempt to suppress a throwable
 * into itself.
 */
package core.lazy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class LazyTest {

    @Test
    public void valueIsComputedOnceOnFirstUse() {
        int[] calls = {0};
        // The counter in the produced string shows how many times the initializer ran.
        Lazy lazy = LazyKt.lazy(() -> "value " + (++calls[0]));

        assertFalse(lazy.isInitialized());
        // Before initialization, toString gives a fixed placeholder instead of forcing the value.
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        assertEquals(0, calls[0]);

        assertEquals("value 1", lazy.getValue());
        assertEquals("value 1", lazy.getValue());
        assertTrue(lazy.isInitialized());
        assertEquals(1, calls[0]);
        assertEquals("value 1", lazy.toString());
    }

    @Test
    public void nullResultIsCachedAndFailureIsRetried() {
        int[] calls = {0};
        Lazy nullLazy = LazyKt.lazy(() -> { calls[0]++; return null; });
        assertNull(nullLazy.getValue());
        assertNull(nullLazy.getValue());
        assertTrue(nullLazy.isInitialized());
        assertEquals(1, calls[0]);

        // calls is already 1 from the null case, so the first call here makes it 2 and throws. The
        // retry makes it 3 and succeeds.
        Lazy failing = LazyKt.lazy(() -> {
            if (++calls[0] == 2) throw new IllegalStateException("first try");
            return "second try";
        });
        try {
            failing.getValue();
            fail("exception not passed on");
        } catch (IllegalStateException expected) {
            assertFalse(failing.isInitialized());
        }
        assertEquals("second try", failing.getValue());
    }

    @Test
    public void pairComparesBothElementsIncludingNull() {
        Pair pair = TuplesKt.pairOf("a", null);
        assertEquals(new Pair("a", null), pair);
        assertEquals(new Pair("a", null).hashCode(), pair.hashCode());
        assertNotEquals(new Pair("a", "b"), pair);
        assertNotEquals(new Pair(null, null), pair);
        assertEquals("(a, null)", pair.toString());
    }

    @Test
    public void addSuppressedSkipsTheThrowableItself() throws Exception {
        Exception main = new Exception("main");
        Exception other = new Exception("other");
        ExceptionsKt.addSuppressed(main, other);
        // Adding main to itself is skipped, so only other ends up suppressed.
        ExceptionsKt.addSuppressed(main, main);
        assertArrayEquals(new Throwable[]{other}, main.getSuppressed());
    }
}
