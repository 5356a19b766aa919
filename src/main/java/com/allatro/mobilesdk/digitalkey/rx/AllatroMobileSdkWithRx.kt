package com.allatro.mobilesdk.digitalkey.rx

import android.annotation.SuppressLint
import android.content.Context
import com.allatro.android.logger.Logger
import com.allatro.mobilesdk.digitalkey.ApiEnvironment
import com.allatro.mobilesdk.digitalkey.KeyCreatorFactory
import com.allatro.mobilesdk.digitalkey.AllatroSdkCredentialsProvider
import com.allatro.mobilesdk.digitalkey.api.CheckInState
import com.allatro.mobilesdk.digitalkey.internal.di.AppModule
import com.allatro.mobilesdk.digitalkey.internal.di.SdkComponentImpl
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * SDK entry points built on top of asynchronous calls of RxJava 2.
 * Each of its methods returns [Observable], [Single] or [Completable].
 */
interface AllatroMobileSdkWithRx {

    /**
     * Add data to support push notifications.
     *
     * @param fcmToken  The Firebase Cloud Messaging token.
     *
     * @return sets [Unit] or [Throwable]
     */
    fun updateFcmToken(fcmToken: String): Completable

    /**
     * Check, does any Digital Key exists for this reservation ID or not.
     *
     * @param reservationId  The reservation ID.
     *
     * @return `true` flag if Digital Key has added to device or `false` otherwise
     */
    fun hasDigitalKey(reservationId: String): Observable<Boolean>

    /**
     * Returns the Digital Key for the specified reservation ID.
     */
    fun getDigitalKey(reservationId: String): Single<DigitalKeyWithRx>

    /**
     * Removes the Digital Key for the specified reservation ID.
     *
     * @param reservationId  The reservation ID.
     *
     * @return sets [Unit] or [Throwable]
     */
    fun removeDigitalKey(reservationId: String): Completable

    fun destroy(): Completable

    /**
     * @return the app install identifier.
     */
    fun getAppInstall(): Single<String>

    /**
     * Synchronizes the key status for the specified reservation ID.
     *
     * @param reservationId  The reservation ID.
     *
     * @return sets [Unit] or [Throwable]
     */
    fun synchronizeKeyStatus(reservationId: String): Completable

    /**
     * Requests Mobile Check-In for this reservation ID.
     *
     * @param reservationId  The reservation ID.
     *
     * @return stream of events that inform about the Check-In flow
     */
    fun requestMobileCheckIn(reservationId: String): Observable<CheckInState>

    /**
     * Requests Mobile Check-Out for this reservation ID.
     *
     * @return stream of events that inform about the Check-Out flow
     */
    fun requestMobileCheckOut(reservationId: String): Observable<CheckInState>


    /**
     * Result of a reservation import:
     * [Type.SUCCESS] if the import request was successful,
     * [Type.NOT_FOUND] if the reservation can't be found,
     * [Type.LAST_NAME_NOT_MATCH] if the guest's last name does not match.
     */
    class ImportReservationResult {
        // The enclosing class has no fields, so an import outcome is carried only by one of these
        // constants.
        enum class Type { SUCCESS, NOT_FOUND, LAST_NAME_NOT_MATCH }
    }

    /**
     * The component graph is assembled eagerly each time build is called, so every call creates a
     * new component. Only the SDK instance itself is delivered through the returned Single.
     */
    companion object {

        /**
         * Builds the SDK, wrapped by [Single].
         */
        @SuppressLint("NewApi")
        @JvmStatic
        @JvmOverloads
        fun build(
            context: Context,
            apiEnvironment: ApiEnvironment,
            credentialsProvider: AllatroSdkCredentialsProvider,
            applicationId: String,
            keyCreatorFabrics: List<KeyCreatorFactory>,
            debugModeIsEnabled: Boolean = false,
            logger: Logger,
            fcmToken: String
        ): Single<AllatroMobileSdkWithRx> = SdkComponentImpl.builder()
            .setAppModule(
                AppModule(
                    context,
                    credentialsProvider,
                    apiEnvironment,
                    applicationId,
                    debugModeIsEnabled,
                    logger
                )
            )
            .build()
            .sdkBuilder()
            .buildSdk(fcmToken, applicationId, keyCreatorFabrics)

        /**
         * Context, credentials, environment, debug flag and logger reach the implementation
         * through AppModule. Only the token, application ID and key creator factories are passed
         * here.
         */
        interface SdkBuilder {
            fun buildSdk(
                fcmToken: String,
                applicationId: String,
                keyCreatorFabrics: List<KeyCreatorFactory>
            ): Single<AllatroMobileSdkWithRx>
        }
    }

}
