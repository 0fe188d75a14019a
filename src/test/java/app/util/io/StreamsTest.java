/*
 * Checks Streams.closeWithSuppressed. It closes the given Closeable and accepts null. When closing
 * fails, it either adds the failure as suppressed to the supplied cause or, with no cause, throws
 * the failure itself.
 */
package app.util.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.Closeable;
import java.io.IOException;

public class StreamsTest {

    @Test
    public void closeFailureIsAddedToTheCauseOrThrownWithoutOne() {
        IOException closeFailure = new IOException("close");
        Closeable failing = () -> { throw closeFailure; };
        boolean[] closed = {false};

        Streams.closeWithSuppressed(() -> closed[0] = true, null);
        // A null closeable is accepted without error.
        Streams.closeWithSuppressed(null, null);
        assertTrue(closed[0]);

        RuntimeException cause = new RuntimeException("body");
        Streams.closeWithSuppressed(failing, cause);
        assertArrayEquals(new Throwable[]{closeFailure}, cause.getSuppressed());

        // With no cause to attach it to, the close failure itself propagates.
        try {
            Streams.closeWithSuppressed(failing, null);
            fail("close failure swallowed");
        } catch (Throwable thrown) {
            assertSame(closeFailure, thrown);
        }
    }
}
