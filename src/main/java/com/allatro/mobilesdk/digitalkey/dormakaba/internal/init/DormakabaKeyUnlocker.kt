package com.allatro.mobilesdk.digitalkey.dormakaba.internal.init

import com.allatro.android.logger.Logger
import com.allatro.mobilesdk.digitalkey.KeyCreatorApiClient
import com.allatro.mobilesdk.digitalkey.internal.keycreator.VendorSdkInitializer
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroAppInstall
import com.allatro.mobilesdk.digitalkey.internal.persistence.LockSdkDestroyPersister
import io.reactivex.Completable

/** The steps of starting the dormakaba SDK and registering this app install with its backend. */
interface DormakabaSdkInitWrapper {
    fun isSdkStarted(): Boolean

    fun isRegisteredToBackend(): Boolean

    fun startSdk(): Completable

    fun startRegistration(appInstall: AllatroAppInstall): Completable

    fun finishRegistration(token: String): Completable

    fun activateBleInterface(): Completable

    fun checkIfBleIsSupported(): Completable

    fun destroy(): Completable
}

/**
 * Readies the dormakaba SDK for keys: start, BLE, registration with the token the app's backend
 * gets for this app install, BLE interface on. A destroy that was interrupted is finished first.
 */
internal class DormakabaKeyUnlocker(
    private val sdkInitWrapper: DormakabaSdkInitWrapper,
    private val logger: Logger,
    private val lockSdkDestroyPersister: LockSdkDestroyPersister
) : VendorSdkInitializer {

    override fun initialize(apiClient: KeyCreatorApiClient, appInstall: AllatroAppInstall): Completable =
        Completable.defer { if (lockSdkDestroyPersister.shouldBeDestroyed()) destroy() else Completable.complete() }
            .andThen(sdkInitWrapper.startSdk())
            .andThen(sdkInitWrapper.checkIfBleIsSupported())
            .andThen(Completable.defer {
                if (sdkInitWrapper.isRegisteredToBackend()) {
                    Completable.complete()
                } else {
                    logger.debug("Dormakaba SDK is not registered - registering")
                    sdkInitWrapper.startRegistration(appInstall)
                        .andThen(apiClient.getDormakabaToken(appInstall))
                        .flatMapCompletable { token -> sdkInitWrapper.finishRegistration(token) }
                }
            })
            .andThen(sdkInitWrapper.activateBleInterface())

    override fun destroy(): Completable = Completable.defer {
        if (!sdkInitWrapper.isSdkStarted() || !sdkInitWrapper.isRegisteredToBackend()) {
            lockSdkDestroyPersister.markAsDestroyed()
        } else {
            lockSdkDestroyPersister.markAsDestroying()
            sdkInitWrapper.destroy().andThen(lockSdkDestroyPersister.markAsDestroyed())
        }
    }
}
