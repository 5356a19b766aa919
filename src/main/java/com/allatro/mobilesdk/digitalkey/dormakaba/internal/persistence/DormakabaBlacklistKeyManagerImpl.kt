/*
 * Keeps a key date per reservation id through the DAO, wrapping each blocking DAO call in an Rx
 * source so that it runs only when subscribed. A read emits the stored date, or completes empty
 * when there is no row for the reservation or the row has no date.
 */
package com.allatro.mobilesdk.digitalkey.dormakaba.internal.persistence

import com.allatro.mobilesdk.digitalkey.dormakaba.internal.persistence.db.DormakabaBlacklistDateEntity
import com.allatro.mobilesdk.digitalkey.dormakaba.internal.persistence.db.DormakabaBlacklistKeyDao
import io.reactivex.Completable
import io.reactivex.Maybe
import org.threeten.bp.LocalDateTime

internal class DormakabaBlacklistKeyManagerImpl(private val oldKeyDao: DormakabaBlacklistKeyDao) : DormakabaBlacklistKeyManager {
    override fun removeAllKeyDates(): Completable =
        Completable.fromCallable { oldKeyDao.clear() }

    override fun getBlacklistKeyDate(reservationId: String): Maybe<LocalDateTime> =
        Maybe.defer {
            // Either a missing row or a null date ends up as Maybe.empty(), so callers cannot tell
            // the two cases apart.
            val oldKeyDate = oldKeyDao.findByReservationId(reservationId)?.dormakabaKeyDate
            oldKeyDate?.let { Maybe.just(oldKeyDate) } ?: Maybe.empty()
        }

    override fun saveBlacklistKeyDate(reservationId: String, date: LocalDateTime): Completable =
        Completable.fromCallable { oldKeyDao.insert(DormakabaBlacklistDateEntity(reservationId, date)) }
}
