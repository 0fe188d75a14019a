/*
 * Gives one process-wide Room database holding the character table, created lazily through
 * getInstance. Callers reach characters through characterDao.
 */
package dalvelia.dungeonsdragons.repository.cache;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import dalvelia.dungeonsdragons.repository.daos.CharacterDao;

public abstract class AppCache extends RoomDatabase {

    public abstract CharacterDao characterDao();

    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile AppCache INSTANCE;

    /**
     * The outer check avoids locking once the database exists, and the inner check stops two
     * racing threads from both building one. Only the first call's context is used, through its
     * application context. allowMainThreadQueries lets DAO calls run on the UI thread.
     */
    public static AppCache getInstance(final Context context) {
        if (INSTANCE == null) {
            synchronized (AppCache.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(
                            context.getApplicationContext(),
                            AppCache.class,
                            "dnd_database")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
