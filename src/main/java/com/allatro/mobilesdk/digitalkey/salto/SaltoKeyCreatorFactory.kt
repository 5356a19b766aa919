/*
 * Builds the SALTO key creator by wiring the vendor BLE instance into a SaltoLockOpener and
 * creating a key downloader with its own Gson and OkHttpClient. Both are wrapped in a
 * SaltoSdkWrapper, which NoWalletKeyCreator receives. Every buildKeyCreator call creates new
 * instances of all of these and shares only the keystore and logger with the caller.
 */
package com.allatro.mobilesdk.digitalkey.salto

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
import com.allatro.mobilesdk.digitalkey.salto2.SaltoLockOpener
import com.allatro.mobilesdk.digitalkey.salto2.SaltoSdkWrapper
import com.oblevex.justinmobile.sdk.ble.g
import com.squareup.okhttp.OkHttpClient

class SaltoKeyCreatorFactory : KeyCreatorFactory {
  override fun getLockType(): AllatroLockType {
    return AllatroLockType.SALTO
  }

  override fun buildKeyCreator(
    context: Context,
    keystore: Keystore,
    logger: Logger,
    environment: ApiEnvironment
  ): KeyCreator {

    // The object returned by g is passed to SaltoLockOpener as its JustinBleFacade.
    val sdkInstance = g(context)

    val lockOpener = SaltoLockOpener(sdkInstance)
    val keyDownloader = KeyMaterialDownloaderImpl(Gson(), OkHttpClient(), logger)
    val sdkWrapper = SaltoSdkWrapper(lockOpener, keystore, keyDownloader, logger)
    // lockType comes from getLockType, so the creator and the factory both report SALTO.
    return NoWalletKeyCreator(
      sdkWrapper = sdkWrapper,
      lockType = getLockType(),
      logger = logger
    )
  }
}
