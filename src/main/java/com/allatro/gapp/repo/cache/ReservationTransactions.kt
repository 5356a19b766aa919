package com.allatro.gapp.repo.cache

import com.allatro.api.v1.ReservationState
import com.allatro.gapp.domain.CurrentReservation
import com.allatro.gapp.domain.ReservationWithFullInfo
import com.allatro.gapp.domain.realm.AffiliateDataRealm
import com.allatro.gapp.domain.realm.CheckoutStateRealm
import com.allatro.gapp.domain.realm.KeyDataRealm
import com.allatro.gapp.domain.realm.LocationDataRealm
import com.allatro.gapp.domain.realm.LocationTypeDataRealm
import com.allatro.gapp.domain.realm.ReservationDataRealm
import com.allatro.gapp.domain.realm.UserOpenedKeyRealm
import io.realm.Realm
import io.realm.RealmObject

// The write transactions of ReservationRealmCacheImpl.

private fun unselectAll(realm: Realm) =
    realm.where(ReservationDataRealm::class.java).equalTo("isSelected", true).findAll().forEach { it.isSelected = false }

/** Nothing is the current reservation any more. */
class ClearCurrentReservationTransaction(private val realm: Realm) : Realm.Transaction {
    override fun execute(realm: Realm) = unselectAll(this.realm)
}

/** The given reservation (stored if it is not yet) becomes the current one. */
class SetCurrentReservationTransaction(
    private val realm: Realm,
    private val cache: ReservationRealmCacheImpl,
    private val currentReservation: CurrentReservation.PresentReservation
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        unselectAll(this.realm)
        val reservation = currentReservation.currentReservation
        val row = cache.findReservationById(this.realm, reservation.reservationData.id)
            ?: this.realm.copyToRealmOrUpdate(ReservationDataRealm(reservation, cache.gson))
        row.isSelected = true
    }
}

/**
 * The active list is replaced by [reservations]; the current reservation stays current, and
 * [onCurrentReservationStateChanged] runs when its state differs from the one stored before.
 */
class SaveActiveReservationsTransaction(
    private val realm: Realm,
    private val cache: ReservationRealmCacheImpl,
    private val reservations: List<ReservationWithFullInfo>,
    private val onCurrentReservationStateChanged: () -> Unit
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        val selected = cache.findSelectedReservation(this.realm)
        val selectedId = selected?.reservationId
        val selectedState = selected?.reservationState
        this.realm.where(ReservationDataRealm::class.java).not()
            .`in`("reservationStateOrdinal", arrayOf(ReservationState.CHECKED_OUT.ordinal, ReservationState.ARCHIVED.ordinal, ReservationState.CANCELED.ordinal))
            .findAll().deleteAllFromRealm()
        reservations.forEach { this.realm.copyToRealmOrUpdate(ReservationDataRealm(it, cache.gson)) }
        cache.updateCurrentState(selectedId, this.realm, selectedState, onCurrentReservationStateChanged)
    }
}

/** The archived reservations are stored, each replacing its earlier row. */
class SaveArchivedReservationsTransaction(private val reservations: List<ReservationDataRealm>) : Realm.Transaction {
    override fun execute(realm: Realm) {
        reservations.forEach { realm.copyToRealmOrUpdate(it) }
    }
}

/** One reservation is stored; if it was the current one it stays so (see SaveActiveReservationsTransaction). */
class SaveReservationTransaction(
    private val realm: Realm,
    private val cache: ReservationRealmCacheImpl,
    private val reservation: ReservationDataRealm,
    private val onCurrentReservationStateChanged: () -> Unit
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        val stored = cache.findReservationById(this.realm, reservation.reservationId)
        val wasSelected = stored?.isSelected == true
        val storedState = stored?.reservationState
        this.realm.copyToRealmOrUpdate(reservation)
        if (wasSelected) {
            cache.updateCurrentState(reservation.reservationId, this.realm, storedState, onCurrentReservationStateChanged)
        }
    }
}

class SetCheckoutInProgressTransaction(private val reservationId: String, private val inProgress: Boolean) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.copyToRealmOrUpdate(CheckoutStateRealm(reservationId, inProgress))
    }
}

class SetUserOpenedDigitalKeyTransaction(private val reservationId: String, private val opened: Boolean) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.copyToRealmOrUpdate(UserOpenedKeyRealm(reservationId, opened))
    }
}

/** Deletes every row of one table. */
open class ClearTable(private vararg val tables: Class<out RealmObject>) : Realm.Transaction {
    override fun execute(realm: Realm) = tables.forEach { realm.delete(it) }
}

object ClearReservationData : ClearTable(ReservationDataRealm::class.java)
object ClearLocationData : ClearTable(LocationDataRealm::class.java)
object ClearCurrentReservation : Realm.Transaction {
    override fun execute(realm: Realm) = unselectAll(realm)
}
object ClearCheckoutState : ClearTable(CheckoutStateRealm::class.java)
object ClearUserOpenedKeys : ClearTable(UserOpenedKeyRealm::class.java)
object ClearLocations : ClearTable(LocationTypeDataRealm::class.java)
object ClearReservations : ClearTable(AffiliateDataRealm::class.java, KeyDataRealm::class.java)
