/*
 * Routes key lookup, initialization and scanning through one wrapper around the SDK's
 * MobileKeysApi singleton. Scanning is tied to one stored key: startScanning sets that key's card
 * number as the lock service code, attaches the shared CustomOpeningTrigger, and turns on scanning
 * and HCE. stopScanning undoes the last two steps.
 */
package com.allatro.mobilesdk.digitalkey.assaabloy.internal

import android.content.Context

import com.assaabloy.mobilekeys.api.ApiConfiguration
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.allatro.android.logger.Logger

class MobileKeysApiWrapperImpl(
    private val context: Context,
    private val openingTrigger: CustomOpeningTrigger,
    private val logger: Logger
) : MobileKeysApiWrapper {

    /**
     * Fetched once at construction, so every method acts on this same instance.
     */
    private val mobileKeysApi = MobileKeysApi.getInstance()

    override fun isInitialized(): Boolean {
        return mobileKeysApi.isInitialized
    }

    override fun getMobileKeys(): MobileKeys {
        return mobileKeysApi.mobileKeys
    }

    override fun initialize(apiConfiguration: ApiConfiguration, scanConfiguration: ScanConfiguration) {
        mobileKeysApi.initialize(context, apiConfiguration, scanConfiguration)
    }

    override fun startScanning(keyId: String) {
        // Card numbers are compared as integers, so a keyId of "42" matches a card number "0042".
        // first throws NoSuchElementException when no key matches, and toInt throws on a
        // non-numeric card number.
        mobileKeysApi.mobileKeys.listMobileKeys().first { key -> keyId == key.cardNumber.toInt().toString()}
            .let {
                mobileKeysApi.readerConnectionController.scanConfiguration.setLockServiceCodes(it.cardNumber.toInt())
                mobileKeysApi.readerConnectionController.scanConfiguration.rootOpeningTrigger.add(openingTrigger)
                mobileKeysApi.readerConnectionController.startScanning()
                mobileKeysApi.readerConnectionController.enableHce()

            }

    }

    override fun stopScanning() {
        // The isScanning guard makes a call while not scanning do nothing, so HCE stays as it was.
        if (mobileKeysApi.readerConnectionController.isScanning()) {
            mobileKeysApi.readerConnectionController.disableHce()
            mobileKeysApi.readerConnectionController.stopScanning()
        }
    }


}
