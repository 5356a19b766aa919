package com.allatro.mobilesdk.digitalkey.internal.keycreator

import com.allatro.mobilesdk.digitalkey.KeyCreatorApiClient
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroAppInstall
import io.reactivex.Completable

/** Starts a lock vendor's SDK (and registers this app install with the vendor) before keys are made. */
interface VendorSdkInitializer {
    fun initialize(apiClient: KeyCreatorApiClient, appInstall: AllatroAppInstall): Completable

    fun destroy(): Completable
}
