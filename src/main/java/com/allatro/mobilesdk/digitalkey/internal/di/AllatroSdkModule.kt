/*
 * Wires the SDK's objects together by hand. Each provide method builds one implementation from
 * collaborators the caller passes in, and adds the module's own logger. The SDK facade also gets
 * the key-creator factory list. The database and keystore come first, then the reservation and key
 * managers that take DAOs from the database, and finally the Rx SDK that takes all of them.
 * Nothing is cached, so each call builds a new instance.
 */
package com.allatro.mobilesdk.digitalkey.internal.di

import android.content.Context
import androidx.room.Room
import com.allatro.android.logger.Logger
import com.allatro.mobilesdk.digitalkey.ApiEnvironment
import com.allatro.mobilesdk.digitalkey.KeyCreatorFactory
import com.allatro.mobilesdk.digitalkey.internal.AllatroMobileSdkWithRxImpl
import com.allatro.mobilesdk.digitalkey.internal.api.clients.DksClient
import com.allatro.mobilesdk.digitalkey.internal.api.clients.FolioDownloader
import com.allatro.mobilesdk.digitalkey.internal.api.clients.KcsBaseClient
import com.allatro.mobilesdk.digitalkey.internal.api.clients.KcsTicketClient
import com.allatro.mobilesdk.digitalkey.internal.persistence.AndroidKeystoreStore
import com.allatro.mobilesdk.digitalkey.internal.persistence.AppInstallPersister
import com.allatro.mobilesdk.digitalkey.internal.persistence.KeyManager
import com.allatro.mobilesdk.digitalkey.internal.persistence.KeyManagerImpl
import com.allatro.mobilesdk.digitalkey.internal.persistence.Keystore
import com.allatro.mobilesdk.digitalkey.internal.persistence.MobileCheckInCheckOutStatePersister
import com.allatro.mobilesdk.digitalkey.internal.persistence.ReservationManager
import com.allatro.mobilesdk.digitalkey.internal.persistence.ReservationManagerImpl
import com.allatro.mobilesdk.digitalkey.internal.persistence.db.MobileSdkDatabase
import com.allatro.mobilesdk.digitalkey.rx.AllatroMobileSdkWithRx

internal class AllatroSdkModule(
        private val keyCreatorFabrics: List<KeyCreatorFactory>,
        private val logger: Logger
) {

    /**
     * Arguments are passed by position, and the constructor takes the reservation manager before
     * the key manager, which is the reverse of this method's parameter order. Any reordering must
     * keep the two lists aligned.
     */
    fun provideMobileSdkWithRx(
            context: Context,
            kcsBaseClient: KcsBaseClient,
            dksClient: DksClient,
            kcsTicketClient: KcsTicketClient,
            keyManager: KeyManager,
            keyStore: Keystore,
            reservationsManager: ReservationManager,
            appInstallPersister: AppInstallPersister,
            mobileCheckInCheckOutStatePersister: MobileCheckInCheckOutStatePersister,
            folioDownloader: FolioDownloader,
            environment: ApiEnvironment
    ): AllatroMobileSdkWithRx =
            AllatroMobileSdkWithRxImpl(
                    context,
                    kcsBaseClient,
                    dksClient,
                    kcsTicketClient,
                    reservationsManager,
                    keyManager,
                    keyStore,
                    appInstallPersister,
                    mobileCheckInCheckOutStatePersister,
                    folioDownloader,
                    environment,
                    keyCreatorFabrics,
                    logger
            )

    fun provideReservationsManager(
            mobileSdkDatabase: MobileSdkDatabase,
            kcsBaseClient: KcsBaseClient
    ): ReservationManager =
        ReservationManagerImpl(mobileSdkDatabase.reservationDao(), kcsBaseClient, logger)

    /**
     * The key manager reads both keyDao and reservationDao from the database it is given. Passing
     * the same MobileSdkDatabase instance given to provideReservationsManager keeps both managers
     * on one store.
     */
    fun provideKeyManager(
            mobileSdkDatabase: MobileSdkDatabase,
            keyStore: Keystore,
            kcsBaseClient: KcsBaseClient,
            appInstallPersister: AppInstallPersister
    ): KeyManager =
        KeyManagerImpl(
            mobileSdkDatabase.keyDao(),
            mobileSdkDatabase.reservationDao(),
            keyStore,
            kcsBaseClient,
            appInstallPersister,
            logger
        )

    fun provideKeystore(context: Context): Keystore =
            AndroidKeystoreStore(context, logger)

    /**
     * Room stores data in a database file named "mobileSdkDB". Changing this name points the
     * builder at a different file, so existing keys and reservations would not be found.
     */
    fun provideMobileSdkDatabase(context: Context): MobileSdkDatabase =
            Room.databaseBuilder(context, MobileSdkDatabase::class.java, "mobileSdkDB").build()

}
