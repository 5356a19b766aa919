/*
 * Builds a KeyCreator for this lock type by wiring environment-specific credentials, a lock SDK
 * instance, a Room-backed blacklist store and an initialization chain. buildKeyCreator picks a
 * config from the environment, then creates the destroy persister, the SDK instance, the database
 * and DAO, the blacklist manager, the init wrapper and the unlocker, and hands them to
 * DormakabaKeyCreator. The same blacklist manager object is shared by the init wrapper and the key
 * creator. The SDK wrapper given to the creator is taken from the init wrapper, so both reach the
 * SDK through the same wrapper.
 */
package com.allatro.mobilesdk.digitalkey.dormakaba

import android.content.Context
import androidx.room.Room
import com.telmerex.sdk.api.SdkFactory
import com.allatro.android.logger.Logger
import com.allatro.mobilesdk.digitalkey.ApiEnvironment
import com.allatro.mobilesdk.digitalkey.ApiEnvironments
import com.allatro.mobilesdk.digitalkey.KeyCreator
import com.allatro.mobilesdk.digitalkey.KeyCreatorFactory
import com.allatro.mobilesdk.digitalkey.dormakaba.internal.DormakabaConfig
import com.allatro.mobilesdk.digitalkey.dormakaba.internal.DormakabaKeyCreator
import com.allatro.mobilesdk.digitalkey.dormakaba.internal.DormakabaServerConfig
import com.allatro.mobilesdk.digitalkey.dormakaba.internal.ProdDormakabaEnvironment
import com.allatro.mobilesdk.digitalkey.dormakaba.internal.StagingDormakabaEnvironment
import com.allatro.mobilesdk.digitalkey.dormakaba.internal.init.DormakabaKeyUnlocker
import com.allatro.mobilesdk.digitalkey.dormakaba.internal.init.DormakabaSdkInitWrapperImpl
import com.allatro.mobilesdk.digitalkey.dormakaba.internal.persistence.DormakabaBlacklistKeyManagerImpl
import com.allatro.mobilesdk.digitalkey.dormakaba.internal.persistence.db.DormakabaBlacklistKeyDao
import com.allatro.mobilesdk.digitalkey.dormakaba.internal.persistence.db.InternalDormokabaDatabase
import com.allatro.mobilesdk.digitalkey.internal.AllatroLockType
import com.allatro.mobilesdk.digitalkey.internal.persistence.Keystore
import com.allatro.mobilesdk.digitalkey.internal.persistence.LockSdkDestroyPersister
import com.allatro.mobilesdk.digitalkey.internal.persistence.LockSdkDestroyPersisterImpl

class DormakabaKeyCreatorFactory : KeyCreatorFactory {

    override fun getLockType(): AllatroLockType = AllatroLockType.DORMAKABA


    override fun buildKeyCreator(
        context: Context,
        keystore: Keystore,
        logger: Logger,
        environment: ApiEnvironment,
    ): KeyCreator {

        // Only PROD selects the production config; every other ApiEnvironment value, not just a
        // staging one, falls back to the staging config.
        val dormakabaConfig: DormakabaConfig = when (environment) {
            ApiEnvironments.PROD -> ProdDormakabaEnvironment.INSTANCE
            else -> StagingDormakabaEnvironment.INSTANCE
        }

        // Only simple class names are logged, so the app id, key and secret read from the config
        // do not reach the log.
        logger.debug(
            "Dormakaba key creator factory: server environment is '${environment::class.java.simpleName}' " +
                    "-> '${dormakabaConfig::class.java.simpleName}' is used"
        )

        val serverConfig = DormakabaServerConfig(
            appId = dormakabaConfig.appId,
            appKey = dormakabaConfig.appKey,
            appSecret = dormakabaConfig.appSecret,
            serverUrl = "https://api.legicconnect.com/public",
        )

        // The persister is scoped by lockType, so destroy state recorded here is kept apart from
        // that of other lock types.
        val lockDestroyPersister: LockSdkDestroyPersister =
            LockSdkDestroyPersisterImpl(
                context = context,
                lockType = AllatroLockType.DORMAKABA,
            )

        val dormakabaSdk = SdkFactory.getInstance(context)

        // Every call to buildKeyCreator builds a new Room database object over the same database
        // name; Room opens the file only on first access.
        val dormakabaDb: InternalDormokabaDatabase = Room.databaseBuilder(
            context,
            InternalDormokabaDatabase::class.java, "mobileSdkDormakabaDB"
        ).build()
        val dormakabaDao: DormakabaBlacklistKeyDao = dormakabaDb.blacklistKeyDao

        // This one instance goes to both the init wrapper and the key creator, so both read and
        // write the same blacklist records.
        val dormakabaKeyManager = DormakabaBlacklistKeyManagerImpl(oldKeyDao = dormakabaDao)

        val keyOpener = DormakabaSdkInitWrapperImpl(
            dormakabaBlacklistKeyManager = dormakabaKeyManager,
            sdk = dormakabaSdk,
            settings = serverConfig,
            logger = logger,
        )

        val keyUnlocker: DormakabaKeyUnlocker = DormakabaKeyUnlocker(
            keyOpener,
            logger,
            lockDestroyPersister,
        )

        // The SDK wrapper comes from keyOpener instead of being built here, so the creator uses
        // the wrapper the unlocker initializes.
        return DormakabaKeyCreator(
            blacklistKeyManager = dormakabaKeyManager,
            sdkInitializer = keyUnlocker,
            dormakabaSdkWrapper = keyOpener.getSdkWrapper(),
            logger = logger,
        )
    }
}
