/*
 * Builds the key creator for the MIWA lock type. From the context it makes the vendor BLE service
 * starter and database helper, and it wraps the starter in a lock opener. It passes these, with a
 * downloader for key material and the shared keystore, to a vendor SDK wrapper. A no-wallet key
 * creator then drives that wrapper. Each call to buildKeyCreator builds a new set of these
 * objects.
 */
package com.allatro.mobilesdk.digitalkey.miwa

import android.content.Context
import com.google.gson.Gson
import com.allatro.android.logger.Logger
import com.allatro.mobilesdk.digitalkey.ApiEnvironment
import com.allatro.mobilesdk.digitalkey.KeyCreator
import com.allatro.mobilesdk.digitalkey.KeyCreatorFactory
import com.allatro.mobilesdk.digitalkey.internal.AllatroLockType
import com.allatro.mobilesdk.digitalkey.internal.api.clients.KeyMaterialDownloaderImpl
import com.allatro.mobilesdk.digitalkey.internal.keycreator.nowallet.NoWalletKeyCreator
import com.allatro.mobilesdk.digitalkey.internal.persistence.Keystore
import com.allatro.mobilesdk.digitalkey.miwa.internal.MiwaLockOpener
import com.allatro.mobilesdk.digitalkey.miwa.internal.MiwaSdkWrapper
import com.zallania.alv2core.ble.Alv2ServiceStart
import com.zallania.alv2core.data.DbHelper
import com.squareup.okhttp.OkHttpClient

internal class MiwaKeyCreatorFactory : KeyCreatorFactory {

    companion object {
        private const val SERIAL = "MIWA_SERIAL_PLACEHOLDER"
    }

    override fun getLockType(): AllatroLockType = AllatroLockType.MIWA

    override fun buildKeyCreator(context: Context, keystore: Keystore, logger: Logger, environment: ApiEnvironment): KeyCreator {
        // The same starter instance goes into the lock opener, which calls startUnlock on it, so
        // the opener and the service share one connection setup per key creator.
        val alv2ServiceStart = Alv2ServiceStart(context, SERIAL)
        val alv2DbHelper = DbHelper(context)
        val lockOpener = MiwaLockOpener(context, alv2ServiceStart)
        // New Gson and OkHttpClient instances are made on every build call, and a separate Gson is
        // also made for the wrapper, so none of these are shared.
        val keyMaterialDownloader = KeyMaterialDownloaderImpl(Gson(), OkHttpClient(), logger)

        val vendorSdkWrapper = MiwaSdkWrapper(
            alv2DbHelper,
            lockOpener,
            keystore,
            keyMaterialDownloader,
            Gson(),
            logger)

        // Passing getLockType() tags the creator with MIWA, which matches the lock type this
        // factory reports.
        return NoWalletKeyCreator(vendorSdkWrapper, getLockType(), logger)
    }
}
