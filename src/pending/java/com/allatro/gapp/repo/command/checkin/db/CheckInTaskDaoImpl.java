package com.allatro.gapp.repo.command.checkin.db;

import android.database.Cursor;

import androidx.k.f_2;
import androidx.k.i;
import androidx.k.j;
import androidx.k.k;

import com.allatro.gapp.common.db.Converters;
import com.allatro.gapp.repo.command.checkin.CheckInHandler.PersistedState;

import io.b.h_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class CheckInTaskDaoImpl implements CheckInDataSource {
    private final Converters taskStateConverter = new Converters();
    private final f_2 __db;
    private final androidx.k.c_2<CheckInTask> __insertionAdapterOfCheckInTask;
    private final k __preparedStmtOfDeleteAll;

    @Override
    public h_2<List<CheckInTask>> getTasksForReservation(String reservationId) {
        // The single placeholder is index 1. Null and non-null ids go through separate calls.
        final i statement = i.a("SELECT * FROM check_in_tasks WHERE reservation_id = ?", 1);
        if (reservationId == null) {
            statement.a(1);
        } else {
            statement.a(1, reservationId);
        }
        // The table named here must be the one the query reads.
        return j.a(__db, new String[]{"check_in_tasks"}, new Callable<List<CheckInTask>>() {
            @Override
            public List<CheckInTask> call() {
                Cursor cursor = __db.a(statement);
                List<CheckInTask> result;
                try {
                    // getColumnIndexOrThrow throws if the column is missing, so a bad schema fails
                    // the call instead of reading index -1.
                    int reservationIdIndex = cursor.getColumnIndexOrThrow("reservation_id");
                    int stateIndex = cursor.getColumnIndexOrThrow("state");
                    // getCount only presizes the list. Rows are read until moveToNext returns
                    // false.
                    result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String taskReservationId = cursor.getString(reservationIdIndex);
                        String stateValue = cursor.getString(stateIndex);
                        PersistedState state = taskStateConverter.toPersistedState(stateValue);
                        result.add(new CheckInTask(taskReservationId, state));
                    }
                } finally {
                    // Closed in finally so a throwing converter or column lookup still releases
                    // the cursor.
                    cursor.close();
                }
                return result;
            }

            // The query is released once the callable itself is collected
            @Override
            protected void finalize() {
                statement.a();
            }
        });
    }

    @Override
    public void insert(CheckInTask task) {
        __db.f();
        try {
            __insertionAdapterOfCheckInTask.a(task);
            __db.i();
        } finally {
            // In finally so g() always follows f(), even when the insert throws. i() runs only if
            // a(task) returned normally.
            __db.g();
        }
    }

    @Override
    public void deleteAll() {
        androidx.l.a.f_2 stmt = __preparedStmtOfDeleteAll.c();
        __db.f();
        try {
            stmt.a();
            __db.i();
        } finally {
            __db.g();
            // The statement is handed back after g(), whether or not the delete succeeded.
            __preparedStmtOfDeleteAll.a(stmt);
        }
    }

    public CheckInTaskDaoImpl(f_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfCheckInTask = new androidx.k.c_2<CheckInTask>(__db) {
            @Override
            public void a(androidx.l.a.f_2 stmt, CheckInTask value) {
                // Bind positions 1 and 2 follow the column order in the INSERT text below.
                if (value.getReservationId() == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, value.getReservationId());
                }
                String state = taskStateConverter.fromPersistedState(value.getState());
                if (state == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, state);
                }
            }

            @Override
            public String a() {
                // OR REPLACE makes a row that clashes with a unique constraint replace the old one
                // instead of failing the insert.
                return "INSERT OR REPLACE INTO `check_in_tasks`(`reservation_id`,`state`) VALUES (?,?)";
            }
        };
        this.__preparedStmtOfDeleteAll = new k(__db) {
            @Override
            public String a() {
                return "DELETE FROM check_in_tasks";
            }
        };
    }
}
