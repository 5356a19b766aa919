/*
 * Assembles the Assa Abloy key creator for the ASSA_ABLOY lock type. One CustomOpeningTrigger and
 * one MobileKeysApiWrapperImpl are built per call and shared: the initializer gets the wrapper,
 * and AssaAbloyKeyCreator gets both, so all three use the same scanning and status objects.
 */
package com.allatro.mobilesdk.digitalkey.assaabloy

import android.content.Context
import com.allatro.android.logger.Logger
import com.allatro.mobilesdk.digitalkey.ApiEnvironment
import com.allatro.mobilesdk.digitalkey.KeyCreator
import com.allatro.mobilesdk.digitalkey.KeyCreatorFactory
import com.allatro.mobilesdk.digitalkey.assaabloy.internal.AssaAbloyKeyCreator
import com.allatro.mobilesdk.digitalkey.assaabloy.internal.AssaAbloySdkConfig
import com.allatro.mobilesdk.digitalkey.assaabloy.internal.AssaAbloySdkInitializerImpl
import com.allatro.mobilesdk.digitalkey.assaabloy.internal.CustomOpeningTrigger
import com.allatro.mobilesdk.digitalkey.assaabloy.internal.MobileKeysApiWrapperImpl
import com.allatro.mobilesdk.digitalkey.internal.AllatroLockType
import com.allatro.mobilesdk.digitalkey.internal.persistence.Keystore
import com.allatro.mobilesdk.digitalkey.internal.persistence.LockSdkDestroyPersisterImpl

internal class AssaAbloyKeyCreatorFactory  :KeyCreatorFactory{


    companion object {
        /**
         * Lock service codes put into every SDK config this factory builds.
         */
        private val DEFAULT_LOCK_SERVICE_CODES = arrayOf(1, 9)
    }



    override fun getLockType() = AllatroLockType.ASSA_ABLOY
    override fun buildKeyCreator(
        context: Context,
        keystore: Keystore,
        logger: Logger,
        environment: ApiEnvironment
    ): KeyCreator {

        // Created first because the wrapper needs it, and the same instance goes to the key
        // creator.
        val customOpeningTrigger= CustomOpeningTrigger(context, logger)
        val mobileKeysApiWrapper = MobileKeysApiWrapperImpl(context, customOpeningTrigger, logger)
        // trimEnd('/') drops every trailing slash from the base API, so "x/api//" becomes "x/api".
        val sdkConfig =
            AssaAbloySdkConfig("ASSA_ABLOY_APPLICATION_ID", "Application that uses Example SDK for Android", DEFAULT_LOCK_SERVICE_CODES, environment.baseApi.trimEnd('/'))
        // The destroy persister is tied to the ASSA_ABLOY lock type.
        val lockSdkDestroyPersister =
            LockSdkDestroyPersisterImpl(context, AllatroLockType.ASSA_ABLOY)
        val sdkInitializer = AssaAbloySdkInitializerImpl(
            sdkConfig,
            mobileKeysApiWrapper,
            logger,
            lockSdkDestroyPersister

        )
        return AssaAbloyKeyCreator(sdkInitializer, customOpeningTrigger, mobileKeysApiWrapper, logger)


    }
}
