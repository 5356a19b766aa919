/*
 * Constructs the mobile SDK initializer from an Android Context, the user repository, the API
 * environment, the SDK credentials provider, a global log context and the FcmTokenRepo. By type,
 * the inputs chain across this package: ConfigModule feeds EnvironmentConfigFactory, whose
 * EnvironmentConfig feeds DigitalKeyFactory to give the ApiEnvironment. SecondaryDigitalKeyFactory
 * builds the credentials from a TokenRepo. The initializer type produced here is in turn taken by
 * CommandIFactory, CommandKFactory and SettingsPresenterFactory.
 */
package com.allatro.gapp.common.di.modules;

import android.content.Context;
import com.allatro.android.logger.GlobalLogContextContainer;
import com.allatro.gapp.common.mobilesdk.AllatroMobileSdkInitializer;
import com.allatro.gapp.repo.FcmTokenRepo;
import com.allatro.gapp.repo.UserRepo;
import com.allatro.mobilesdk.digitalkey.ApiEnvironment;
import com.allatro.mobilesdk.digitalkey.AllatroSdkCredentialsProvider;
import javax.inject.Provider;

/**
 * Builds a AllatroMobileSdkInitializer from six providers; its ApiEnvironment and
 * AllatroSdkCredentialsProvider inputs are the types produced by DigitalKeyFactory and
 * SecondaryDigitalKeyFactory.
 */
public final class CoreServicesFactory implements dagger.internal.Factory {
    /**
     * Go by the types: dataRepo supplies a UserRepo, digitalKey the ApiEnvironment, and logger a
     * GlobalLogContextContainer rather than a Logger.
     */
    private final AllatroMobileSdkModule appModule;
    private final Provider<Context> context;
    private final Provider<UserRepo> dataRepo;
    private final Provider<ApiEnvironment> digitalKey;
    private final Provider<AllatroSdkCredentialsProvider> digitalKeyF;
    private final Provider<GlobalLogContextContainer> logger;
    private final Provider<FcmTokenRepo> repo;

    public CoreServicesFactory(AllatroMobileSdkModule appModule, Provider<Context> context,
            Provider<UserRepo> dataRepo, Provider<ApiEnvironment> digitalKey,
            Provider<AllatroSdkCredentialsProvider> digitalKeyF, Provider<GlobalLogContextContainer> logger,
            Provider<FcmTokenRepo> repo) {
        this.appModule = appModule;
        this.context = context;
        this.dataRepo = dataRepo;
        this.digitalKey = digitalKey;
        this.digitalKeyF = digitalKeyF;
        this.logger = logger;
        this.repo = repo;
    }

    /**
     * All six providers are resolved on every call, in argument order. A failure in a late one
     * such as repo therefore happens after the context, environment and credentials have already
     * been obtained.
     */
    public AllatroMobileSdkInitializer get() {
        return provideCoreServices(appModule, context.get(), dataRepo.get(), digitalKey.get(), digitalKeyF.get(),
                logger.get(), repo.get());
    }

    /**
     * Static creation point; the returned factory holds the providers and resolves nothing until
     * get() is called.
     */
    public static CoreServicesFactory create(AllatroMobileSdkModule appModule, Provider<Context> context,
            Provider<UserRepo> dataRepo, Provider<ApiEnvironment> digitalKey,
            Provider<AllatroSdkCredentialsProvider> digitalKeyF, Provider<GlobalLogContextContainer> logger,
            Provider<FcmTokenRepo> repo) {
        return new CoreServicesFactory(appModule, context, dataRepo, digitalKey, digitalKeyF, logger, repo);
    }

    /**
     * The six types all differ, so swapping two arguments fails to compile; the parameters
     * digitalKeyF and repo hold AllatroSdkCredentialsProvider and FcmTokenRepo.
     */
    public static AllatroMobileSdkInitializer provideCoreServices(AllatroMobileSdkModule appModule,
            Context context, UserRepo dataRepo, ApiEnvironment digitalKey,
            AllatroSdkCredentialsProvider digitalKeyF, GlobalLogContextContainer logger, FcmTokenRepo repo) {
        return dagger.internal.Preconditions.checkNotNull(
                appModule.provideAllatroMobileSdkInitializer(context, dataRepo, digitalKey, digitalKeyF,
                        logger, repo), "Cannot return null from a non-@Nullable @Provides method");
    }
}
