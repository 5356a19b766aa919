package com.allatro.mobilesdk.digitalkey.dormakaba.internal.persistence.db

import androidx.room.Database
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import org.threeten.bp.LocalDateTime

/** The dormakaba part's database: the blacklist date of each reservation's keys. */
@Database(entities = [DormakabaBlacklistDateEntity::class], version = 1, exportSchema = false)
@TypeConverters(Converters::class)
abstract class InternalDormokabaDatabase : RoomDatabase() {
    abstract val blacklistKeyDao: DormakabaBlacklistKeyDao

    override fun clearAllTables() {
        blacklistKeyDao.clear()
    }
}

/** Keys of the reservation created at or before [dormakabaKeyDate] are not used any more. */
@Entity
data class DormakabaBlacklistDateEntity(@PrimaryKey val reservationId: String, val dormakabaKeyDate: LocalDateTime)
