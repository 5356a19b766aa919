/*
 * Stores reservations, locations, checkout flags and opened-key flags in Realm, and publishes the
 * currently selected reservation. Each write opens a Realm from the provider, closes it through
 * use, and runs a transaction object; some of these objects also receive this instance so they can
 * use its lookup helpers. Most reads are Observables built with fromCallable, so the query runs
 * only when subscribed, on whatever scheduler the caller chooses. The selected reservation is
 * never read on demand: a live query started in init pushes every change to the isSelected rows
 * into a relay, so writes reach getCurrentReservation subscribers only after they are committed to
 * the database.
 */
package com.allatro.gapp.repo.cache

import com.google.gson.Gson
import com.allatro.api.v1.LocationData
import com.allatro.api.v1.ReservationState
import com.allatro.gapp.common.db.RealmProvider
import com.allatro.gapp.domain.CurrentReservation
import com.allatro.gapp.domain.ReservationWithFullInfo
import com.allatro.gapp.domain.realm.CheckoutStateRealm
import com.allatro.gapp.domain.realm.LocationDataRealm
import com.allatro.gapp.domain.realm.ReservationDataRealm
import com.allatro.gapp.domain.realm.UserOpenedKeyRealm
import com.jakewharton.rxrelay.BehaviorRelay
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import logging.AppLog
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class ReservationRealmCacheImpl(
    val realmProvider: RealmProvider,
    val gson: Gson
) : ReservationCache {

    /**
     * Serialized so that emissions from different threads do not overlap. It replays the latest
     * value, so a new subscriber gets the selected reservation at once.
     */
    private val currentReservationRelay =
        BehaviorRelay.create<CurrentReservation>().toSerialized()

    /**
     * switchMap drops the query on the previous Realm whenever the provider emits a new one, so
     * only results from the latest Realm reach the relay.
     */
    init {
        realmProvider.provideRealmAsObservable()
            .switchMap {
                // findAllAsync first returns an empty result that has not loaded yet; the isLoaded
                // filter stops that placeholder from being published as AbsentReservation.
                it.where(ReservationDataRealm::class.java)
                    .equalTo("isSelected", true)
                    .findAllAsync()
                    .asObservable()
                    .filter(RealmResults<ReservationDataRealm>::isLoaded)
                    .map {

                        // Only the first matching row is reported, so if several rows had
                        // isSelected set, the others would be ignored.
                        if (it.isEmpty())
                            CurrentReservation.AbsentReservation
                        else
                            CurrentReservation.PresentReservation(it.first().getReservationWithFullInfo(gson))
                    }
            }
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe {
                currentReservationRelay.call(it)
            }
    }

    /**
     * Subscribers of getCurrentReservation do not see this change right away; they see it after
     * the live query in init reacts to the committed transaction.
     */
    override fun setCurrentReservation(currentReservation: CurrentReservation) {
        realmProvider.provideRealm().use { realm ->
            when (currentReservation) {
                is CurrentReservation.AbsentReservation -> {
                    realm.executeTransaction(ClearCurrentReservationTransaction(realm))
                }
                is CurrentReservation.PresentReservation -> {
                    realm.executeTransaction(SetCurrentReservationTransaction(realm, this, currentReservation))
                }
            }
        }
    }

    /**
     * Terminal states are excluded, so a CHECKED_OUT reservation goes to getArchivedReservations
     * and every other state lands here. The mapping runs inside use, while the Realm is still open
     * and the managed rows can be read, with the newest lastUpdateTimeMillis first.
     */
    override fun getActiveReservations(): Observable<List<ReservationWithFullInfo>> = Observable.fromCallable {
        realmProvider.provideRealm().use { realm ->
            val result = realm.where(ReservationDataRealm::class.java)
                .not()
                .`in`("reservationStateOrdinal",
                    arrayOf(ReservationState.CHECKED_OUT.ordinal, ReservationState.ARCHIVED.ordinal, ReservationState.CANCELED.ordinal)
                )
                .findAllSorted("lastUpdateTimeMillis", Sort.DESCENDING)

            result.map {
                it.getReservationWithFullInfo(gson)
            }
        }
    }

    /**
     * Returns the exact complement of getActiveReservations and uses the same newest-first sort.
     */
    override fun getArchivedReservations(): Observable<List<ReservationWithFullInfo>> = Observable.fromCallable {
        realmProvider.provideRealm().use { realm ->
            val result = realm.where(ReservationDataRealm::class.java)
                .`in`("reservationStateOrdinal", arrayOf(ReservationState.CHECKED_OUT.ordinal, ReservationState.ARCHIVED.ordinal, ReservationState.CANCELED.ordinal))
                .findAllSorted("lastUpdateTimeMillis", Sort.DESCENDING)

            result.map {
                it.getReservationWithFullInfo(gson)
            }
        }
    }

    /**
     * Returns the serialized relay itself, so each new subscriber first gets the latest selection
     * and then every later change.
     */
    override fun getCurrentReservation(): Observable<CurrentReservation> {
        return this.currentReservationRelay
    }

    /**
     * Runs on the caller's open Realm, so the returned managed object is valid only while that
     * Realm stays open.
     */
    fun findSelectedReservation(realm: Realm): ReservationDataRealm? =
        realm.where(ReservationDataRealm::class.java)
            .equalTo("isSelected", true)
            .findFirst()

    fun findReservationById(realm: Realm, reservationId: String): ReservationDataRealm? =
        realm.where(ReservationDataRealm::class.java)
                .equalTo("reservationId", reservationId)
                .findFirst()


    override fun saveActiveReservations(
        reservations: List<ReservationWithFullInfo>,
        onCurrentReservationStateChanged: () -> Unit
    ) {
        AppLog.log("Save reservations is called")
        realmProvider.provideRealm().use { realm ->
            realm.executeTransaction(
                SaveActiveReservationsTransaction(
                    realm,
                    this,
                    reservations,
                    onCurrentReservationStateChanged
                )
            )
        }
    }

    /**
     * Must run inside a write transaction on the given realm, because it sets a field on a managed
     * object. The callback fires only when the passed state differs from the stored one; for
     * example, a stored CHECKED_OUT compared with a passed CANCELED fires it. A null or unknown id
     * does nothing and fires nothing.
     */
    fun updateCurrentState(
        reservationId: String?,
        realm: Realm,
        state: ReservationState?,
        onCurrentReservationStateChanged: () -> Unit
    ) {
        if (reservationId != null) {
            findReservationById(realm, reservationId)?.let {
                it.isSelected = true
                if (state != it.reservationState) {
                    onCurrentReservationStateChanged()
                }
            }
        }
    }

    /**
     * The conversion with gson runs before the Realm is opened, so the transaction only writes
     * ready-made objects.
     */
    override fun saveArchivedReservations(it: List<ReservationWithFullInfo>) {
        val reservationsRealm = it.map { reservation ->
            ReservationDataRealm(
                reservation,
                gson
            )
        }
        realmProvider.provideRealm().use { realm ->
            realm.executeTransaction(SaveArchivedReservationsTransaction(reservationsRealm))
        }
    }

    override fun saveReservation(it: ReservationWithFullInfo, onCurrentReservationStateChanged: () -> Unit) {
        val reservationData = ReservationDataRealm(
            it,
            gson
        )

        realmProvider.provideRealm().use { realm ->
            realm.executeTransaction(
                SaveReservationTransaction(
                    realm,
                    this,
                    reservationData,
                    onCurrentReservationStateChanged
                )
            )
        }
    }

    /**
     * Each clear is a separate transaction, so if a later one throws, the earlier ones stay
     * committed.
     */
    override fun clear() {
        realmProvider.provideRealm().use { realm ->
            realm.executeTransaction(ClearReservationData)
            realm.executeTransaction(ClearLocationData)
            realm.executeTransaction(ClearCurrentReservation)
            realm.executeTransaction(ClearCheckoutState)
            realm.executeTransaction(ClearUserOpenedKeys)
            realm.executeTransaction(ClearLocations)
            realm.executeTransaction(ClearReservations)
        }
    }

    /**
     * Emits null when no reservation has this id; otherwise it emits the location decoded from
     * that reservation's stored data.
     */
    override fun getFirstLocation(reservationId: String): Observable<LocationData?> = Observable.fromCallable {
        realmProvider.provideRealm().use { realm ->
            val reservation = findReservationById(realm, reservationId)

            if (reservation == null) {
                return@fromCallable null
            }

            reservation.getLocationData(gson)
        }
    }

    override fun saveLocation(location: LocationData) {
        realmProvider.provideRealm().use { realm ->

            val locationDataRealm = LocationDataRealm(location, gson)

            realm.beginTransaction()
            // Inserts the row, or replaces the existing row that has the same primary key.
            realm.copyToRealmOrUpdate(locationDataRealm)
            realm.commitTransaction()
        }
    }

    override fun setCheckoutInProgress(reservationId: String, inProgress: Boolean) {
        realmProvider.provideRealm().use { realm ->
            realm.executeTransaction(SetCheckoutInProgressTransaction(reservationId, inProgress))
        }
    }

    /**
     * A reservation with no checkout-state row counts as not in progress.
     */
    override fun isCheckoutInProgress(reservationId: String): Observable<Boolean> {
         return Observable.fromCallable {
             realmProvider.provideRealm().use { realm ->
                 realm.where(CheckoutStateRealm::class.java)
                     .equalTo("reservationId", reservationId)
                     .findFirst()?.isInProgress ?: false
             }
        }
    }

    override fun setUserOpenedDigitalKey(reservationId: String, opened: Boolean) {
        realmProvider.provideRealm().use { realm ->
            realm.executeTransaction(SetUserOpenedDigitalKeyTransaction(reservationId, opened))
        }
    }

    /**
     * Unlike the other reads, this one is synchronous and runs the query on the calling thread; a
     * missing row gives false.
     */
    override fun isUserOpenedDigitalKey(reservationId: String): Boolean {
        return realmProvider.provideRealm().use { realm ->
            val reservation = realm.where(UserOpenedKeyRealm::class.java)
                    .equalTo("reservationId", reservationId)
                    .findFirst()

            return@use reservation?.isOpened ?: false
        }
    }

}
