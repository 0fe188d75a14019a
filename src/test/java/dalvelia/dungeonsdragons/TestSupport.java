package dalvelia.dungeonsdragons;

import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import dalvelia.dungeonsdragons.repository.cache.AppCache;

/** Shared by the tests that use the database or wait for background work. */
public final class TestSupport {

    private TestSupport() {
    }

    /** AppCache keeps one open database per process; a test that calls this starts with its own. */
    public static void closeDatabase() throws Exception {
        Field instance = AppCache.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        AppCache cache = (AppCache) instance.get(null);
        if (cache != null) {
            cache.close();
        }
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds, for at most about five seconds. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Delivers what the main thread has pending (a dialog button's click among it), waits for the work
     * queued on AsyncTask's serial executor, then delivers what it posted.
     */
    public static void drainBackgroundWork() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
    }
}
