/*
 * Stores and reads rows of the `character` table through Room. The constructor prepares one
 * insertion adapter and four reusable statements bound to the shared database. The update and
 * delete methods acquire their statement, run it inside a transaction and release it afterwards,
 * and insert runs the adapter inside a transaction. The entity reads build a pooled query, walk a
 * cursor and copy the columns id, characterId, active, building and data into CharacterEntity
 * setters. The active and building flags are integer columns, written as 1 or 0 and read back as
 * true for any non-zero value.
 */
package dalvelia.dungeonsdragons.repository.daos;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import entities.CharacterEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CharacterDaoImpl implements CharacterDao {
  /**
   * Database that every statement, query and transaction in this class runs against.
   */
  private final RoomDatabase __db;

  /**
   * Writes one CharacterEntity per call with INSERT OR REPLACE, so a uniqueness clash replaces the
   * existing row instead of failing.
   */
  private final EntityInsertionAdapter<CharacterEntity> __insertionAdapterOfCharacterEntity;

  /**
   * Each SharedSQLiteStatement compiles its SQL once and hands it out through acquire; release
   * gives it back so later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteCharacterById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCharacters;

  private final SharedSQLiteStatement __preparedStmtOfSetAllCharactersInActive;

  private final SharedSQLiteStatement __preparedStmtOfSetAllCharactersNotBuilding;

  public CharacterDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCharacterEntity = new EntityInsertionAdapter<CharacterEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity whose id is still 0 is inserted
        // without an explicit key value; any other id is bound as given.
        return "INSERT OR REPLACE INTO `character` (`id`,`characterId`,`active`,`building`,`data`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final CharacterEntity entity) {
        // Bind indexes 1 to 5 follow the column order in the INSERT text; changing one side
        // without the other would put values in the wrong columns.
        statement.bindLong(1, entity.getId());
        // A null characterId is bound as SQL NULL through bindNull, and bindString is only used
        // for non-null text; data at index 5 is handled the same way.
        if (entity.getCharacterId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getCharacterId());
        }
        final int _tmp;
        // Booleans are stored as integers, e.g. isActive() true binds 1 and false binds 0.
        _tmp = entity.isActive() ? 1 : 0;
        statement.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.isBuilding() ? 1 : 0;
        statement.bindLong(4, _tmp_1);
        if (entity.getData() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getData());
        }
      }
    };
    this.__preparedStmtOfDeleteCharacterById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Bind index 1 takes the id passed to deleteById.
        final String _query = "DELETE FROM character WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCharacters = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM character";
        return _query;
      }
    };
    this.__preparedStmtOfSetAllCharactersInActive = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE character SET active = 0";
        return _query;
      }
    };
    this.__preparedStmtOfSetAllCharactersNotBuilding = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE character SET building = 0";
        return _query;
      }
    };
  }

  @Override
  public void setAllCharactersNotBuilding() {
    // Room's check that this blocking call is not made from inside a suspending transaction.
    this.__db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the outer finally, so it
    // goes back even if begin or execute throws.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfSetAllCharactersNotBuilding.acquire();
    try {
      this.__db.beginTransaction();
      try {
        // Sets building to 0 on every row, whatever its current value.
        _stmt.executeUpdateDelete();
        // Without this mark endTransaction rolls the update back; an exception from
        // executeUpdateDelete skips it and so discards the change.
        this.__db.setTransactionSuccessful();
      } finally {
        this.__db.endTransaction();
      }
    } finally {
      this.__preparedStmtOfSetAllCharactersNotBuilding.release(_stmt);
    }
  }

  @Override
  public CharacterEntity getActiveCharacter() {
    // LIMIT 1 returns at most one row; if several rows have active = 1, which one comes back is
    // left to SQLite because there is no ORDER BY.
    final String _sql = "SELECT * FROM character WHERE active = 1 LIMIT 1";
    // Zero bind arguments; the pooled query object is returned to its pool in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    // false asks for the live cursor rather than a copied one, and null means no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      // Column positions are looked up once by name; a column missing from the result throws
      // instead of reading the wrong field.
      final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _columnIndexOfCharacterId = CursorUtil.getColumnIndexOrThrow(_cursor, "characterId");
      final int _columnIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _columnIndexOfBuilding = CursorUtil.getColumnIndexOrThrow(_cursor, "building");
      final int _columnIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final CharacterEntity _result;
      // With no matching row the cursor is empty and the method returns null instead of an entity.
      if(_cursor.moveToFirst()) {
        _result = new CharacterEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_columnIndexOfId);
        _result.setId(_tmpId);
        final String _tmpCharacterId;
        // characterId and data may be NULL in the table and come back as null strings.
        if (_cursor.isNull(_columnIndexOfCharacterId)) {
          _tmpCharacterId = null;
        } else {
          _tmpCharacterId = _cursor.getString(_columnIndexOfCharacterId);
        }
        _result.setCharacterId(_tmpCharacterId);
        final boolean _tmpActive;
        final int _tmp;
        _tmp = _cursor.getInt(_columnIndexOfActive);
        // Any non-zero integer reads as true, e.g. a stored 1 gives active true and 0 gives false.
        _tmpActive = _tmp != 0;
        _result.setActive(_tmpActive);
        final boolean _tmpBuilding;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_columnIndexOfBuilding);
        _tmpBuilding = _tmp_1 != 0;
        _result.setBuilding(_tmpBuilding);
        final String _tmpData;
        if (_cursor.isNull(_columnIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = _cursor.getString(_columnIndexOfData);
        }
        _result.setData(_tmpData);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and query are freed on every exit, including when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void setAllCharactersInactive() {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfSetAllCharactersInActive.acquire();
    try {
      this.__db.beginTransaction();
      try {
        // Sets active to 0 on every row, so getActiveCharacter returns null until a row is stored
        // with active true.
        _stmt.executeUpdateDelete();
        this.__db.setTransactionSuccessful();
      } finally {
        this.__db.endTransaction();
      }
    } finally {
      this.__preparedStmtOfSetAllCharactersInActive.release(_stmt);
    }
  }

  @Override
  public boolean hasCharactersNotBuilding() {
    // COUNT(*) yields one row even when nothing matches, so the else branch only covers an empty
    // cursor; e.g. three non-building rows give 3 and therefore true.
    final String _sql = "SELECT COUNT(*) FROM character WHERE building = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteCharacters.acquire();
    try {
      this.__db.beginTransaction();
      try {
        // Removes every row of the table in one transaction.
        _stmt.executeUpdateDelete();
        this.__db.setTransactionSuccessful();
      } finally {
        this.__db.endTransaction();
      }
    } finally {
      this.__preparedStmtOfDeleteCharacters.release(_stmt);
    }
  }

  @Override
  public void deleteById(final Integer id) {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteCharacterById.acquire();
    // A null id is bound as NULL; since id = NULL is never true in SQL, the delete then removes no
    // rows.
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, id);
    }
    try {
      this.__db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        this.__db.setTransactionSuccessful();
      } finally {
        this.__db.endTransaction();
      }
    } finally {
      this.__preparedStmtOfDeleteCharacterById.release(_stmt);
    }
  }

  @Override
  public CharacterEntity getBuildingCharacter() {
    // Same mapping as getActiveCharacter but filtered on building = 1; returns null when no row
    // has that flag set.
    final String _sql = "SELECT * FROM character WHERE building = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _columnIndexOfCharacterId = CursorUtil.getColumnIndexOrThrow(_cursor, "characterId");
      final int _columnIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _columnIndexOfBuilding = CursorUtil.getColumnIndexOrThrow(_cursor, "building");
      final int _columnIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final CharacterEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new CharacterEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_columnIndexOfId);
        _result.setId(_tmpId);
        final String _tmpCharacterId;
        if (_cursor.isNull(_columnIndexOfCharacterId)) {
          _tmpCharacterId = null;
        } else {
          _tmpCharacterId = _cursor.getString(_columnIndexOfCharacterId);
        }
        _result.setCharacterId(_tmpCharacterId);
        final boolean _tmpActive;
        final int _tmp;
        _tmp = _cursor.getInt(_columnIndexOfActive);
        _tmpActive = _tmp != 0;
        _result.setActive(_tmpActive);
        final boolean _tmpBuilding;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_columnIndexOfBuilding);
        _tmpBuilding = _tmp_1 != 0;
        _result.setBuilding(_tmpBuilding);
        final String _tmpData;
        if (_cursor.isNull(_columnIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = _cursor.getString(_columnIndexOfData);
        }
        _result.setData(_tmpData);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final CharacterEntity character) {
    this.__db.assertNotSuspendingTransaction();
    // The adapter's insert runs inside this transaction, so a failing bind or insert is rolled
    // back.
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfCharacterEntity.insert(character);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public List<CharacterEntity> getCharactersNotBuilding() {
    // No LIMIT: every row with building = 0 is returned, in no guaranteed order.
    final String _sql = "SELECT * FROM character WHERE building = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _columnIndexOfCharacterId = CursorUtil.getColumnIndexOrThrow(_cursor, "characterId");
      final int _columnIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _columnIndexOfBuilding = CursorUtil.getColumnIndexOrThrow(_cursor, "building");
      final int _columnIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      // The list is sized to the row count up front; with no rows the method returns an empty
      // list, never null.
      final List<CharacterEntity> _result = new ArrayList<CharacterEntity>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once and stops after
      // the last.
      while(_cursor.moveToNext()) {
        final CharacterEntity _item;
        _item = new CharacterEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_columnIndexOfId);
        _item.setId(_tmpId);
        final String _tmpCharacterId;
        if (_cursor.isNull(_columnIndexOfCharacterId)) {
          _tmpCharacterId = null;
        } else {
          _tmpCharacterId = _cursor.getString(_columnIndexOfCharacterId);
        }
        _item.setCharacterId(_tmpCharacterId);
        final boolean _tmpActive;
        final int _tmp;
        _tmp = _cursor.getInt(_columnIndexOfActive);
        _tmpActive = _tmp != 0;
        _item.setActive(_tmpActive);
        final boolean _tmpBuilding;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_columnIndexOfBuilding);
        _tmpBuilding = _tmp_1 != 0;
        _item.setBuilding(_tmpBuilding);
        final String _tmpData;
        if (_cursor.isNull(_columnIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = _cursor.getString(_columnIndexOfData);
        }
        _item.setData(_tmpData);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed. Returns the shared immutable empty list.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
