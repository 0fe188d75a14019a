/*
 * Concrete Room database behind AppCache. It builds the open helper that creates, validates and
 * drops the single `character` table at schema version 1. It also registers that table with the
 * invalidation tracker and lazily hands out one CharacterDaoImpl. The delegate's hooks run on
 * create, open and migration, and each one forwards to any RoomDatabase.Callback held in
 * mCallbacks.
 */
package dalvelia.dungeonsdragons.repository.cache;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dalvelia.dungeonsdragons.repository.daos.CharacterDao;
import dalvelia.dungeonsdragons.repository.daos.CharacterDaoImpl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppCache_Impl extends AppCache {
  // Paired with the synchronized block in characterDao so the lazily built DAO is safely
  // published.
  private volatile CharacterDao _characterDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 1 passed to the delegate is the schema version this helper expects.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // characterId is a nullable TEXT column under a unique index, so a repeated non-null id is
        // rejected while SQLite still allows many NULLs. active and building are NOT NULL
        // integers, and data is free TEXT.
        db.execSQL("CREATE TABLE IF NOT EXISTS `character` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `characterId` TEXT, `active` INTEGER NOT NULL, `building` INTEGER NOT NULL, `data` TEXT)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_character_characterId` ON `character` (`characterId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema identity hash, which Room compares on later opens to detect a schema
        // that changed without a version change.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e8a50f4ac04f0176c0a72d595dee02dd')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Drops the table first, then notifies each callback that a destructive migration
        // happened.
        db.execSQL("DROP TABLE IF EXISTS `character`");
        List _callbacks = mCallbacks;
        if (_callbacks != null) {
          Iterator _iterator = _callbacks.iterator();
          while (_iterator.hasNext()) {
            ((RoomDatabase.Callback) _iterator.next()).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        List _callbacks = mCallbacks;
        if (_callbacks != null) {
          Iterator _iterator = _callbacks.iterator();
          while (_iterator.hasNext()) {
            ((RoomDatabase.Callback) _iterator.next()).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase is set and invalidation tracking started before user callbacks run, so the
        // callbacks see a usable database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        List _callbacks = mCallbacks;
        if (_callbacks != null) {
          Iterator _iterator = _callbacks.iterator();
          while (_iterator.hasNext()) {
            ((RoomDatabase.Callback) _iterator.next()).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
        // Removes full-text-search sync triggers after migration; this schema declares no FTS
        // tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Describes the expected table: id is the only primary-key column (position 1) and NOT
        // NULL, like active and building, while characterId and data may be null.
        final HashMap<String, TableInfo.Column> _columnsCharacter = new HashMap<String, TableInfo.Column>(5);
        _columnsCharacter.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCharacter.put("characterId", new TableInfo.Column("characterId", "TEXT", false, 0, null, 1));
        _columnsCharacter.put("active", new TableInfo.Column("active", "INTEGER", true, 0, null, 1));
        _columnsCharacter.put("building", new TableInfo.Column("building", "INTEGER", true, 0, null, 1));
        _columnsCharacter.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCharacter = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCharacter = new HashSet<TableInfo.Index>(1);
        _indicesCharacter.add(new TableInfo.Index("index_character_characterId", true, Arrays.asList("characterId"), Arrays.asList("ASC")));
        final TableInfo _infoCharacter = new TableInfo("character", _columnsCharacter, _foreignKeysCharacter, _indicesCharacter);
        final TableInfo _existingCharacter = TableInfo.read(db, "character");
        // Any difference in column type, nullability, primary key or index makes validation fail.
        // Room then refuses to open the database, with a message showing the expected and found
        // tables.
        if (!_infoCharacter.equals(_existingCharacter)) {
          return new RoomOpenHelper.ValidationResult(false, "character(dalvelia.dungeonsdragons.repository.entities.CharacterEntity).\n"
                  + " Expected:\n" + _infoCharacter + "\n"
                  + " Found:\n" + _existingCharacter);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e8a50f4ac04f0176c0a72d595dee02dd", "0cfd4aae8e6cb057e1671a323f8c4b47");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name)
            .callback(_openCallback)
            .build();
    // The SQLite implementation comes from the factory in the configuration passed in.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Deletes every row inside a Room transaction. The checkpoint and vacuum in finally run even
    // when the delete fails.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `character`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Forces a full WAL checkpoint so the deletions reach the main database file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views exist, so `character` is the only table whose changes notify
    // observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "character");
  }

  @Override
  protected Map getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the type converters CharacterDaoImpl needs, keyed by its DAO interface, so Room can
    // check they were supplied.
    _typeConvertersMap.put(CharacterDao.class, CharacterDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    // No auto-migrations are declared, so this set and the list below are always empty.
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List getAutoMigrations(Map autoMigrationSpecs) {
    return new ArrayList<>();
  }

  @Override
  public CharacterDao characterDao() {
    // Lazy double-checked creation: every call after the first returns the same DAO without
    // locking.
    if (_characterDao != null) {
      return _characterDao;
    } else {
      synchronized(this) {
        if(_characterDao == null) {
          _characterDao = new CharacterDaoImpl(this);
        }
        return _characterDao;
      }
    }
  }
}
