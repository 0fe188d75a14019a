/*
 * Creates app-wide startup components once each, running each component's dependencies before it
 * and caching each result by class. a() reads the metadata of the InitializationProvider declared
 * in this package and hands it to b(). b() keeps the keys whose value matches the androidx_startup
 * string, loads them as classes, records those implementing Initializer, and runs each through
 * d(). d() recurses depth-first through dependencies() and stores every create() result in the
 * map. c() and its public wrapper f() return the cached result or build it on demand under a lock,
 * and e() returns the single shared instance.
 */
package androidx.startup;

import androidx.tracing.Trace;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class a_2
{

    /**
     * The shared instance; volatile so the double-checked creation in e() publishes a fully built
     * object to other threads.
     */
    private static volatile a_2 d;
    /**
     * Lock for creating the instance and for on-demand initialization in c().
     */
    private static final Object e = new Object();
    final Context c;
    /**
     * Initializer classes named in the provider metadata; g() answers from this set only.
     */
    final Set b;
    /**
     * Result of create() for each initialized class; once a class is a key here it is never
     * instantiated again.
     */
    final Map a;

    a_2(Context context) {
        c = context.getApplicationContext();
        b = new HashSet<>();
        a = new HashMap<>();
    }

    // Creates the component after its dependencies; the set holds the components still in progress to detect cycles.
    private Object d(Class component, Set initializing) {
        boolean tracing = Trace.isEnabled();
        Object result;
        try {
            if (tracing) {
                Trace.beginSection(component.getSimpleName());
            }
            // A class already in the set was reached again through its own dependencies. For
            // example, if A depends on B and B depends on A, d(A) adds A, d(B) adds B, and B's
            // dependency leads back to d(A), which throws here.
            if (initializing.contains(component)) {
                throw new IllegalStateException(String.format("Cannot initialize %s. Cycle detected.", component.getName()));
            }
            if (!a.containsKey(component)) {
                initializing.add(component);
                try {
                    // Needs a no-argument constructor; a reflection failure here is wrapped in
                    // StartupException below.
                    Initializer initializer = (Initializer) component.getDeclaredConstructor().newInstance();
                    List dependencies = initializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        for (Class dependency : (List<Class>) dependencies) {
                            if (!a.containsKey(dependency)) {
                                d(dependency, initializing);
                            }
                        }
                    }
                    // Every dependency has been created and cached by now, so this initializer's
                    // create() runs after them.
                    result = initializer.create(c);
                    // The class leaves the in-progress set only after create() succeeds.
                    initializing.remove(component);
                    a.put(component, result);
                } catch (Throwable throwable) {
                    // Any failure leaves wrapped in StartupException, including a cycle found deeper down, and
                    // each enclosing call wraps it again.
                    throw new StartupException(throwable);
                }
            } else {
                result = a.get(component);
            }
        } finally {
            Trace.endSection();
        }
        return result;
    }

    /**
     * The first check skips the lock once the instance exists, and the second stops two racing
     * threads from both creating it; a context passed after creation is ignored.
     */
    public static a_2 e(Context context) {
        if (d == null) {
            synchronized (e) {
                if (d == null) {
                    d = new a_2(context);
                }
            }
        }
        return d;
    }

    void a() {
        try {
            Trace.beginSection("Startup");
            ComponentName componentName = new ComponentName(c.getPackageName(), InitializationProvider.class.getName());
            // A provider that cannot be found gives NameNotFoundException, rethrown as
            // StartupException.
            b(c.getPackageManager().getProviderInfo(componentName, 128).metaData);
        } catch (PackageManager.NameNotFoundException exception) {
            throw new StartupException(exception);
        } finally {
            Trace.endSection();
        }
    }

    void b(Bundle bundle) {
        // Only metadata entries whose value equals this string resource name an initializer; all
        // others are skipped.
        String startupValue = c.getString(R.string.androidx_startup);
        // With no metadata bundle, nothing is initialized.
        if (bundle != null) {
            try {
                // One in-progress set serves all roots; successful runs remove their entries, so
                // it is empty again between roots.
                HashSet initializing = new HashSet<>();
                for (String key : bundle.keySet()) {
                    if (startupValue.equals(bundle.getString(key, null))) {
                        Class type = Class.forName(key);
                        // Classes that do not implement Initializer are skipped without error.
                        if (Initializer.class.isAssignableFrom(type)) {
                            b.add(type);
                        }
                    }
                }
                // A root already created as another root's dependency comes straight from the map
                // in d().
                for (Class component : (Set<Class>) b) {
                    d(component, initializing);
                }
            } catch (ClassNotFoundException exception) {
                throw new StartupException(exception);
            }
        }
    }

    /**
     * Lookup and creation share lock e, so two threads asking for the same class create it at most
     * once.
     */
    Object c(Class component) {
        Object result;
        synchronized (e) {
            result = a.get(component);
            if (result == null) {
                result = d(component, new HashSet<>());
            }
        }
        return result;
    }

    public Object f(Class component) {
        return c(component);
    }

    /**
     * True only for classes listed in metadata, not for those created as dependencies or through
     * f().
     */
    public boolean g(Class component) {
        return b.contains(component);
    }
}
