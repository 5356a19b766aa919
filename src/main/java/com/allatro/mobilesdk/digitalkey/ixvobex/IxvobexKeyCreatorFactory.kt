/*
 * Builds the Ixvobex key creator by wiring its dependencies: a lock opener around a LockManager
 * for the given context, a key material downloader over a new OkHttp client, and an SDK wrapper
 * that joins them with the keystore and logger. The result is a NoWalletKeyCreator tagged with
 * this factory's lock type.
 */
package com.allatro.mobilesdk.digitalkey.ixvobex

import android.content.Context
import com.google.gson.Gson
import com.ixvobex.smartphone_key.LockManager
import com.allatro.android.logger.Logger
import com.allatro.mobilesdk.digitalkey.ApiEnvironment
import com.allatro.mobilesdk.digitalkey.KeyCreator
import com.allatro.mobilesdk.digitalkey.KeyCreatorFactory
import com.allatro.mobilesdk.digitalkey.ixvobex.internal.IxvobexLockOpener
import com.allatro.mobilesdk.digitalkey.ixvobex.internal.IxvobexSdkWrapper
import com.allatro.mobilesdk.digitalkey.internal.AllatroLockType
import com.allatro.mobilesdk.digitalkey.internal.api.clients.KeyMaterialDownloaderImpl
import com.allatro.mobilesdk.digitalkey.internal.keycreator.nowallet.NoWalletKeyCreator
import com.allatro.mobilesdk.digitalkey.internal.persistence.Keystore
import com.squareup.okhttp.OkHttpClient

class IxvobexKeyCreatorFactory : KeyCreatorFactory {
    override fun buildKeyCreator(context: Context,
                                 keystore: Keystore,
                                 logger: Logger,
                                 environment: ApiEnvironment): KeyCreator {
        // One Gson instance is shared by the downloader and the wrapper.
        val gson = Gson()
        val lockOpener = IxvobexLockOpener(LockManager(context))
        val keyDownloader = KeyMaterialDownloaderImpl(gson, OkHttpClient(), logger)
        val sdkWrapper = IxvobexSdkWrapper(lockOpener, keystore, keyDownloader, gson, logger)
        // Calling getLockType() here keeps the creator's lock type identical to what the factory
        // reports.
        return NoWalletKeyCreator(sdkWrapper, getLockType(), logger)
    }

    override fun getLockType(): AllatroLockType = AllatroLockType.IXVOBEX
}
