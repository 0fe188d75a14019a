/*
 * Tests, under Robolectric, how a_2 creates Initializer classes from their dependencies: a chain
 * Top, Middle, Base; entries found in startup metadata; and a Ping and Pong cycle. The static
 * created list records each create() call in order and is cleared before every test. Each test
 * also builds a fresh a_2 over the application context, so neither records nor results carry from
 * one test to the next.
 */
package androidx.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppInitializerCopyTest {

    /**
     * Static so the nested initializer classes, which hold no reference to the test instance, can
     * append to it.
     */
    static final List<String> created = new ArrayList<>();

    public static class Base implements Initializer<String> {
        @Override public String create(Context context) { created.add("base"); return "base"; }
        @Override public List<Class<? extends Initializer<?>>> dependencies() { return Collections.emptyList(); }
    }

    public static class Top implements Initializer<String> {
        @Override public String create(Context context) { created.add("top"); return "top"; }
        /**
         * Top lists Base before Middle although Middle also needs Base, so the expected record
         * base, middle, top shows that Base is created only once.
         */
        @Override public List<Class<? extends Initializer<?>>> dependencies() { return Arrays.asList(Base.class, Middle.class); }
    }

    public static class Middle implements Initializer<String> {
        @Override public String create(Context context) { created.add("middle"); return "middle"; }
        @Override public List<Class<? extends Initializer<?>>> dependencies() { return Collections.singletonList(Base.class); }
    }

    public static class Ping implements Initializer<String> {
        @Override public String create(Context context) { return "ping"; }
        @Override public List<Class<? extends Initializer<?>>> dependencies() { return Collections.singletonList(Pong.class); }
    }

    public static class Pong implements Initializer<String> {
        @Override public String create(Context context) { return "pong"; }
        /**
         * Ping and Pong name each other as dependencies, forming the cycle that
         * dependencyCycleIsReported expects to be refused.
         */
        @Override public List<Class<? extends Initializer<?>>> dependencies() { return Collections.singletonList(Ping.class); }
    }

    private a_2 initializer;

    @Before
    public void setUp() {
        created.clear();
        initializer = new a_2(RuntimeEnvironment.getApplication());
    }

    @Test
    public void createsDependenciesFirstAndEachOnce() {
        assertEquals("top", initializer.f(Top.class));
        assertEquals(Arrays.asList("base", "middle", "top"), created);

        // Repeated calls for Top, and a later call for Middle, must hand back the same results
        // without new create() calls, so created stays at three entries.
        assertSame(initializer.f(Top.class), initializer.f(Top.class));
        assertEquals("middle", initializer.f(Middle.class));
        assertEquals(3, created.size());
        assertFalse(initializer.g(Top.class));
    }

    @Test
    public void discoveryRunsOnlyEntriesMarkedForStartup() {
        Context context = RuntimeEnvironment.getApplication();
        Bundle metadata = new Bundle();
        // Only a value equal to the androidx_startup string marks an entry: Top carries another
        // value and must not run, while running Middle pulls Base in before it.
        metadata.putString(Middle.class.getName(), context.getString(R.string.androidx_startup));
        metadata.putString(Top.class.getName(), "something else");

        initializer.b(metadata);

        assertEquals(Arrays.asList("base", "middle"), created);
        assertTrue(initializer.g(Middle.class));
        assertFalse(initializer.g(Base.class));
    }

    @Test
    public void dependencyCycleIsReported() {
        try {
            initializer.f(Ping.class);
            fail("cycle not reported");
        } catch (StartupException e) {
            // The cycle error may arrive wrapped, so the cause chain is walked down to its root
            // before the type and message are checked.
            Throwable cause = e;
            while (cause.getCause() != null) cause = cause.getCause();
            assertTrue(cause instanceof IllegalStateException);
            assertTrue(cause.getMessage().contains("Cycle detected"));
        }
    }
}
