/*
 * Turns each call on the Analytics interface into a screen hit or an event sent through the
 * injected utils, using fixed screen names and fixed category, action and label strings. The
 * reservation screen is the one case that inspects domain data: it reads nullable reservation,
 * affiliate and location fields and builds a custom-dimension map. Each missing field in that map
 * is replaced by an explicit absent marker. Most other calls go through the private screen and
 * event helpers at the bottom, which default the dimension map to empty. Errors are forwarded to
 * utils with their arguments unchanged.
 */
package com.allatro.gapp.stats

import com.allatro.analytics.core.CustomDimension
import com.allatro.gapp.domain.DoorLockType
import com.allatro.gapp.domain.ReservationWithFullInfo
import com.allatro.gapp.analytics.Analytics
import com.allatro.gapp.analytics.AnalyticsUtils
import com.allatro.gapp.analytics.CustomDimensionsBuilder
import com.allatro.gapp.analytics.LockTypeNamesKt.getLockName

/**
 * Keeps no state of its own beyond utils, so instances can be shared and calls can come in any
 * order; being open lets a subclass override single hits.
 */
open class AnalyticsImpl(
    private val utils: AnalyticsUtils
) : Analytics {
    // screens
    override fun screenLogin() = screen("Login")

    /**
     * Each of the four dimension groups gets either its value or its absent marker, so a null
     * reservation produces all four absent markers instead of an empty map.
     */
    override fun screenReservation(reservation: ReservationWithFullInfo?) {
        // Calls utils.screen directly with the built map rather than the private screen helper,
        // which gives the same result because that helper only forwards both arguments.
        utils.screen("Reservation", CustomDimensionsBuilder().apply {
            val affiliateId = reservation?.affiliateData?.id
            if (affiliateId != null) affiliateId(affiliateId)
            else affiliateIdIsAbsent()

            val reservationId = reservation?.reservationData?.id
            if (reservationId != null) reservationId(reservationId)
            else reservationIsAbsent()

            // The room name alone decides whether room info is sent; a missing location type does
            // not suppress it. For example, name "Suite" with a null locationType sends
            // roomInfo("Suite", "0").
            val roomName = reservation?.locationData?.attributes?.name
            if (roomName != null) roomInfo(
                roomName,
                reservation?.locationData?.attributes?.locationType?.type ?: "0"
            )
            else roomIsAbsent()

            val checkinDateUnix = reservation?.reservationData?.attributes?.checkinDate
            val checkoutDateUnix = reservation?.reservationData?.attributes?.checkoutDate
            // Metrics need both dates, so a reservation with only a check-in date, or only a
            // check-out date, falls to reservationMetricsIsAbsent.
            if (checkinDateUnix != null && checkoutDateUnix != null) {
                reservationMetrics(checkinDateUnix, checkoutDateUnix, reservationId!!)
            } else reservationMetricsIsAbsent()
        }.build())
    }

    override fun screenReservationDetails() = screen("Details")

    /**
     * With true it sends the same four absent markers that a null reservation produces on the
     * Reservation screen, so both screens report the no-reservation state the same way; with false
     * the hit carries an empty dimension map.
     */
    override fun screenImportReservation(thereIsNoReservations: Boolean) {
        if (thereIsNoReservations) {
            screen("Import reservation", CustomDimensionsBuilder().apply {
                affiliateIdIsAbsent()
                reservationIsAbsent()
                reservationMetricsIsAbsent()
                roomIsAbsent()
            }.build())
        } else {
            screen("Import reservation")
        }
    }

    override fun screenGuestServices() = screen("Services")
    override fun screenGuestServiceSubmit() = screen("Guest service submit")
    override fun screenGuestServiceEdit() = screen("Guest service edit")

    override fun screenReservationsList() = screen("Reservations list")

    override fun screenKey() = screen("Open door")
    override fun screenMessages() = screen("Messages")
    override fun screenSettings() = screen("Settings")
    override fun screenAboutCompany() = screen("About Acme")
    override fun screenFAQ() = screen("F.A.Q.")
    override fun screenSupport() = screen("Support")
    override fun screenAboutThisApp() = screen("About this app")

    // events
    override fun eventAppLaunch() {
        // The label is a fixed package-style string and is not read from the running app. The
        // dimensions come from builder calls that take no arguments here: app version, Android
        // version and platform.
        event(
            "App Launch",
            "Guest App Launched",
            "com.acme.android.guestapp.sampleinn",
            CustomDimensionsBuilder().apply {
                setAppVersion()
                setAndroidVersion()
                platform()
            }.build())
    }

    /**
     * The four Details contact events share category and action and differ only in the label, so
     * the label is what separates call, directions, transit and web taps.
     */
    override fun eventReservationDetailsCall() = event(
        "Details",
        "Contact",
        "Call"
    )

    override fun eventReservationDetailsDirections() = event(
        "Details",
        "Contact",
        "Directions"
    )

    override fun eventReservationDetailsTransit() = event(
        "Details",
        "Contact",
        "Transit"
    )

    override fun eventReservationDetailsWeb() = event(
        "Details",
        "Contact",
        "Web"
    )

    /**
     * Sends an empty label; the action string alone identifies the event.
     */
    override fun eventOpenActivationLink() = event(
        "App Launch",
        "Activation Link Opened",
        ""
    )

    override fun eventFAQ() = event(
        "Settings",
        "FAQ",
        "FAQ"
    )

    override fun eventSupport() = event(
        "Settings",
        "Support",
        "Support"
    )

    override fun eventFeedback() = event(
        "Settings",
        "Feedback",
        "Feedback"
    )

    /**
     * The offer events pass the caller's offer name as the label, and the action tells apart the
     * screen and the kind of interaction.
     */
    override fun eventReservationScreenMessageTap(offerName: String) {
        event("Offers", "Launcher Tap", offerName)
    }

    override fun eventMessagesScreenMessageTap(offerName: String) {
        event("Offers", "Messages Tap", offerName)
    }

    override fun eventMessagesScreenMarkedAsRead(offerName: String) {
        event("Offers", "Messages Screen Marked as Read", offerName)
    }

    override fun eventReservationScreenMarkedAsRead(offerName: String) {
        event("Offers", "Reservation Screen Marked as Read", offerName)
    }

    /**
     * The label joins both values with a pipe. For example, department "Housekeeping" and service
     * "Towels" give "Housekeeping|Towels", and the same format is used for Submitted and Fail.
     */
    override fun eventGuestServiceSelected(department: String, serviceName: String) {
        event(
            "Guest Services",
            "Selected",
            "$department|$serviceName"
        )
    }

    override fun eventGuestServiceSubmitted(department: String, serviceName: String) {
        event(
            "Guest Services",
            "Submitted",
            "$department|$serviceName"
        )
    }

    override fun eventGuestServiceFail(department: String, serviceName: String) {
        event(
            "Guest Services",
            "Fail",
            "$department|$serviceName"
        )
    }

    override fun eventGuestServiceCancel() {
        event(
            "Guest Services",
            "Cancel",
            "Cancel"
        )
    }

    override fun eventFindReservations() {
        event(
            "Import Reservations",
            "Find Reservations",
            "Find Reservations"
        )
    }

    override fun eventImportReservationsLeaveOnCodeInput() {
        event(
            "Import Reservations",
            "Leave on Code Input",
            "EXIT"
        )
    }

    /**
     * The code the user typed becomes the label as is, for both the success and the fail event.
     */
    override fun eventImportReservationsCodeSuccess(code: String) {
        event(
            "Import Reservations",
            "Code Success",
            code
        )
    }

    override fun eventImportReservationsCodeFail(code: String) {
        event(
            "Import Reservations",
            "Code Fail",
            code
        )
    }

    override fun eventImportReservationsLeaveOnLastNameInput(code: String) {
        event(
            "Import Reservations",
            "Leave on Last Name Input",
            code
        )
    }

    /**
     * Uses the same pipe format as the guest-service labels: code "AB12" and name "Smith" give
     * "AB12|Smith".
     */
    override fun eventImportReservationsNameSuccess(code: String, name: String) {
        event(
            "Import Reservations",
            "Name Success",
            "$code|$name"
        )
    }

    override fun eventImportReservationsNameFail(code: String, name: String) {
        event(
            "Import Reservations",
            "Name Fail",
            "$code|$name"
        )
    }

    override fun eventKiltBluetoothPairingSuccess() = event(
        "Keyless Entry",
        "Bluetooth Pairing Success",
        "Bluetooth Pairing Success"
    )

    /**
     * The caller's error name is the label, so failures are grouped by that string.
     */
    override fun eventKiltBluetoothPairingFail(errorName: String) = event(
        "Keyless Entry",
        "Bluetooth Pairing Fail",
        errorName
    )

    /**
     * Calls utils.event directly with only three arguments, unlike the private helper, which also
     * passes null and a dimension map; the disabled variant below does the same.
     */
    override fun eventSystemProtectionScreenEnabled() {
        utils.event(
            "Digital Key",
            "System Protection Screen Enabled",
            ""
        )
    }

    override fun eventSystemProtectionScreenDisabled() {
        utils.event(
            "Digital Key",
            "System Protection Screen Disabled",
            ""
        )
    }

    /**
     * The label is always the literal "UNKNOWN"; no reason for the revocation is passed in.
     */
    override fun eventKeyRevoked() {
        event(
            "Digital Key",
            "Key Revoked",
            "UNKNOWN"
        )
    }

    /**
     * This event and the digital-key events after it all use getLockName(doorLockType) as the
     * label, so each count can be split by lock type.
     */
    override fun eventBluetoothPromptShown(doorLockType: DoorLockType) {
        event(
            "Digital Key",
            "Bluetooth Prompt Shown",
            getLockName(doorLockType)
        )
    }

    override fun eventBluetoothIsEnabled(doorLockType: DoorLockType) {
        event(
            "Digital Key",
            "User Enabled Bluetooth",
            getLockName(doorLockType)
        )
    }

    override fun eventBluetoothIsNotEnabled(doorLockType: DoorLockType) {
        event(
            "Digital Key",
            "User Did Not Enabled Bluetooth",
            getLockName(doorLockType)
        )
    }

    override fun eventLocationPermissionIsGiven(doorLockType: DoorLockType) {
        event(
            "Digital Key",
            "Location Permission Is Given",
            getLockName(doorLockType)
        )
    }

    override fun eventLocationPermissionIsDenied(doorLockType: DoorLockType) {
        event(
            "Digital Key",
            "Location Permission Is Denied",
            getLockName(doorLockType)
        )
    }

    override fun eventBleScanningStarted(doorLockType: DoorLockType) {
        event(
            "Digital Key",
            "BLE Scanning Started",
            getLockName(doorLockType)
        )
    }

    override fun eventUnlockSuccess(doorLockType: DoorLockType) {
        event(
            "Digital Key",
            "Unlock Success",
            getLockName(doorLockType)
        )
    }

    override fun eventUnlockFail(doorLockType: DoorLockType) {
        event(
            "Digital Key",
            "Unlock Fail",
            getLockName(doorLockType)
        )
    }

    override fun eventBleScanningTimeout(doorLockType: DoorLockType) {
        event(
            "Digital Key",
            "BLE Scanning Timeout",
            getLockName(doorLockType)
        )
    }

    // errors
    override fun error(
        throwable: Throwable,
        message: String?,
        logInCrashlytics: Boolean
    ) = utils.error(throwable = throwable, message = message, logInCrashlytics = logInCrashlytics)

    // senders
    private fun screen(screenName: String, customDimensions: Map<CustomDimension, String> = mapOf()) =
        utils.screen(screenName, customDimensions)

    /**
     * Every event sent through this helper passes null in the fourth position. The dimension map
     * is empty unless one is given, and eventAppLaunch is the only caller here that gives one.
     */
    private fun event(
        category: String,
        action: String,
        label: String,
        customDimensions: Map<CustomDimension, String> = mapOf()
    ) = utils.event(category, action, label, null, customDimensions)
}
