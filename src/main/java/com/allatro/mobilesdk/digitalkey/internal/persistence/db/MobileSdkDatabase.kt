package com.allatro.mobilesdk.digitalkey.internal.persistence.db

import androidx.room.Dao
import androidx.room.Database
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query
import androidx.room.RoomDatabase
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import com.allatro.mobilesdk.digitalkey.internal.AllatroLockType
import io.reactivex.Single

/** The SDK's database: saved keys and the reservations they were made for. */
@Database(entities = [KeyEntity::class, ReservationEntity::class], version = 1, exportSchema = false)
@TypeConverters(LockTypeConverter::class)
abstract class MobileSdkDatabase : RoomDatabase() {
    abstract fun keyDao(): KeyDao

    abstract fun reservationDao(): ReservationDao
}

/** The key saved for a reservation. */
@Entity
data class KeyEntity(@PrimaryKey val reservationId: String, val keyId: String)

@Dao
interface KeyDao {
    @Query("SELECT * FROM KeyEntity WHERE reservationId = :reservationId LIMIT 1")
    fun findByReservationId(reservationId: String): KeyEntity?

    @Query("SELECT COUNT(*) > 0 FROM KeyEntity WHERE reservationId = :reservationId")
    fun hasEntity(reservationId: String): Single<Boolean>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(key: KeyEntity)

    @Query("DELETE FROM KeyEntity WHERE reservationId = :reservationId")
    fun delete(reservationId: String)

    @Query("DELETE FROM KeyEntity")
    fun clear()
}

@Dao
interface ReservationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg reservationEntities: ReservationEntity)

    @Query("DELETE FROM ReservationEntity WHERE reservationId LIKE :s")
    fun deleteByIdLike(s: String)

    @Query("DELETE FROM ReservationEntity")
    fun deleteAll()

    @Query("SELECT * FROM ReservationEntity WHERE reservationId LIKE :s LIMIT 1")
    fun findById(s: String): ReservationEntity?
}

/** A lock type is stored by its name. */
class LockTypeConverter {
    @TypeConverter
    fun fromLockType(lockType: AllatroLockType?): String? = lockType?.name

    @TypeConverter
    fun toLockType(name: String?): AllatroLockType? = name?.let { AllatroLockType.valueOf(it) }
}
