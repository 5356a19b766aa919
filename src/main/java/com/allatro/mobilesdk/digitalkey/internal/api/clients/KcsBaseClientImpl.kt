/*
 * Adapts the generated API service to the SDK's KcsBaseClient interface. Each override builds a
 * request object if one is needed, calls one blocking service method inside prepareApiRequest, and
 * maps the response into an SDK model. Every call is therefore a lazy Single or Completable that
 * shares the same error and outdated-token handling, which is tied to the credentials provider.
 * The parameters imply an order of calls: getReservation yields the locationId, createAppInstall
 * yields the AllatroAppInstall that the key and delete calls take, and createKey yields the keyId
 * for activateKey. The check-in and check-out calls return TaskDetails, and getTaskStatus fetches
 * TaskDetails again by task id for polling.
 */
package com.allatro.mobilesdk.digitalkey.internal.api.clients

import android.os.Parcelable
import com.allatro.android.logger.Logger
import com.allatro.api.v1.AppInstallAttributes
import com.allatro.api.v1.AppInstallPlatform
import com.allatro.api.v1.AppInstallRequestData
import com.allatro.api.v1.AppInstallUpdateAttributes
import com.allatro.api.v1.AppInstallUpdateData
import com.allatro.api.v1.AppInstallUpdateRequest
import com.allatro.api.v1.AsyncCheckOutRequest
import com.allatro.api.v1.CreateAppInstallRequest
import com.allatro.api.v1.CreateKeyData
import com.allatro.api.v1.CreateNewKeyRequest
import com.allatro.api.v1.Entity
import com.allatro.api.v1.ApiService as Kcsbase
import com.allatro.api.v1.KeyCreate
import com.allatro.api.v1.KeyStatus
import com.allatro.api.v1.LocationData
import com.allatro.api.v1.LockType
import com.allatro.api.v1.PushMessagePlatform
import com.allatro.api.v1.TaskDetails
import com.allatro.mobilesdk.digitalkey.AllatroSdkCredentialsProvider
import com.allatro.mobilesdk.digitalkey.api.AllatroUser
import com.allatro.mobilesdk.digitalkey.internal.AllatroLockType
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroAppInstall
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroKeyCreationInfo
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroReservation
import io.reactivex.Completable
import io.reactivex.Single
import java.security.NoSuchAlgorithmException

/**
 * Holds no mutable state of its own, so calls can run in any order or concurrently, as far as this
 * class is concerned.
 */
