/*
 * Room data access for the WorkName table, which links names to work spec ids. insert runs the
 * prepared INSERT OR IGNORE statement inside a transaction. getNamesForWorkSpecId queries the
 * names stored for one spec id. Both methods assert that they are not inside a suspending
 * transaction before touching the database.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.work.impl.model.WorkName;

import java.util.ArrayList;
import java.util.List;

public final class WorkNameDaoImpl implements WorkNameDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<WorkName> __insertionAdapterOfWorkNameEntity;
  public WorkNameDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWorkNameEntity = new EntityInsertionAdapter<WorkName>(__db) {
      @Override
      public String createQuery() {
        // A row that breaks a primary-key or unique constraint is skipped without an error.
        return "INSERT OR IGNORE INTO `WorkName` (`name`,`work_spec_id`) VALUES (?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt,
          final WorkName value) {
        // Null fields are bound as SQL NULL explicitly instead of passing null to bindString.
        if (value.name == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.name);
        }
        if (value.workSpecId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.workSpecId);
        }
      }
    };
  }

  @Override
  public void insert(final WorkName workName) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWorkNameEntity.insert(workName);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached, so an exception
      // during insert rolls the insert back.
      __db.endTransaction();
    }
  }

  @Override
  public List<String> getNamesForWorkSpecId(final String workSpecId) {
    final String _sql = "SELECT name FROM workname WHERE work_spec_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null workSpecId binds NULL. Since work_spec_id=NULL matches no row in SQL, the result is
    // then an empty list.
    if (workSpecId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, workSpecId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally returns the statement to
      // Room's pool even if reading fails.
      _cursor.close();
      _statement.release();
    }
  }
}
