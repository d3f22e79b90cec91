/*
 * Room data-access object for the analyticsEvent table. Insert, update and delete each run inside
 * their own database transaction through CoroutinesRoom, which calls a prepared adapter with the
 * whole array. All of them share one RoomDatabase and one converter instance that maps the server
 * type to and from a string column. getAll reads every row in id order and rebuilds AnalyticsEvent
 * objects, restoring id with setId because id is not a constructor argument.
 */
package com.dorvomex.sdk.llprivate.analyticsevents;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AnalyticsEventDao_Impl implements AnalyticsEventDao {
  // Shared by every adapter and query; each write method opens and closes its own transaction on
  // it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfAnalyticsEvent;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAnalyticsEvent;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfAnalyticsEvent;

  // Used both when binding serverType on writes and when reading it back in getAll, so stored
  // strings round-trip through the same converter.
  private final AnalyticsDatabaseConverters __analyticsDatabaseConverters = new AnalyticsDatabaseConverters();

  public AnalyticsEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAnalyticsEvent = new EntityInsertionAdapter<AnalyticsEvent>(__db) {
      @Override
      public String createQuery() {
        // nullif sends NULL instead of 0 for the id: id 0 binds as NULL, and id 7 binds as 7. OR
        // ABORT makes a constraint conflict abort the statement with an exception.
        return "INSERT OR ABORT INTO `analyticsEvent` (`serverType`,`accountID`,`jsonString`,`retryCount`,`id`) VALUES (?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnalyticsEvent value) {
        final String _tmp;
        // Null server-type strings and null account or JSON strings bind as SQL NULL instead of
        // calling bindString with null.
        _tmp = __analyticsDatabaseConverters.analyticsServerTypeToString(value.getServerType());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        if (value.getAccountID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccountID());
        }
        if (value.getJsonString() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getJsonString());
        }
        stmt.bindLong(4, value.getRetryCount());
        stmt.bindLong(5, value.getId());
      }
    };
    this.__deletionAdapterOfAnalyticsEvent = new EntityDeletionOrUpdateAdapter<AnalyticsEvent>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone, so every other field of the passed event is ignored.
        return "DELETE FROM `analyticsEvent` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnalyticsEvent value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfAnalyticsEvent = new EntityDeletionOrUpdateAdapter<AnalyticsEvent>(__db) {
      @Override
      public String createQuery() {
        // Updates rows that already exist and inserts none; an event whose id has no row changes
        // nothing.
        return "UPDATE OR ABORT `analyticsEvent` SET `serverType` = ?,`accountID` = ?,`jsonString` = ?,`retryCount` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnalyticsEvent value) {
        final String _tmp;
        _tmp = __analyticsDatabaseConverters.analyticsServerTypeToString(value.getServerType());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        if (value.getAccountID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccountID());
        }
        if (value.getJsonString() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getJsonString());
        }
        stmt.bindLong(4, value.getRetryCount());
        // Slot 5 sets the id column and slot 6 selects the row; both receive the same id, so the
        // row keeps its key.
        stmt.bindLong(5, value.getId());
        stmt.bindLong(6, value.getId());
      }
    };
  }

  // Returns an empty list because the one converter this class uses is created directly in the
  // field above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insertAll(final AnalyticsEvent[] analyticsEventArray,
      Continuation<? super Unit> continuation) {
    // true asks Room to run the callable as a transaction. Because setTransactionSuccessful comes
    // after the insert, a throw from any row skips it, and endTransaction then rolls back the
    // whole array.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfAnalyticsEvent.insert((Object[])analyticsEventArray);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateAll(final AnalyticsEvent[] analyticsEventArray,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Runs the update statement once per element inside this transaction. The count of
          // changed rows is not returned to the caller.
          __updateAdapterOfAnalyticsEvent.handleMultiple(analyticsEventArray);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(final AnalyticsEvent[] analyticsEventArray,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Deletes each element by id; ids with no row are passed over without error.
          __deletionAdapterOfAnalyticsEvent.handleMultiple(analyticsEventArray);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAll(Continuation<? super List<AnalyticsEvent>> continuation) {
    // Rows come back in ascending id order whatever their physical order, e.g. ids 3, 1, 2 are
    // returned as 1, 2, 3.
    final String _sql = "SELECT * FROM analyticsEvent ORDER BY id ASC";
    // Takes a statement with zero bind arguments from Room's pool; the finally block releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets the running query be cancelled when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AnalyticsEvent>>() {
      @Override
      public List<AnalyticsEvent> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once before the loop, so the table's column
          // order does not matter; a missing column throws before any row is read.
          final int _cursorIndexOfServerType = CursorUtil.getColumnIndexOrThrow(_cursor, "serverType");
          final int _cursorIndexOfAccountID = CursorUtil.getColumnIndexOrThrow(_cursor, "accountID");
          final int _cursorIndexOfJsonString = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonString");
          final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final List<AnalyticsEvent> _result = new ArrayList<AnalyticsEvent>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AnalyticsEvent _item;
            final AnalyticsServerType _tmpServerType;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfServerType)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfServerType);
            }
            // A NULL column reaches fromString as a null String rather than being skipped.
            _tmpServerType = __analyticsDatabaseConverters.fromString(_tmp);
            final String _tmpAccountID;
            if (_cursor.isNull(_cursorIndexOfAccountID)) {
              _tmpAccountID = null;
            } else {
              _tmpAccountID = _cursor.getString(_cursorIndexOfAccountID);
            }
            final String _tmpJsonString;
            if (_cursor.isNull(_cursorIndexOfJsonString)) {
              _tmpJsonString = null;
            } else {
              _tmpJsonString = _cursor.getString(_cursorIndexOfJsonString);
            }
            final int _tmpRetryCount;
            _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
            _item = new AnalyticsEvent(_tmpServerType,_tmpAccountID,_tmpJsonString,_tmpRetryCount);
            // id is applied after construction, since the constructor takes only the other four
            // columns.
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the statement released even when reading a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