internal class KcsBaseClientImpl(
    private val kcsbase: Kcsbase,
    private val credentialsProvider: AllatroSdkCredentialsProvider,
    private val logger: Logger
) : KcsBaseClient {

    /**
     * The "locations" argument asks the service to return the related location in the response's
     * included array, because this method reads the location from there.
     */
    override fun getReservation(reservationId: String): Single<AllatroReservation> = prepareApiRequest {
        kcsbase.getUserReservation(reservationId, "locations").run {
            // Only the first LocationData is used when several are included. A null or
            // location-free included array throws inside the request body.
            val location = getLocationData(included).takeIf { it.isNotEmpty() }?.let { it[0] }
                ?: error("Reservation doesn't include location info. Make sure that the reservation is in 'checked-in' state.")
            // Only these five lock types are supported. Any other value throws, so a new LockType
            // needs a branch here before its reservations can be loaded. HAEFELE_LOCK maps to
            // IXVOBEX as the enum names stand.
            val allatroLockType = when (location.attributes.lockType) {
                LockType.ASSA_ABLOY_LOCK -> AllatroLockType.ASSA_ABLOY
                LockType.DORMAKABA_LOCK -> AllatroLockType.DORMAKABA
                LockType.SALTO_LOCK -> AllatroLockType.SALTO
                LockType.HAEFELE_LOCK -> AllatroLockType.IXVOBEX
                LockType.MIWA_LOCK -> AllatroLockType.MIWA
                else -> error("Key `${location.attributes.lockType}` is not supported by SDK")
            }
            // The locationId stored here is what callers later pass to createKey, and the external
            // id is altered only for Dormakaba.
            AllatroReservation(
                reservationId = reservationId,
                externalReservationId = data.attributes.externalId.normalizeExternalReservationIdIfNeeded(allatroLockType),
                locationId = location.id,
                lockType = allatroLockType
            )
        }
    }

    /**
     * Included entries of any other Parcelable type are dropped. For example, an array holding one
     * non-location entry and one LocationData yields a one-element array. A null input gives an
     * empty array, so the caller's isNotEmpty check covers both cases.
     */
    private fun getLocationData(list: Array<Parcelable>?): Array<LocationData> {
        return if (list != null) {
            list.filterIsInstance<LocationData>().toTypedArray()
        } else {
            arrayOf()
        }
    }

    /**
     * Only Dormakaba locks need the external reservation ID normalized; other lock types use it as is.
     */
    @Throws(NoSuchAlgorithmException::class)
    private fun String.normalizeExternalReservationIdIfNeeded(lockType: AllatroLockType) =
        if (lockType == AllatroLockType.DORMAKABA) this.normalizeReservationExternalId(logger) else this

    /**
     * The mapping runs only after prepareApiRequest succeeds. It copies the id and three profile
     * attributes and drops the rest of the response.
     */
    override fun getCurrentLoggedInUser(): Single<AllatroUser> = prepareApiRequest { kcsbase.me() }
        .map { user ->
            AllatroUser(
                id = user.data.id,
                firstName = user.data.attributes.firstName,
                lastName = user.data.attributes.lastName,
                email = user.data.attributes.email
            )
        }

    /**
     * Registers this device for the user with a fixed Android device type, the GCM message
     * platform carrying the FCM token, hidden set to false, and the embedded certificate signing
     * request.
     */
    override fun createAppInstall(userId: String, fcmToken: String, applicationId: String): Single<AllatroAppInstall> = prepareApiRequest {
        kcsbase.createAppInstall(
            userId,
            CreateAppInstallRequest().apply {
                setData(AppInstallRequestData().also {
                    it.setAttributes(AppInstallAttributes().also {
                        it.setDeviceType(AppInstallPlatform.ANDROID)
                        it.setApplicationId(applicationId)
                        it.setCertificateSigningRequest(CERTIFICATE_SIGNING_REQUEST)
                        it.setMessagePlatform(PushMessagePlatform.GCM)
                        it.setHidden(false)
                        it.setMessagePlatformId(fcmToken)
                    })
                    // Resource type string for the request body; updateAppInstall sends the same
                    // value.
                    it.setType("app_install")
                })
            }
        )
    }.map { appInstall ->
        AllatroAppInstall(
            userId = userId,
            appInstallId = appInstall.data.id
        )
    }

    /**
     * Sends only the hidden flag and the new token. The install id goes both in the path and in
     * the body's data id.
     */
    override fun updateAppInstall(currentAppInstall: AllatroAppInstall, newFcmToken: String): Single<AllatroAppInstall> = prepareApiRequest {
        val userId = currentAppInstall.userId
        val appInstallId = currentAppInstall.appInstallId
        kcsbase.updateAppInstall(
            userId,
            appInstallId,
            AppInstallUpdateRequest().apply {
                setData(AppInstallUpdateData().also {
                    it.setAttributes(AppInstallUpdateAttributes().also {
                        it.setHidden(false)
                        it.setMessagePlatformId(newFcmToken)
                    })
                    it.type = "app_install"
                    it.id = appInstallId
                })
            }
        )
    }.map { appInstall ->
        AllatroAppInstall(
            userId = currentAppInstall.userId,
            appInstallId = appInstall.data.id
        )
    }

    /**
     * Requests a new key for the reservation, tied to one app install and one location. The
     * returned keyId is what activateKey later needs.
     */
    override fun createKey(reservationId: String, locationId: String, appInstall: AllatroAppInstall): Single<AllatroKeyCreationInfo> = prepareApiRequest {
        kcsbase.createNewKey(
            reservationId,
            createNewKeyRequest(appInstall, reservationId, locationId)
        )
    }.map { keyResponse ->
        AllatroKeyCreationInfo(
            keyId = keyResponse.data.id,
            reservationId = reservationId,
            keyRetrievalUrl = keyResponse.data.attributes.keyRetrievalUrl
        )
    }

    /**
     * ignoreElement discards the response body, so callers see only completion or an error.
     */
    override fun activateKey(reservationId: String, keyId: String): Completable = prepareApiRequest {
        kcsbase.activateKey(reservationId, keyId, "")
    }
        .ignoreElement()

    /**
     * Builds a request body of type "key" that references the app install by id, the reservation
     * as an Entity, and a single-element locations array.
     */
    private fun createNewKeyRequest(appInstall: AllatroAppInstall, reservationId: String, locationId: String): CreateNewKeyRequest =
        CreateNewKeyRequest().apply {
            setData(CreateKeyData().apply {
                setAttributes(KeyCreate().apply {
                    setAppInstallId(appInstall.appInstallId)
                    setReservation(Entity().apply {
                        id = reservationId
                        type = "reservation"
                    })
                    setLocations(arrayOf(
                        Entity().apply {
                            id = locationId
                            type = "location"
                        }
                    ))
                })
                setType("key")
            })
        }

    /**
     * Keeps only keys whose status is ACTIVE or PENDING and returns their ids. For example, keys A
     * (ACTIVE), B (PENDING) and C (any other status) give [A, B]. No matching keys give an empty
     * list.
     */
    override fun getActiveKeyIds(reservationId: String, appInstall: AllatroAppInstall): Single<List<String>> = prepareApiRequest {
        kcsbase.listUserKeys(reservationId, appInstall.appInstallId, null, "")
            .data
            .filter { it.attributes.status == KeyStatus.ACTIVE || it.attributes.status == KeyStatus.PENDING }
            .map { it.id }
            .toList()
    }

    /**
     * Deletes the install on the server; the response is discarded as in activateKey.
     */
    override fun deleteAppInstall(appInstall: AllatroAppInstall): Completable = prepareApiRequest {
        kcsbase.deleteAppInstall(appInstall.userId, appInstall.appInstallId)
    }
        .ignoreElement()

    /**
     * Returns the service's TaskDetails unchanged; getTaskStatus fetches the same type again for
     * polling.
     */
    override fun startMobileCheckIn(reservationId: String): Single<TaskDetails> = prepareApiRequest {
        kcsbase.checkinReservationByGuestAsynchronously(reservationId, "")
    }

    /**
     * Sends an empty AsyncCheckOutRequest body; as with check-in, the result is the raw
     * TaskDetails.
     */
    override fun startMobileCheckOut(reservationId: String): Single<TaskDetails> = prepareApiRequest {
        kcsbase.checkoutReservationByGuestAsynchronously(reservationId, AsyncCheckOutRequest())
    }

    override fun getTaskStatus(taskId: String): Single<TaskDetails> = prepareApiRequest {
        // Logs once per call, so each poll of a task appears in the debug log.
        logger.debug("Task $taskId state polling")
        kcsbase.getTaskStatus(taskId)
    }

    /**
     * Every call in this class goes through this wrapper. The request body runs inside the
     * helper's Single, with the expired-token handling from handleOutdatedToken added after it.
     */
    private fun <T : Any> prepareApiRequest(function: () -> T): Single<T> = safeSingleFromRunnable(logger, function)
        .handleOutdatedToken(logger, credentialsProvider)

    /**
     * The constant is the only shared value, and every createAppInstall call sends it unchanged.
     */
    companion object {

        // The PEM text is kept on one line, with \n escapes, so the line-length rule is
        // suppressed.
        @Suppress("ktlint:standard:max-line-length")
        private const val CERTIFICATE_SIGNING_REQUEST =
            "-----BEGIN CERTIFICATE REQUEST-----\nMIICyTCCAbECAQAwgYMxCzAJBgNVBAYTAlVTMRMwEQYDVQQIEwpDYWxpZm9ybmlhMRQwEgYDVQQHEwtMb3MgQW5nZWxlczEOMAwGA1UEChMFS0VZUFIxHjAcBgNVBAsTFURldmljZSBBdXRoZW50aWNhdGlvbjEZMBcGA1UEAxMQMDBlMzgwNmM2NGI0MjA0ZDCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAMQKK9YO1KdJ6x+XD4i8lM5lRRYPBnPrSDDIhRw4gzVvnDtc/+kFgivzUYBbhBAC79A0HqvSIh2VmF1zNhJSjxnT40HPBqijpcnV2T7De/VoDzYVz6AM2ArpPBngol7ugHaN5+y7rPYV3Lm/twwsUD16GBjEAi22Jx+QFWasSHh4w+PQa0xheUJxaePW/w8oEepIFVrsDhCvS0ZTb81ZvTzlQb9gDLTfjOanU7kd49n1gvH+zQZShsXuOGtKgSFJBxbKOOBDKzcUwiqnVwu8eOKOkRX0Fl6YWTZ6LE8L46KREHUX2qs+R09U9xM/3DkTSw2fj+qBZmFx6IZ27Lc4YMECAwEAAaAAMA0GCSqGSIb3DQEBBQUAA4IBAQAG19dyoy5SmguzKyKcfWmGAwoNUucgGbZwtMpBTSqzwBF0r8ky2fKPeKAmcKRb6cggsdq++hFEQFXLxMN3QL0of/0z6mqJr++K1IsuHuwnjwSAjOiEr6qeqMHjhnq3BSHsiU2JOW2vsojtbN7j1e6WXYCvixb0bGXuAJ9mRYXnqIVQ79WHrfk+DNjachdeqYnaIrFiOIim6utQnCmLOtnRFtCRuDxKRaPoHsNF6C9MOxkq+eKvbTvvpfUcunHbB1F+6helgYlOcOvqxl1oSeugVv0V/0QV7CTcs20CrNtEg4PXJFjFB4XhxzNN6tpq/KnIxvzgW0iTpT+hnPDxQ8Oa\n-----END CERTIFICATE REQUEST-----"
    }
}
