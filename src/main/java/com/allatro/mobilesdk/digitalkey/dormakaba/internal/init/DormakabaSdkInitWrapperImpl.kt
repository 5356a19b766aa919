/*
 * Wraps the vendor mobile SDK's start-up, BLE checks and backend registration as RxJava
 * Completables. Start and BLE checks run synchronously when subscribed. Registration start,
 * registration finish and unregister each install a single-event registration listener, call the
 * SDK, and complete or fail with a DormakabaSdkError depending on whether the reported status is
 * ready. Every flow that waits for an event calls setRegistrationListener before the SDK call that
 * triggers that event.
 */
package com.allatro.mobilesdk.digitalkey.dormakaba.internal.init

import com.telmerex.sdk.api.model.NotificationType
import com.telmerex.sdk.api.model.Transport
import com.allatro.android.logger.Logger
import com.allatro.mobilesdk.digitalkey.dormakaba.internal.DormakabaSdkError
import com.allatro.mobilesdk.digitalkey.dormakaba.internal.DormakabaSdkWrapper
import com.allatro.mobilesdk.digitalkey.dormakaba.internal.DormakabaSdkWrapperImpl
import com.allatro.mobilesdk.digitalkey.dormakaba.internal.DormakabaSettings
import com.allatro.mobilesdk.digitalkey.dormakaba.internal.persistence.DormakabaBlacklistKeyManager
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroAppInstall
import com.telmerex.sdk.api.SdkApi as TelmerexMobileSdkManager
import com.telmerex.sdk.api.listener.EventListener as TelmerexMobileSdkRegistrationEventListener
import com.telmerex.sdk.api.model.ReadyCheck as TelmerexMobileSdkStatus
import io.reactivex.Completable
import io.reactivex.subjects.CompletableSubject

internal class DormakabaSdkInitWrapperImpl(
    private val dormakabaBlacklistKeyManager: DormakabaBlacklistKeyManager,
    private val sdk: TelmerexMobileSdkManager,
    private val settings: DormakabaSettings,
    private val logger: Logger
) : DormakabaSdkInitWrapper {

    override fun isSdkStarted(): Boolean = sdk.isStarted()

    override fun isRegisteredToBackend(): Boolean = sdk.isRegistered()

    /**
     * Returns a new wrapper on every call; each wrapper shares this instance's SDK, blacklist
     * manager and logger.
     */
    fun getSdkWrapper(): DormakabaSdkWrapper =
        DormakabaSdkWrapperImpl(dormakabaBlacklistKeyManager, sdk, logger)

    override fun startSdk(): Completable {
        return Completable.fromCallable {
            // Runs only at subscription; the isStarted check means re-subscribing just logs
            // instead of starting again.
            startIfNotStarted()
        }
    }

    private fun startIfNotStarted() {
        if (!sdk.isStarted()) {
            logger.log("Dormakaba SDK is not started - starting")
            sdk.start(
                settings.appId,
                settings.appKey,
                settings.appSecret,
                settings.serverUrl
            )
        } else {
            logger.log("Dormakaba SDK is already started")
        }
    }

    override fun startRegistration(appInstall: AllatroAppInstall): Completable =
        Completable.defer { registerSubject(appInstall) }

    private fun registerSubject(appInstall: AllatroAppInstall): Completable {
        val subject = CompletableSubject.create()
        // Only the start-done event is overridden; the other events reaching this listener are
        // logged and ignored by the base class.
        val listener = object : RegistrationListener(logger) {
            override fun backendRegistrationStartDoneEvent(sdkStatus: TelmerexMobileSdkStatus) {
                if (sdkStatus.isReady) {
                    subject.onComplete()
                } else {
                    subject.onError(DormakabaSdkError("Dormakaba registration start failed", sdkStatus))
                }
            }
        }
        // Installed before registerInterface so a status event fired during that call still
        // reaches the subject.
        sdk.setRegistrationListener(listener)
        // The name joins the configured interface name and the install id with a hyphen, for
        // example "door" and "42" give "door-42".
        sdk.registerInterface(
            settings.interfaceName + "-" + appInstall.appInstallId,
            listOf(Transport.BLE),
            NotificationType.NONE
        )
        // The listener is removed only on error; after success it stays set until another flow
        // replaces it.
        return subject.doOnError { sdk.removeRegistrationListener(listener) }
    }

    override fun finishRegistration(token: String): Completable =
        Completable.defer { finishSubject(token) }

    private fun finishSubject(token: String): Completable {
        val subject = CompletableSubject.create()
        val listener = object : RegistrationListener(logger) {
            override fun backendRegistrationFinishedDoneEvent(sdkStatus: TelmerexMobileSdkStatus) {
                if (sdkStatus.isReady) {
                    subject.onComplete()
                } else {
                    subject.onError(DormakabaSdkError("Dormakaba registration finish failed", sdkStatus))
                }
            }
        }
        sdk.setRegistrationListener(listener)
        sdk.finishRegistration(token)
        return subject.doOnError { sdk.removeRegistrationListener(listener) }
    }

    override fun activateBleInterface(): Completable {
        return Completable.fromAction {
            // Completes without error and without activating when BLE is unavailable or already
            // enabled.
            if (sdk.isInterfaceAvailable(Transport.BLE) && !sdk.isInterfaceEnabled(Transport.BLE)) {
                sdk.activateInterface(Transport.BLE)
            }
        }
    }

    override fun checkIfBleIsSupported(): Completable {
        return Completable.fromAction {
            // The SDK is enabled before availability is checked, and it stays enabled even when
            // the check then throws.
            sdk.setEnabled(true)
            if (!sdk.isInterfaceAvailable(Transport.BLE)) {
                // Thrown inside fromAction, so subscribers receive this as onError rather than as
                // a crash.
                throw IllegalStateException("Dormakaba discovered that BLE is not supported")
            }
        }
    }

    override fun destroy(): Completable {
        // Unlike the registration flows, the listener is created per subscription inside create,
        // so no defer is needed.
        return Completable.create { emitter ->
            val listener = object : RegistrationListener(logger) {
                override fun backendUnregisterDoneEvent(sdkStatus: TelmerexMobileSdkStatus) {
                    // Removed on the first unregister event, before the outcome is known, so the
                    // listener never outlives one unregister.
                    sdk.removeRegistrationListener(this)
                    // If the subscriber disposed before the event arrived, the status is dropped
                    // and only the listener removal happens.
                    if (!emitter.isDisposed) {
                        if (sdkStatus.isReady) {
                            emitter.onComplete()
                        } else {
                            emitter.onError(DormakabaSdkError("Dormakaba unregister failed", sdkStatus))
                        }
                    }
                }
            }
            sdk.setRegistrationListener(listener)
            sdk.unregister()
        }
    }

    // Logs and ignores every registration event that a subclass does not handle itself.
    private open class RegistrationListener(
        private val logger: Logger
    ) : TelmerexMobileSdkRegistrationEventListener {
        override fun backendUnregisterDoneEvent(sdkStatus: TelmerexMobileSdkStatus) {
            logger.log("[IGNORED] Dormakaba ignored backendUnregisterDoneEvent event")
        }

        override fun backendRegistrationFinishedDoneEvent(sdkStatus: TelmerexMobileSdkStatus) {
            logger.log("[IGNORED] Dormakaba ignored backendRegistrationFinishedDoneEvent event")
        }

        override fun backendRegistrationStartDoneEvent(sdkStatus: TelmerexMobileSdkStatus) {
            logger.log("[IGNORED] Dormakaba ignored backendRegistrationStartDoneEvent event")
        }
    }
}
