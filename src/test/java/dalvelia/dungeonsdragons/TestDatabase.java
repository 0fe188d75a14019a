package dalvelia.dungeonsdragons;

import java.lang.reflect.Field;

import dalvelia.dungeonsdragons.repository.cache.AppCache;

/** AppCache keeps one open database per process; a test that calls this starts with its own. */
public final class TestDatabase {

    private TestDatabase() {
    }

    public static void close() throws Exception {
        Field instance = AppCache.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        AppCache cache = (AppCache) instance.get(null);
        if (cache != null) {
            cache.close();
        }
        instance.set(null, null);
    }
}
