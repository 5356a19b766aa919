/*
 * Fetches the user's active and archived reservations from the API and joins each one with its
 * affiliate, location, location type and keys from the response's included records. It filters
 * them by affiliate, stores them in ReservationCache, and emits cached and fresh lists side by
 * side. When an active or single reservation is saved, a callback posts RESERVATION_STATE_CHANGED
 * on the intercom bus, and every checked-in reservation that comes back is handed to the key
 * activation manager. Check-in and check-out go through the mobile SDK and then fetch the
 * reservation again. Two one-entry in-memory memos, one for the room location type and one for the
 * folio, are each tied to the id of the reservation they belong to.
 */
package com.allatro.gapp.repo

import android.os.Parcelable
import com.allatro.api.v1.AffiliateData
import com.allatro.api.v1.ImportReservationAttributes
import com.allatro.api.v1.ImportReservationData
import com.allatro.api.v1.ImportReservationRequest
import com.allatro.api.v1.ApiService as Kcsbase
import com.allatro.api.v1.KeyData
import com.allatro.api.v1.LocationData
import com.allatro.api.v1.LocationTypeData
import com.allatro.api.v1.LocationType
import com.allatro.api.v1.ReservationData
import com.allatro.api.v1.ReservationDetailsWithGenericInformation
import com.allatro.api.v1.ReservationState
import com.allatro.api.v1.folio.Folio
import com.allatro.gapp.common.api.FolioDownloader
import com.allatro.gapp.common.deserializer.getAffiliates
import com.allatro.gapp.common.deserializer.getKeyData
import com.allatro.gapp.common.deserializer.getLocationData
import com.allatro.gapp.common.deserializer.getLocationTypeData
import com.allatro.gapp.common.config.EnvironmentConfig
import com.allatro.gapp.common.keys.activation.KeyActivationManger
import com.allatro.gapp.common.mobilesdk.AllatroMobileSdkInitializer
import com.allatro.gapp.domain.CurrentReservation
import com.allatro.gapp.domain.NetworkException
import com.allatro.gapp.domain.NotFoundException
import com.allatro.gapp.domain.ReservationWithFullInfo
import com.allatro.gapp.domain.event.IntercomEvent
import com.allatro.gapp.domain.event.NoArgsEvent
import com.allatro.gapp.repo.cache.ReservationCache
import com.allatro.gapp.util.CrashlyticsWrapper
import com.allatro.gapp.util.toV1
import retrofit.RetrofitError
import com.allatro.mobilesdk.digitalkey.api.CheckInState
import rx.Observable
import rx.Scheduler
import rx.schedulers.Schedulers
import rx.subjects.Subject

