package com.allatro.mobilesdk.digitalkey.assaabloy.internal

import com.allatro.android.logger.Logger
import com.allatro.mobilesdk.digitalkey.KeyCreatorApiClient
import com.allatro.mobilesdk.digitalkey.internal.AllatroLockType
import com.allatro.mobilesdk.digitalkey.internal.keycreator.BaseKeyCreator
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroAppInstall
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroKey
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroKeyCreationInfo
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroReservation
import com.allatro.mobilesdk.digitalkey.internal.persistence.KeyManager
import com.allatro.mobilesdk.digitalkey.internal.persistence.LockSdkDestroyPersister
import com.allatro.mobilesdk.digitalkey.rx.DigitalKeyWithRx
import com.assaabloy.mobilekeys.api.ApiConfiguration
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import io.reactivex.Completable
import io.reactivex.Single

/** The ASSA ABLOY Mobile Keys SDK as the key creator and the digital key use it. */
interface MobileKeysApiWrapper {
    fun isInitialized(): Boolean

    fun getMobileKeys(): MobileKeys

    fun initialize(apiConfiguration: ApiConfiguration, scanConfiguration: ScanConfiguration)

    /** Opens the lock of the wallet key [keyId] as soon as a reader is in reach. */
    fun startScanning(keyId: String)

    fun stopScanning()
}

/** Who the app is to the ASSA ABLOY credential service and where that is, and the lock service codes its readers use. */
class AssaAbloySdkConfig(val applicationId: String, val applicationDescription: String, val lockServiceCodes: Array<Int>, val credentialServiceUrl: String)

/**
 * Starts the ASSA ABLOY SDK and personalises its endpoint (wallet) with the invitation code the
 * backend registers for this app install; the keys then come into the wallet by endpoint updates.
 */
internal class AssaAbloySdkInitializerImpl(
    private val sdkConfig: AssaAbloySdkConfig,
    private val mobileKeysApi: MobileKeysApiWrapper,
    private val logger: Logger,
    private val lockSdkDestroyPersister: LockSdkDestroyPersister
) : AssaAbloySdkInitializer {

    override fun initialize(apiClient: KeyCreatorApiClient, appInstall: AllatroAppInstall): Completable =
        Completable.fromAction {
            if (!mobileKeysApi.isInitialized()) {
                logger.debug("AssaAbloy SDK is not initialized - initializing")
                mobileKeysApi.initialize(
                    ApiConfiguration(sdkConfig.applicationId, sdkConfig.applicationDescription, sdkConfig.credentialServiceUrl),
                    ScanConfiguration().apply { setLockServiceCodes(*sdkConfig.lockServiceCodes.toIntArray()) }
                )
            }
        }
            // A destroy that was interrupted is finished before the endpoint is set up again
            .andThen(Completable.defer { if (lockSdkDestroyPersister.shouldBeDestroyed()) destroy() else Completable.complete() })
            .andThen(Completable.defer {
                if (mobileKeysApi.getMobileKeys().endpointInfo.isPersonalized) {
                    Completable.complete()
                } else {
                    apiClient.getAssaAbloyInvitationCode(appInstall)
                        .flatMapCompletable { code -> call { mobileKeysApi.getMobileKeys().endpointSetup(it, code) } }
                        .doOnComplete { logger.debug("AssaAbloy endpoint is set up") }
                }
            })

    override fun updateEndpoint(): Completable = call { mobileKeysApi.getMobileKeys().endpointUpdate(it) }

    override fun destroy(): Completable = Completable.defer {
        if (!mobileKeysApi.isInitialized()) return@defer Completable.complete()
        lockSdkDestroyPersister.markAsDestroying()
        call { mobileKeysApi.getMobileKeys().unregisterEndpoint(it) }.andThen(lockSdkDestroyPersister.markAsDestroyed())
    }

    private fun call(transaction: (MobileKeysCallback) -> Unit): Completable =
        Completable.create { emitter -> transaction(MobileKeysCallback { emitter.onComplete() }) }
}

/** Keys of ASSA ABLOY locks: they live in the SDK's wallet, where endpoint updates bring them. */
internal class AssaAbloyKeyCreator(
    sdkInitializer: AssaAbloySdkInitializer,
    private val openingTrigger: CustomOpeningTrigger,
    private val mobileKeysApi: MobileKeysApiWrapper,
    logger: Logger
) : BaseKeyCreator<AssaAbloySdkInitializer>(sdkInitializer, logger) {

    override fun getLockType() = AllatroLockType.ASSA_ABLOY

    override fun toDigitalKey(allatroKey: AllatroKey, keyManager: KeyManager, reservation: AllatroReservation): DigitalKeyWithRx =
        AssaAbloyDigitalKey(allatroKey, keyManager, mobileKeysApi, openingTrigger, logger)

    override fun isKeyAvailableLocally(keyId: String, reservation: AllatroReservation): Single<Boolean> =
        Single.fromCallable { mobileKeysApi.getMobileKeys().listMobileKeys().any(aahKeyFilter(keyId)) }

    override fun syncKeyWithBackend(keyCreationInfo: AllatroKeyCreationInfo, reservation: AllatroReservation): Single<Boolean> =
        sdkInitializer.updateEndpoint().andThen(isKeyAvailableLocally(keyCreationInfo.keyId, reservation))

    override fun destroy(): Completable = sdkInitializer.destroy()
}
