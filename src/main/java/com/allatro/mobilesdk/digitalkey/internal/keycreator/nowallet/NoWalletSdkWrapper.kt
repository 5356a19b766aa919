package com.allatro.mobilesdk.digitalkey.internal.keycreator.nowallet

import com.allatro.android.logger.Logger
import com.allatro.mobilesdk.digitalkey.UnlockResult
import com.allatro.mobilesdk.digitalkey.internal.api.clients.KeyMaterialDownloader
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroKey
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroKeyCreationInfo
import com.allatro.mobilesdk.digitalkey.internal.model.getKeystoreId
import com.allatro.mobilesdk.digitalkey.internal.model.toAllatroKey
import com.allatro.mobilesdk.digitalkey.internal.persistence.Keystore
import com.google.gson.annotations.SerializedName
import io.reactivex.Observable
import io.reactivex.Single

/**
 * A lock vendor whose SDK keeps no keys itself ("no wallet"): the key material is downloaded from
 * the key's retrieval URL and kept in the SDK's keystore.
 */
interface NoWalletSdkWrapper {
    fun proceedScanning(allatroKey: AllatroKey): Observable<UnlockResult>

    fun isKeyAvailableLocally(allatroKey: AllatroKey): Single<Boolean>

    /** True once the key material is downloaded and saved, false while it is not ready yet. */
    fun pollKey(keyCreationInfo: AllatroKeyCreationInfo): Single<Boolean>
}

/** Opens a lock with the vendor's key. */
interface NoWalletLockOpener<T> {
    fun startScanning(vendorKey: T, logger: Logger): Observable<UnlockResult>
}

abstract class NoWalletSdkWrapperImpl<T>(
    private val lockOpener: NoWalletLockOpener<T>,
    protected val keystore: Keystore,
    private val keyDownloader: KeyMaterialDownloader,
    private val logger: Logger
) : NoWalletSdkWrapper {

    /** Throws when the material can't make a key of this vendor. */
    abstract fun validateKeyMaterial(keyMaterial: String)

    /** The vendor's key from what [saveKeyMaterial] kept. */
    abstract fun mapKeyInfoToVendorKey(keyMaterial: String): T

    open fun saveKeyMaterial(keystoreId: String, keyMaterial: String) {
        keystore.put(keystoreId, keyMaterial)
    }

    /** A key with nothing kept for it fails with NoSuchElementException (revoked). */
    override fun proceedScanning(allatroKey: AllatroKey): Observable<UnlockResult> =
        Single.fromCallable { keystore.get(allatroKey.getKeystoreId()) ?: throw NoSuchElementException("No key material") }
            .map { mapKeyInfoToVendorKey(it) }
            .flatMapObservable { lockOpener.startScanning(it, logger) }

    override fun isKeyAvailableLocally(allatroKey: AllatroKey): Single<Boolean> =
        Single.fromCallable { keystore.get(allatroKey.getKeystoreId()) != null }

    override fun pollKey(keyCreationInfo: AllatroKeyCreationInfo): Single<Boolean> =
        keyDownloader.downloadKeyMaterial(keyCreationInfo.keyRetrievalUrl!!, KeyMaterialResponse::class.java)
            .map { response ->
                validateKeyMaterial(response.keyMaterial)
                saveKeyMaterial(keyCreationInfo.toAllatroKey().getKeystoreId(), response.keyMaterial)
                true
            }
            .toSingle(false)

    /** What the key retrieval URL answers once the key is ready. */
    private class KeyMaterialResponse(@SerializedName("key_material") val keyMaterial: String)
}
