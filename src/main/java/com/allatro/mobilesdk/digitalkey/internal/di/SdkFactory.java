/*
 * Turns its providers into one AllatroMobileSdkWithRx by calling each get() and passing the
 * results to AllatroSdkModule.provideMobileSdkWithRx; a null return becomes a
 * NullPointerException. The constructor and create() only store references, so nothing is built
 * before get(). The component creates one instance of this factory per subcomponent inside
 * DoubleCheck, so each subcomponent yields a single SDK object however often it is asked.
 */
package com.allatro.mobilesdk.digitalkey.internal.di;

import android.content.Context;

import com.allatro.mobilesdk.digitalkey.ApiEnvironment;
import com.allatro.mobilesdk.digitalkey.internal.api.clients.KcsTicketClient;
import com.allatro.mobilesdk.digitalkey.internal.api.clients.DksClient;
import com.allatro.mobilesdk.digitalkey.internal.api.clients.KcsBaseClient;
import com.allatro.mobilesdk.digitalkey.internal.api.clients.FolioDownloader;
import com.allatro.mobilesdk.digitalkey.internal.persistence.AppInstallPersister;
import com.allatro.mobilesdk.digitalkey.internal.persistence.KeyManager;
import com.allatro.mobilesdk.digitalkey.internal.persistence.Keystore;
import com.allatro.mobilesdk.digitalkey.internal.persistence.MobileCheckInCheckOutStatePersister;
import com.allatro.mobilesdk.digitalkey.internal.persistence.ReservationManager;
import com.allatro.mobilesdk.digitalkey.rx.AllatroMobileSdkWithRx;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Assembles AllatroMobileSdkWithRx from eleven dependencies. Context, clients, preference store,
 * check-in state persister, network client and environment come from the parent and are shared.
 * Key manager, keystore and reservation manager come from the child and exist once per child.
 */
public final class SdkFactory implements Factory<AllatroMobileSdkWithRx> {
    private final AllatroSdkModule module;

    private final Provider<Context> contextProvider;

    private final Provider<KcsBaseClient> keyServiceProvider;

    /**
     * Carries the DksClient; the KeyManager comes from dataStoreProvider.
     */
    private final Provider<DksClient> keyManagerProvider;

    private final Provider<KcsTicketClient> apiServiceProvider;

    /**
     * Holds the subcomponent's cached KeyManager, which was built from the same database provider
     * that keyDaoProvider's ReservationManager uses.
     */
    private final Provider<KeyManager> dataStoreProvider;

    /**
     * The Keystore received here is the same instance handed to provideKeyManager, since both read
     * one DoubleCheck in the subcomponent.
     */
    private final Provider<Keystore> localStorageProvider;

    private final Provider<ReservationManager> keyDaoProvider;

    private final Provider<AppInstallPersister> preferenceStoreProvider;

    private final Provider<MobileCheckInCheckOutStatePersister> remoteStoreProvider;

    private final Provider<FolioDownloader> sessionManagerProvider;

    private final Provider<ApiEnvironment> sdkOptionsProvider;

    /**
     * The parameter order must match the call in SdkSubcomponentImpl.initialize. Every provider
     * here has a distinct type, so swapping two arguments fails to compile rather than wiring the
     * wrong object.
     */
    public SdkFactory(
            AllatroSdkModule module,
            Provider<Context> contextProvider,
            Provider<KcsBaseClient> keyServiceProvider,
            Provider<DksClient> keyManagerProvider,
            Provider<KcsTicketClient> apiServiceProvider,
            Provider<KeyManager> dataStoreProvider,
            Provider<Keystore> localStorageProvider,
            Provider<ReservationManager> keyDaoProvider,
            Provider<AppInstallPersister> preferenceStoreProvider,
            Provider<MobileCheckInCheckOutStatePersister> remoteStoreProvider,
            Provider<FolioDownloader> sessionManagerProvider,
            Provider<ApiEnvironment> sdkOptionsProvider) {
        // The asserts check only when assertions are enabled; otherwise a null provider is kept
        // and fails at get().
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert keyServiceProvider != null;
        this.keyServiceProvider = keyServiceProvider;
        assert keyManagerProvider != null;
        this.keyManagerProvider = keyManagerProvider;
        assert apiServiceProvider != null;
        this.apiServiceProvider = apiServiceProvider;
        assert dataStoreProvider != null;
        this.dataStoreProvider = dataStoreProvider;
        assert localStorageProvider != null;
        this.localStorageProvider = localStorageProvider;
        assert keyDaoProvider != null;
        this.keyDaoProvider = keyDaoProvider;
        assert preferenceStoreProvider != null;
        this.preferenceStoreProvider = preferenceStoreProvider;
        assert remoteStoreProvider != null;
        this.remoteStoreProvider = remoteStoreProvider;
        assert sessionManagerProvider != null;
        this.sessionManagerProvider = sessionManagerProvider;
        assert sdkOptionsProvider != null;
        this.sdkOptionsProvider = sdkOptionsProvider;
    }

    @Override
    public AllatroMobileSdkWithRx get() {
        // Arguments are fetched left to right. By the time dataStoreProvider is read, the Context
        // and KCS base client are already cached. Reading it creates the database, keystore and
        // preference store, so localStorageProvider, keyDaoProvider's database and
        // preferenceStoreProvider then come from cache. If any get() throws, no SDK object is made
        // and the DoubleCheck retries on the next request.
        return Preconditions.checkNotNull(
                module.provideMobileSdkWithRx(
                        contextProvider.get(),
                        keyServiceProvider.get(),
                        keyManagerProvider.get(),
                        apiServiceProvider.get(),
                        dataStoreProvider.get(),
                        localStorageProvider.get(),
                        keyDaoProvider.get(),
                        preferenceStoreProvider.get(),
                        remoteStoreProvider.get(),
                        sessionManagerProvider.get(),
                        sdkOptionsProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Used by SdkSubcomponentImpl.initialize and only forwards its arguments to the constructor,
     * in the same order.
     */
    public static Factory<AllatroMobileSdkWithRx> create(
            AllatroSdkModule module,
            Provider<Context> contextProvider,
            Provider<KcsBaseClient> keyServiceProvider,
            Provider<DksClient> keyManagerProvider,
            Provider<KcsTicketClient> apiServiceProvider,
            Provider<KeyManager> dataStoreProvider,
            Provider<Keystore> localStorageProvider,
            Provider<ReservationManager> keyDaoProvider,
            Provider<AppInstallPersister> preferenceStoreProvider,
            Provider<MobileCheckInCheckOutStatePersister> remoteStoreProvider,
            Provider<FolioDownloader> sessionManagerProvider,
            Provider<ApiEnvironment> sdkOptionsProvider) {
        return new SdkFactory(
                module,
                contextProvider,
                keyServiceProvider,
                keyManagerProvider,
                apiServiceProvider,
                dataStoreProvider,
                localStorageProvider,
                keyDaoProvider,
                preferenceStoreProvider,
                remoteStoreProvider,
                sessionManagerProvider,
                sdkOptionsProvider);
    }
}
