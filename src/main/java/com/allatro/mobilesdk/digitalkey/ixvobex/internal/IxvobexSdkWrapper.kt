/*
 * Adapts Ixvobex keys to the generic no-wallet SDK wrapper by parsing key material JSON with the
 * injected Gson. validateKeyMaterial only checks that the JSON parses to a non-null
 * IxvobexKeyMaterial. mapKeyInfoToVendorKey builds an IxvobexKey from the lock id, key id and
 * permissions.
 */
package com.allatro.mobilesdk.digitalkey.ixvobex.internal

import com.google.gson.Gson
import com.ixvobex.smartphone_key.net.model.IxvobexKey
import com.allatro.android.logger.Logger
import com.allatro.mobilesdk.digitalkey.ixvobex.internal.model.IxvobexKeyMaterial
import com.allatro.mobilesdk.digitalkey.internal.api.clients.KeyMaterialDownloader
import com.allatro.mobilesdk.digitalkey.internal.keycreator.nowallet.NoWalletLockOpener
import com.allatro.mobilesdk.digitalkey.internal.keycreator.nowallet.NoWalletSdkWrapperImpl
import com.allatro.mobilesdk.digitalkey.internal.persistence.Keystore
import java.util.Date

class IxvobexSdkWrapper(lockOpener: NoWalletLockOpener<IxvobexKey>,
                       keystore: Keystore,
                       keyDownloader: KeyMaterialDownloader,
                       private val gson: Gson,
                       logger: Logger) :
        NoWalletSdkWrapperImpl<IxvobexKey>(lockOpener, keystore, keyDownloader, logger) {

    override fun validateKeyMaterial(keyMaterial: String) {
        // The !! throws when fromJson yields null, and malformed JSON makes Gson throw, so either
        // case rejects the material.
        gson.fromJson(keyMaterial, IxvobexKeyMaterial::class.java)!!
    }

    override fun mapKeyInfoToVendorKey(keyMaterial: String): IxvobexKey {
        val keyInfo = gson.fromJson(keyMaterial, IxvobexKeyMaterial::class.java)

        // Permissions are joined with comma and space, e.g. [open, admin] becomes "open, admin";
        // the two -1 values and the current Date() are not taken from the key material.
        return IxvobexKey(-1,
                keyInfo.lockId(),
                keyInfo.keyId(),
                keyInfo.permissions().joinToString(", "),
                -1,
                Date())
    }
}
