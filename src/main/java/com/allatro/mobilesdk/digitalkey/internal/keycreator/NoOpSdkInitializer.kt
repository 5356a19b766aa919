/*
 * Satisfies VendorSdkInitializer with initialize and destroy both returning
 * Completable.complete(), so callers continue at once with no vendor work done.
 */
package com.allatro.mobilesdk.digitalkey.internal.keycreator

import com.allatro.mobilesdk.digitalkey.KeyCreatorApiClient
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroAppInstall
import io.reactivex.Completable

/**
 * Initializer that does nothing.
 */
class NoOpSdkInitializer : VendorSdkInitializer {

    /**
     * Both arguments are ignored.
     */
    override fun initialize(apiClient: KeyCreatorApiClient, appInstall: AllatroAppInstall): Completable = Completable.complete()

    override fun destroy(): Completable = Completable.complete()

}
