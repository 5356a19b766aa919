/*
 * Stores check-in tasks in the check_in_tasks table, one row per task holding a reservation id and
 * a state string converted to and from PersistedState through Converters. getTasksForReservation
 * returns a Flowable that re-reads matching rows whenever the table changes. insert writes one
 * task in a transaction, replacing any row it conflicts with. deleteAll empties the table. The
 * insert adapter and delete statement are built once in the constructor and reused by every call.
 */
package com.allatro.gapp.repo.command.checkin.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.allatro.gapp.common.db.Converters;
import com.allatro.gapp.repo.command.checkin.CheckInStatePersister.PersistedState;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class CheckInTaskDaoImpl implements CheckInDataSource {
    /**
     * One converter serves both directions: parseCheckInTask when reading rows and
     * serializeCheckInTask when binding an insert.
     */
    private final Converters taskStateConverter = new Converters();
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<CheckInTask> __insertionAdapterOfCheckInTask;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    @Override
    public Flowable<List<CheckInTask>> getTasksForReservation(String reservationId) {
        // The query is taken from Room's pool with one argument slot and is given back only in the
        // callable's finalize below.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM check_in_tasks WHERE reservation_id = ?", 1);
        // A null id binds SQL NULL, and "reservation_id = NULL" matches no row, so the Flowable
        // then emits empty lists.
        if (reservationId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, reservationId);
        }
        // RxRoom re-runs the callable each time check_in_tasks is invalidated, so every write
        // through insert or deleteAll makes subscribers get a fresh list.
        return RxRoom.createFlowable(__db, new String[]{"check_in_tasks"}, new Callable<List<CheckInTask>>() {
            @Override
            public List<CheckInTask> call() {
                Cursor cursor = __db.query(statement);
                List<CheckInTask> result;
                try {
                    // Column positions are looked up by name once before the loop, and the lookup
                    // throws if the column is missing.
                    int reservationIdIndex = cursor.getColumnIndexOrThrow("reservation_id");
                    int stateIndex = cursor.getColumnIndexOrThrow("state");
                    // The list is presized to the cursor's row count, which is also its final
                    // size.
                    result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String taskReservationId = cursor.getString(reservationIdIndex);
                        String stateValue = cursor.getString(stateIndex);
                        // The stored string is turned back into a PersistedState before the task
                        // is built.
                        PersistedState state = taskStateConverter.parseCheckInTask(stateValue);
                        result.add(new CheckInTask(taskReservationId, state));
                    }
                } finally {
                    // The cursor is closed even if parsing a row throws.
                    cursor.close();
                }
                return result;
            }

            // The query is released once the callable itself is collected
            @Override
            protected void finalize() {
                statement.release();
            }
        });
    }

    @Override
    public void insert(CheckInTask task) {
        // The transaction makes the single insert commit as a unit and lets Room notify table
        // observers once it ends.
        __db.beginTransaction();
        try {
            __insertionAdapterOfCheckInTask.insert(task);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The shared statement is acquired before the transaction and released after it ends, so
        // the next caller can reuse it.
        SupportSQLiteStatement stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(stmt);
        }
    }

    public CheckInTaskDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // The bind indices 1 and 2 follow the column order in createQuery, reservation_id then
        // state.
        this.__insertionAdapterOfCheckInTask = new EntityInsertionAdapter<CheckInTask>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, CheckInTask value) {
                if (value.getReservationId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getReservationId());
                }
                // A state that serializes to null is bound as SQL NULL instead of a string.
                String state = taskStateConverter.serializeCheckInTask(value.getState());
                if (state == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, state);
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE turns an insert that would break a uniqueness constraint into a
                // replacement of the old row, so inserting twice never fails on that constraint.
                return "INSERT OR REPLACE INTO `check_in_tasks`(`reservation_id`,`state`) VALUES (?,?)";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM check_in_tasks";
            }
        };
    }
}
