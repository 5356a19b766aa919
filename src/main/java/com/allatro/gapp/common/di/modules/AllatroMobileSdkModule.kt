/*
 * Supplies the mobile SDK's API environment, credentials provider and initializer. The initializer
 * factory takes an ApiEnvironment and an AllatroSdkCredentialsProvider, the same types the first
 * two methods return, so their results can be passed straight into it. The class and its methods
 * are open, so a subclass can override any single provider.
 */
package com.allatro.gapp.common.di.modules

import android.content.Context

import com.allatro.android.logger.GlobalLogContextContainer
import com.allatro.android.logger.AllatroLogContext
import com.allatro.gapp.common.config.EnvironmentConfig
import com.allatro.gapp.common.config.ServerEnvironment
import com.allatro.gapp.common.mobilesdk.AllatroMobileSdkInitializer
import com.allatro.gapp.common.mobilesdk.AllatroMobileSdkInitializerImpl
import com.allatro.gapp.common.mobilesdk.AllatroSdkCredentialsProviderImpl
import com.allatro.gapp.repo.FcmTokenRepo
import com.allatro.gapp.repo.TokenRepo
import com.allatro.gapp.repo.UserRepo
import com.allatro.gapp.util.logging.MobileSdkLogWriter as NoOpLogWriter
import com.allatro.mobilesdk.digitalkey.ApiEnvironment
import com.allatro.mobilesdk.digitalkey.CustomEnvironment
import com.allatro.mobilesdk.digitalkey.KeyCreatorFactory
import com.allatro.mobilesdk.digitalkey.ApiEnvironments.PROD as AllatroCustomEnvironment
import com.allatro.mobilesdk.digitalkey.AllatroSdkCredentialsProvider
import com.allatro.mobilesdk.digitalkey.StagingApiEnvironments
import com.allatro.mobilesdk.digitalkey.assaabloy.AssaAbloyKeyCreatorFactory
import com.allatro.mobilesdk.digitalkey.dormakaba.DormakabaKeyCreatorFactory
import com.allatro.mobilesdk.digitalkey.ixvobex.IxvobexKeyCreatorFactory
import com.allatro.mobilesdk.digitalkey.miwa.MiwaKeyCreatorFactory
import com.allatro.mobilesdk.digitalkey.salto.SaltoKeyCreatorFactory

@Suppress("unused")
open class AllatroMobileSdkModule {

    /**
     * Production and staging map to fixed SDK environments. Every other server environment builds
     * a CustomEnvironment from the configured API and auth URLs, so those URLs are only read in
     * that case.
     */
    open fun provideAllatroApiEnvironment(environmentConfig: EnvironmentConfig): ApiEnvironment {
        return when (environmentConfig.serverEnvironment()) {
            ServerEnvironment.PRODUCTION -> {
                // AllatroCustomEnvironment is the import alias of ApiEnvironments.PROD, so
                // production uses the SDK's PROD environment.
                AllatroCustomEnvironment
            }
            ServerEnvironment.STAGING -> {
                StagingApiEnvironments
            }
            else -> CustomEnvironment(environmentConfig.customApiUrl(), environmentConfig.customAuthUrl())
        }
    }

    /**
     * Each call builds a new provider around the given TokenRepo.
     */
    open fun provideAllatroSdkCredentialsProvider(tokenRepo: TokenRepo): AllatroSdkCredentialsProvider {
        return AllatroSdkCredentialsProviderImpl(tokenRepo)
    }

    open fun provideAllatroMobileSdkInitializer(
        context: Context,
        userRepo: UserRepo,
        apiEnvironment: ApiEnvironment,
        tokenProvider: AllatroSdkCredentialsProvider,
        globalContextContainer: GlobalLogContextContainer,
        fcmTokenRepo: FcmTokenRepo
    ): AllatroMobileSdkInitializer {
        // This fixed string is used both as the SDK app id and as the logger's name.
        val appName = "com.example.android.guestapp.demo"
        // All five key creator factories are passed as one list. The logger writes through
        // MobileSdkLogWriter, which is imported here under the alias NoOpLogWriter.
        return AllatroMobileSdkInitializerImpl(
            context = context, userRepo = userRepo, apiEnvironment = apiEnvironment,
            credentialsProvider = tokenProvider, appId = appName,
            keyCreatorFactories = listOf<KeyCreatorFactory>(
                AssaAbloyKeyCreatorFactory(),
                DormakabaKeyCreatorFactory(),
                SaltoKeyCreatorFactory(),
                IxvobexKeyCreatorFactory(),
                MiwaKeyCreatorFactory()
            ),
            logger = AllatroLogContext(appName, NoOpLogWriter()),
            globalLogContextContainer = globalContextContainer,
            installBackgroundReceiver = false,
            fcmTokenRepo = fcmTokenRepo
        )
    }

}
