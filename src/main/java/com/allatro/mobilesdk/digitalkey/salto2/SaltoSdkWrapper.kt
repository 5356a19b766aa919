/*
 * Adapts the generic no-wallet SDK wrapper to MobileKey by supplying only the key-material checks
 * and conversion. Lock opening, keystore access and key download are handled by the base class
 * using the objects passed to its constructor.
 */
package com.allatro.mobilesdk.digitalkey.salto2

import com.allatro.android.logger.Logger
import com.allatro.mobilesdk.digitalkey.internal.api.clients.KeyMaterialDownloader
import com.allatro.mobilesdk.digitalkey.internal.keycreator.nowallet.NoWalletLockOpener
import com.allatro.mobilesdk.digitalkey.internal.keycreator.nowallet.NoWalletSdkWrapperImpl
import com.allatro.mobilesdk.digitalkey.internal.persistence.Keystore
import com.oblevex.justinmobile.sdk.model.MobileKey

internal class SaltoSdkWrapper(
    lockOpener: NoWalletLockOpener<MobileKey>,
    keystore: Keystore,
    keyDownloader: KeyMaterialDownloader,
    logger: Logger
) : NoWalletSdkWrapperImpl<MobileKey>(lockOpener, keystore, keyDownloader, logger) {

    override fun validateKeyMaterial(keyMaterial: String) {
        // isBlank rejects both the empty string and whitespace-only input such as "  ".
        if (keyMaterial.isBlank()) {
            throw IllegalArgumentException("Salto key material is empty")
        }
    }

    /**
     * The string is wrapped as it is, with no parsing or decoding in this class.
     */
    override fun mapKeyInfoToVendorKey(keyMaterial: String): MobileKey =
        MobileKey(keyMaterial)
}