@Suppress("LongParameterList")
class ReservationsRepoImpl(
    private val api: Kcsbase,
    private val intercomBus: Subject<IntercomEvent, IntercomEvent>,
    private val cache: ReservationCache,
    private val environmentConfig: EnvironmentConfig,
    private val folioDownloader: FolioDownloader,
    private val keyActivationManger: KeyActivationManger,
    private val mobileSdkInitializer: AllatroMobileSdkInitializer,
    private val workerScheduler: Scheduler = Schedulers.io(),
    private val crashlyticsWrapper: CrashlyticsWrapper = defaultCrashlyticsWrapper
) : ReservationsRepo {

    /**
     * Holds one room location type only. It counts as a hit only while
     * roomLocationTypeReservationId matches the requested reservation, so asking about another
     * reservation misses and goes to the server.
     */
    private var roomLocationType: LocationType? = null
    private var roomLocationTypeReservationId: String? = null
    /**
     * Holds one folio only. getFolio reads and writes it inside synchronized(this) because the
     * download side writes it from workerScheduler.
     */
    private var folioReservationId: String? = null
    private var folio: Folio? = null

    companion object {
        /**
         * These are the include lists passed to the API. Archived lists only need affiliates;
         * every other call also asks for locations, their types and keys, so
         * mergeReservationsWithRelatedInfo and mapReservationDetails can join them.
         */
        private const val AFFILIATE_INCLUDE = "affiliate"
        private const val FULL_INCLUDE = "affiliate,locations,locations.location_type,keys"
    }

    /**
     * Both the cached list and the server list are emitted, in whichever order they arrive.
     * Through merge, a server error also reaches the subscriber as an error.
     */
    override fun getReservationsObservable(): Observable<List<ReservationWithFullInfo>> =
        Observable.merge(
            cache.getActiveReservations(),
            getFromServer()
        )

    /**
     * Reads from the server only and skips the cache read, but getFromServer still saves the
     * result to the cache and activates keys.
     */
    override fun getReservationsObservableRefresh(): Observable<List<ReservationWithFullInfo>> =
        getFromServer()

    override fun getReservationsObservableRefreshArchived(): Observable<List<ReservationWithFullInfo>> =
        getFromServerArchived()

    override fun getArchivedReservationsObservable(): Observable<List<ReservationWithFullInfo>> =
        Observable.merge(
        cache.getArchivedReservations(),
        getFromServerArchived()
    )

    /**
     * Only the first cached value is taken, so later changes to the current reservation do not
     * re-run this chain. The switch to workerScheduler makes the server fallback run off the
     * caller's thread.
     */
    override fun getCurrentReservationObservable(): Observable<ReservationWithFullInfo?> =
        getCurrentReservation()
            .first()
            .observeOn(workerScheduler)
            .switchMap {
                when (it) {
                    is CurrentReservation.PresentReservation -> {
                        Observable.just(it.currentReservation)
                    }
                    is CurrentReservation.AbsentReservation -> {
                        // With no cached current reservation, it loads the active list and picks
                        // one. Only a non-null pick is written to the cache. An empty list or a
                        // failed fetch emits null instead of an error.
                        getFromServer()
                            .map(::selectCurrentReservation)
                            .doOnNext { currentReservation ->
                                if (currentReservation != null) {
                                    cache.setCurrentReservation(
                                        CurrentReservation.PresentReservation(
                                            currentReservation
                                        )
                                    )
                                }
                            }
                            .onErrorResumeNext { Observable.just(null) }
                    }
                }
            }
            .doOnNext {
                // Logs a breadcrumb for every emission, including the null case.
                crashlyticsWrapper.log(
                    "current_reservation",
                    when (it) {
                        null -> "is absent"
                        else -> "reservationId = '${it.reservationData.id}' affiliateId = '${it.affiliateData.id}'"
                    }
                )
            }

    override fun getCurrentReservation(): Observable<CurrentReservation> =
        cache.getCurrentReservation()

    override fun setCurrentReservation(currentReservation: CurrentReservation) {
        cache.setCurrentReservation(currentReservation)
    }

    /**
     * fromCallable defers the blocking API call to subscription time, so it runs on whatever
     * scheduler the subscriber uses; no subscribeOn is applied here.
     */
    private fun getFromServer(): Observable<List<ReservationWithFullInfo>> =
        Observable.fromCallable { api.listActiveReservations(FULL_INCLUDE) }
            .map {
                val reservations = it.data
                val included = it.included

                // A response without data or included becomes an empty list rather than an error,
                // and that empty list is still passed to saveActiveReservations below.
                if (reservations != null && included != null) {
                    val affiliates = getAffiliates(included)
                    val locationDataArray = getLocationData(included)
                    val locationTypeDataArray = getLocationTypeData(included)
                    val keyDataArray = getKeyData(included)

                    // Affiliates are required here because the merge looks each one up with first,
                    // which would throw without them. Locations, types and keys may be empty.
                    if (reservations.isNotEmpty() && affiliates.isNotEmpty()) {
                        mergeReservationsWithRelatedInfo(
                            reservations,
                            affiliates,
                            locationDataArray,
                            locationTypeDataArray,
                            keyDataArray
                        )
                    } else {
                        emptyList()
                    }
                } else {
                    emptyList()
                }
            }
            .filterReservationsByAffId()
            .doOnNext { cache.saveActiveReservations(it) { onReservationStateChanged() } }
            .doOnNext {
                // Runs after caching. Every checked-in reservation is activated on every refresh,
                // so activate is called again for the same id each time the list reloads.
                it.asSequence()
                    .filter { it.reservationData.attributes.state == ReservationState.CHECKED_IN }
                    .forEach { keyActivationManger.activate(it.reservationData.id) }
            }

    /**
     * Archived reservations are merged with affiliates only, so their location and location type
     * are null and their key list is empty. A null data array is treated as empty.
     */
    private fun getFromServerArchived(): Observable<List<ReservationWithFullInfo>> =
        Observable.fromCallable { api.listArchivedReservations(AFFILIATE_INCLUDE) }
            .map {
                val included: Array<Parcelable> = it.included
                val affiliates: Array<AffiliateData> = getAffiliates(included)
                val reservationsWithFullInfo: Array<ReservationData> = it.data ?: emptyArray()
                if (reservationsWithFullInfo.isNotEmpty() && affiliates.isNotEmpty()) {
                    mergeReservationsWithRelatedInfo(reservationsWithFullInfo, affiliates)
                } else {
                    emptyList()
                }
            }
            .filterReservationsByAffId()
            .doOnNext {
                cache.saveArchivedReservations(it)
            }

    /**
     * Keeps only the entries whose affiliate id shouldShowAffiliate accepts under the current
     * environment config. A list that ends up empty is still emitted.
     */
    private fun Observable<List<ReservationWithFullInfo>>.filterReservationsByAffId(): Observable<List<ReservationWithFullInfo>> =
        map { reservationsWithFullInfo ->
            reservationsWithFullInfo.filter {
                shouldShowAffiliate(
                    affiliateIdWithDashes = it.affiliateData.id,
                    environmentConfig = environmentConfig
                )
            }
        }

    /**
     * Uses the in-memory entry when it belongs to this reservation and otherwise fetches the full
     * reservation. Unlike getFirstLocationFromServer, errors from this fetch are not swallowed.
     */
    override fun getRoomLocationType(reservation: ReservationData): Observable<LocationType?> {
        val cachedRoomLocationType = getRoomLocationType(reservation.id)
        return if (cachedRoomLocationType != null) {
            Observable.just(cachedRoomLocationType)
        } else {
            getFirstLocationTypeFromServer(reservation)
        }
    }

    /**
     * Only the first location and the first location type in the response are stored. If there are
     * no types, it emits null and leaves the memo unchanged.
     */
    private fun getFirstLocationTypeFromServer(
        reservation: ReservationData
    ): Observable<LocationType?> =
        Observable.fromCallable { api.getUserReservation(reservation.id, FULL_INCLUDE) }
            .map {
                val included: Array<Parcelable> = it.included
                val locationData: Array<LocationData> = getLocationData(included)
                if (locationData.isNotEmpty()) {
                    cache.saveLocation(locationData[0])
                }
                val locationTypes: Array<LocationTypeData> = getLocationTypeData(included)
                val locationType: LocationType? = locationTypes.takeIf {
                    it.isNotEmpty()
                }?.let { it[0].attributes }
                locationType?.let {
                    saveRoomLocationType(it, reservation.id)
                }
                locationType
            }

    /**
     * Reacts to each cache value: a null triggers a server fetch, and switchMap drops an
     * unfinished fetch when a newer cache value arrives.
     */
    override fun getRoomLocationDataObservable(reservationId: String): Observable<LocationData?> =
        cache.getFirstLocation(reservationId)
            .switchMap { firstLocation ->
                when (firstLocation) {
                    null -> getFirstLocationFromServer(reservationId)
                    else -> Observable.just(firstLocation)
                }
            }

    /**
     * Refreshes one reservation with the same side effects as the list refresh: it saves the
     * reservation with the state-change callback and activates its key when checked in.
     */
    override fun getReservationById(id: String): Observable<ReservationWithFullInfo> =
        Observable.fromCallable { api.getUserReservation(id, FULL_INCLUDE) }
            .map {
                mapReservationDetails(it)
            }
            .doOnNext {
                cache.saveReservation(it) { onReservationStateChanged() }
            }
            .doOnNext {
                if (it.reservationData.attributes.state == ReservationState.CHECKED_IN) {
                    keyActivationManger.activate(it.reservationData.id)
                }
            }

    /**
     * Also fills the room location type memo as a side effect. Failures become null, so the
     * subscriber sees no location rather than an error.
     */
    private fun getFirstLocationFromServer(reservationId: String): Observable<LocationData?> =
        Observable.fromCallable { api.getUserReservation(reservationId, FULL_INCLUDE) }
            .map {
                val included: Array<Parcelable> = it.included
                val typeData = getLocationTypeData(included)
                if (typeData.isNotEmpty()) {
                    saveRoomLocationType(typeData[0].attributes, reservationId)
                }

                val locationData = getLocationData(included)
                when {
                    locationData.isNotEmpty() -> {
                        cache.saveLocation(locationData[0])
                        locationData[0]
                    }
                    else -> null
                }
            }
            .onErrorResumeNext { Observable.just(null) }

    /**
     * Sets both fields together, so the stored type is looked up by the id it was fetched for.
     */
    private fun saveRoomLocationType(locationType: LocationType, reservationId: String) {
        roomLocationType = locationType
        roomLocationTypeReservationId = reservationId
    }

    private fun getRoomLocationType(reservationId: String): LocationType? =
        roomLocationType.takeIf { roomLocationTypeReservationId == reservationId }

    /**
     * Passed to cache saves as a callback; posts RESERVATION_STATE_CHANGED so listeners on the
     * intercom bus can react.
     */
    private fun onReservationStateChanged() {
        intercomBus.onNext(NoArgsEvent.RESERVATION_STATE_CHANGED)
    }

    /**
     * Imports a reservation by invitation code and an optional last name. A reservation whose
     * affiliate fails shouldShowAffiliate is treated as not found. Not-found errors from either
     * path are re-raised with the invitation code as their message.
     */
    override fun acceptInvitation(code: String, lastName: String?): Observable<ReservationWithFullInfo> {
        val request = createImportReservationRequest(code, lastName)
        return Observable
            .fromCallable { api.importReservation(request) }
            .map { mapReservationDetails(it) }
            .flatMap {
                if (!shouldShowAffiliate(it.affiliateData.id, environmentConfig)) {
                    throw NotFoundException("404")
                }
                Observable.just(it)
            }
            .doOnNext { cache.saveReservation(it) { onReservationStateChanged() } }
            .doOnNext {
                if (it.reservationData.attributes.state == ReservationState.CHECKED_IN) {
                    keyActivationManger.activate(it.reservationData.id)
                }
            }
            .onErrorResumeNext {
                // Error mapping: HTTP 404 becomes NotFoundException(code) and 422 becomes a
                // NetworkException carrying the Retrofit message. Any other status, or a missing
                // response, passes the RetrofitError through unchanged.
                when (it) {
                    is NotFoundException -> Observable.error(NotFoundException(code))
                    is RetrofitError -> Observable.error(when (it.response?.status) {
                        404 -> NotFoundException(code)
                        422 -> NetworkException(it.message)
                        else -> it
                    })
                    else -> Observable.error(it)
                }
            }
    }

    /**
     * Builds the request body by nesting the attributes inside a data object of type
     * "reservation". lastName may be null and is set as given.
     */
    private fun createImportReservationRequest(importCode: String, lastName: String?): ImportReservationRequest =
        ImportReservationRequest().apply {
            val createdData = ImportReservationData().apply {
                val importReservationAttributes = ImportReservationAttributes().apply {
                    setImportCode(importCode)
                    setLastName(lastName)
                }
                setAttributes(importReservationAttributes)
                setType("reservation")
            }
            setData(createdData)
        }

    /**
     * Requires a PresentReservation in the cache. An AbsentReservation makes the cast throw
     * ClassCastException, which reaches the subscriber as an error. Only the first cached value is
     * used.
     */
    override fun getUpdatedCurrentReservation(): Observable<ReservationWithFullInfo> =
        getCurrentReservation()
            .first()
            .map { (it as CurrentReservation.PresentReservation).currentReservation }
            .switchMap { reservationWithFullInfo ->
                getReservationById(reservationWithFullInfo.reservationData.id)
            }

    /**
     * Clears only the cache; the in-memory room location type and folio memos stay set.
     */
    override fun clearOnLogout() {
        cache.clear()
    }

    /**
     * Subscribes to the SDK's check-in state stream and fetches the reservation again for each
     * state that is not an error. The result keeps the existing affiliate, location and keys and
     * replaces only reservationData. An ERROR state ends the stream with an error.
     */
    override fun checkInReservation(
        reservation: ReservationWithFullInfo
    ): Observable<ReservationWithFullInfo> =
        mobileSdkInitializer.rxSdk()
            .switchMap { it.requestMobileCheckIn(reservation.reservationData.id).toV1() }
            // The fetches run off the SDK's polling thread, which the SDK stops (interrupts) once it is done.
            .observeOn(workerScheduler)
            .concatMap {
                // concatMap runs the fetches in the order the states arrive, and each fetch
                // finishes before the next one starts.
                when {
                    it == CheckInState.ERROR -> throw CheckOutFail(reservation.reservationData.id)
                    else -> Observable.fromCallable {
                        api.getUserReservation(reservation.reservationData.id, FULL_INCLUDE)
                    }
                }
            }
            .map { reservation.copy(reservationData = it.data) }

    /**
     * The SDK's mobile check-out; once it succeeds the checked-out reservation is fetched again.
     */
    override fun checkOutReservation(reservation: ReservationWithFullInfo): Observable<ReservationWithFullInfo> =
        mobileSdkInitializer.rxSdk()
            .switchMap { it.requestMobileCheckOut(reservation.reservationData.id).toV1() }
            .first { it == CheckInState.SUCCESS || it == CheckInState.ERROR }
            .observeOn(workerScheduler)
            .concatMap {
                // The first(...) above ignores intermediate states and takes a single SUCCESS or
                // ERROR. The one fetch goes through getReservationById, which also caches the
                // reservation and activates its keys.
                if (it == CheckInState.ERROR) throw CheckOutFail(reservation.reservationData.id)
                getReservationById(reservation.reservationData.id)
            }

    // Prefers a checked-in reservation, otherwise falls back to the first one.
    private fun selectCurrentReservation(allReservations: List<ReservationWithFullInfo>): ReservationWithFullInfo? =
        allReservations.firstOrNull { (reservationData) ->
            reservationData.attributes.state == ReservationState.CHECKED_IN
        } ?: allReservations.firstOrNull()

    /**
     * Expects at least one affiliate in included, because index 0 throws otherwise. It keeps only
     * the first location and first location type, but all keys.
     */
    private fun mapReservationDetails(reservationDetails: ReservationDetailsWithGenericInformation): ReservationWithFullInfo {
        val reservation = reservationDetails.data

        val included: Array<Parcelable> = reservationDetails.included

        val affiliate = getAffiliates(included)[0]
        val locationData = getLocationData(included).firstOrNull()
        val locationType = getLocationTypeData(included).firstOrNull()
        val keys = getKeyData(included).toList()
        return ReservationWithFullInfo(reservation, affiliate, locationData, locationType, keys)
    }

    /**
     * Joins by id. Each reservation gets the affiliate named in its affiliate relationship and the
     * location whose id matches its first location id. It gets that location's type and the keys
     * named in its key relationship. Example: a key relationship listing k1 and k2, with k2 and k3
     * included, yields just k2. The affiliate and type lookups use first and throw
     * NoSuchElementException when no id matches.
     */
    private fun mergeReservationsWithRelatedInfo(
        reservations: Array<ReservationData>,
        affiliates: Array<AffiliateData>,
        locationDataList: Array<LocationData> = emptyArray(),
        locationTypeDataList: Array<LocationTypeData> = emptyArray(),
        keyDataList: Array<KeyData> = emptyArray()
    ): List<ReservationWithFullInfo> {
        return reservations.map { reservation ->
            val affiliate = affiliates.first { it.id == reservation.relationships.affiliate.data.id }
            // A reservation with no location relationship compares against null, so no location
            // matches and its location type is null too.
            val locationData = locationDataList.firstOrNull {
                it.id == reservation.relationships.locations.data
                    .firstOrNull()?.id
            }
            val locationType = locationData?.let {
                locationTypeDataList.first { type ->
                    type.id == locationData.relationships.locationType.data.id
                }
            }
            val listKeyId = reservation.relationships.keys.data.map { it.id }
            val keyList = keyDataList.filter { key ->
                key.id in listKeyId
            }
            ReservationWithFullInfo(reservation, affiliate, locationData, locationType, keyList)
        }
    }

    /**
     * Emits the memoised folio when it belongs to this reservation, alongside the downloaded one.
     * With a null or blank URL only the memo is used, so the observable may complete without
     * emitting anything.
     */
    override fun getFolio(reservation: ReservationData): Observable<Folio> {
        val downloadFolioUrl = reservation.meta.folioDetailsUrl
        val observableFolioFromCache: Observable<Folio> = synchronized(this) { when (folio) {
            null -> Observable.empty()
            else -> if (folioReservationId == reservation.id) Observable.just(folio) else Observable.empty()
        } }
        return when {
            downloadFolioUrl.isNullOrBlank() -> observableFolioFromCache
            else -> Observable.merge(
                observableFolioFromCache,
                folioDownloader.getDownloadFolioObservable(downloadFolioUrl)
                .subscribeOn(workerScheduler)
                .doOnNext {
                    // Each downloaded folio replaces the memo together with its reservation id,
                    // under the same lock the read above uses.
                    synchronized(this) {
                        folio = it
                        folioReservationId = reservation.id
                    }
                }
            )
        }
    }
}
