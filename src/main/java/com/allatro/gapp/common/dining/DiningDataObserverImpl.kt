/*
 * Turns the signed-in user and the current reservation into data for diningDataProvider, and
 * drives the room service from them. start subscribes to both streams. Each reservation emission
 * builds fresh affiliate, registration and reservation objects, hands them to the provider, then
 * updates the two tracked ids. Both ids change only on the main thread. A change to the
 * reservation id toggles periodic sync, and a change to the affiliate id refreshes the menu.
 */
package com.allatro.gapp.common.dining

import com.allatro.gapp.domain.CurrentReservation
import com.allatro.gapp.domain.compareReservationIds
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.repo.UserRepo
import com.allatro.roomservice.RoomServiceHolder
import com.allatro.roomservice.providers.AffiliateData
import com.allatro.roomservice.providers.RegistrationInfoData
import com.allatro.roomservice.providers.ReservationDetailsData
import com.allatro.roomservice.providers.UserInfoData
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

/**
 * Feeds the user's id and current reservation into diningDataProvider and keeps the room service
 * session in step with the reservation id.
 */
class DiningDataObserverImpl(
    private val diningDataProvider: DiningDataProvider,
    private val deviceId: String,
    private val reservationsRepo: ReservationsRepo,
    private val userRepo: UserRepo
) : DiningDataObserver {

    private val subscriptions = CompositeSubscription()
    /**
     * Last id handed to updateReservationId; while it is null, periodic sync has been disabled or
     * never enabled by this class.
     */
    private var currentReservationId: String? = null
    private var currentAffiliateId: String? = null

    /**
     * Each call subscribes to both streams again, so calling it twice delivers every update twice.
     */
    override fun start() {
        observeUserInfo()
        observeCurrentReservation()
    }

    private fun observeUserInfo() {
        userRepo.observeCurrentUser()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { currentUser ->
                    val userInfo = UserInfoData()

                    // A fresh UserInfoData is sent on every emission, left without a user id when no user
                    // is present.
                    if (currentUser != null) {
                        userInfo.userId = currentUser.id
                    } else {
                        // When ids were held, clearing them disables periodic sync and refreshes
                        // the menu with null before the empty user info is sent.
                        updateReservationId(null)
                        updateAffiliateId(null)
                    }

                    diningDataProvider.setUserInfo(userInfo)
                }
    }

    private fun observeCurrentReservation() {
        // The id comparison runs on the io scheduler, and only the emissions it lets through are
        // handled on the main thread.
        reservationsRepo.currentReservation
                .observeOn(rx.schedulers.Schedulers.io())
                // Skip emissions that refer to the same reservation
                .distinctUntilChanged { oldReservation, newReservation ->
                    compareReservationIds(oldReservation, newReservation)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { currentReservation ->
                    val affiliateData = AffiliateData()
                    val registrationInfo = RegistrationInfoData()
                    val reservationDetails = ReservationDetailsData()

                    // For any other state the three objects stay freshly constructed, so the
                    // provider gets them unfilled and both ids take whatever those fields hold.
                    if (currentReservation is CurrentReservation.PresentReservation) {
                        val presentReservation = currentReservation.currentReservation.reservation
                        val affiliate = currentReservation.currentReservation.affiliate
                        val location = currentReservation.currentReservation.location

                        // Dashes are stripped, e.g. "ab-cd" becomes "abcd"; the registration info holds the
                        // same value and is what updateAffiliateId receives.
                        affiliateData.affiliateId = affiliate.id.replace("-", "")
                        affiliateData.shortName = affiliate.attributes.shortName
                        // salesTax is text: only "true" in any letter case gives true, and any
                        // other value or a missing one gives false.
                        affiliateData.isSalesTaxEnabled = affiliate.attributes.config.salesTax?.toBoolean() ?: false
                        registrationInfo.affiliateId = affiliate.id.replace("-", "")
                        registrationInfo.deviceId = deviceId
                        // A reservation without a location sends null for both floor and name.
                        registrationInfo.floorNumber = location?.attributes?.floorNumber ?: null
                        registrationInfo.locationName = location?.attributes?.name ?: null

                        reservationDetails.reservationId = presentReservation.id
                        // The enum constant's name in lower case, e.g. a constant named CHECKED_IN
                        // would be sent as "checked_in".
                        reservationDetails.state = presentReservation.attributes.state.name.toLowerCase()
                        reservationDetails.confirmationId = presentReservation.attributes.confirmationId
                        reservationDetails.guestName = "${presentReservation.attributes.firstName} ${presentReservation.attributes.lastName}"
                        // Formats as yyyy-MM-dd; withZone supplies the device's default zone for
                        // values that carry none of their own.
                        reservationDetails.checkoutDate = org.threeten.bp.format.DateTimeFormatter.ISO_LOCAL_DATE.withZone(org.threeten.bp.ZoneId.systemDefault()).format(presentReservation.attributes.checkoutDate)
                    }

                    // The provider holds the new data before the ids are updated, so the
                    // notifications sent from updateAffiliateId come after the data they announce.
                    diningDataProvider.setReservationDetails(reservationDetails)
                    diningDataProvider.setRegistrationInfo(registrationInfo)
                    diningDataProvider.setAffiliate(affiliateData)

                    updateAffiliateId(registrationInfo.affiliateId)
                    updateReservationId(reservationDetails.reservationId)
                    // Sent on every emission that passes the filter, while
                    // notifyReservationChanged is sent only when the affiliate id differs.
                    diningDataProvider.notifyAffiliateChanged()
                }
    }

    /**
     * Example: "A" to "B" disables then enables sync, null to "A" only enables it, "A" to null
     * only disables it, and an unchanged id does nothing.
     */
    private fun updateReservationId(newReservationId: String?) {
        if (currentReservationId != newReservationId) {
            currentReservationId?.let {
                RoomServiceHolder.getInstance().roomService.disablePeriodicSync()
            }

            currentReservationId = newReservationId

            currentReservationId?.let {
                RoomServiceHolder.getInstance().roomService.enablePeriodicSync()
            }

        }
    }

    /**
     * An unchanged id skips both the menu refresh and the provider notification; refreshMenu
     * receives null once the user or reservation is gone.
     */
    private fun updateAffiliateId(newAffiliateId: String?) {
        if (currentAffiliateId != newAffiliateId) {
            currentAffiliateId = newAffiliateId
            RoomServiceHolder.getInstance().roomService.refreshMenu(currentAffiliateId)
            diningDataProvider.notifyReservationChanged()
        }
    }
}
