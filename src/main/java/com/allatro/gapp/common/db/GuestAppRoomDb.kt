package com.allatro.gapp.common.db

import androidx.room.RoomDatabase
import com.allatro.gapp.repo.command.checkin.db.CheckInDataSource

/** The app's Room database (its generated form is [GuestAppRoomDb_Impl]). */
abstract class GuestAppRoomDb : RoomDatabase() {
    abstract fun getCheckInDao(): CheckInDataSource

    override fun clearAllTables() = openHelper.writableDatabase.execSQL("DELETE FROM `check_in_tasks`")
}
