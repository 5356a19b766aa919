package com.allatro.gapp.common.di.modules;

import android.content.Context;
import com.allatro.android.logger.GlobalLogContextContainer;
import com.allatro.gapp.common.mobilesdk.AllatroMobileSdkInitializer;
import com.allatro.gapp.repo.FcmTokenRepo;
import com.allatro.gapp.repo.UserRepo;
import com.allatro.mobilesdk.digitalkey.ApiEnvironment;
import com.allatro.mobilesdk.digitalkey.AllatroSdkCredentialsProvider;
import javax.a.a_2;

/**
 * Builds a AllatroMobileSdkInitializer from six providers; its ApiEnvironment and
 * AllatroSdkCredentialsProvider inputs are the types produced by DigitalKeyFactory and
 * SecondaryDigitalKeyFactory.
 */
public final class CoreServicesFactory implements b.a.b_2 {
    private final AllatroMobileSdkModule appModule;
    private final a_2<Context> context;
    private final a_2<UserRepo> dataRepo;
    private final a_2<ApiEnvironment> digitalKey;
    private final a_2<AllatroSdkCredentialsProvider> digitalKeyF;
    private final a_2<GlobalLogContextContainer> logger;
    private final a_2<FcmTokenRepo> repo;

    @Override
    public Object b() {
        return get();
    }

    /**
     * Only stores the providers and asks none of them, so the order in which factories are created
     * does not matter as long as every provider is set before get().
     */
    public CoreServicesFactory(AllatroMobileSdkModule appModule, a_2<Context> context,
            a_2<UserRepo> dataRepo, a_2<ApiEnvironment> digitalKey,
            a_2<AllatroSdkCredentialsProvider> digitalKeyF, a_2<GlobalLogContextContainer> logger,
            a_2<FcmTokenRepo> repo) {
        this.appModule = appModule;
        this.context = context;
        this.dataRepo = dataRepo;
        this.digitalKey = digitalKey;
        this.digitalKeyF = digitalKeyF;
        this.logger = logger;
        this.repo = repo;
    }

    public AllatroMobileSdkInitializer get() {
        return provideCoreServices(appModule, context.b(), dataRepo.b(), digitalKey.b(), digitalKeyF.b(),
                logger.b(), repo.b());
    }

    public static CoreServicesFactory create(AllatroMobileSdkModule appModule, a_2<Context> context,
            a_2<UserRepo> dataRepo, a_2<ApiEnvironment> digitalKey,
            a_2<AllatroSdkCredentialsProvider> digitalKeyF, a_2<GlobalLogContextContainer> logger,
            a_2<FcmTokenRepo> repo) {
        return new CoreServicesFactory(appModule, context, dataRepo, digitalKey, digitalKeyF, logger, repo);
    }

    /**
     * The six types all differ, so swapping two arguments fails to compile; the parameters
     * digitalKeyF and repo hold AllatroSdkCredentialsProvider and FcmTokenRepo.
     */
    public static AllatroMobileSdkInitializer provideCoreServices(AllatroMobileSdkModule appModule,
            Context context, UserRepo dataRepo, ApiEnvironment digitalKey,
            AllatroSdkCredentialsProvider digitalKeyF, GlobalLogContextContainer logger, FcmTokenRepo repo) {
        return b.a.d_2.a(
                appModule.provideAllatroMobileSdkInitializer(context, dataRepo, digitalKey, digitalKeyF,
                        logger, repo), "Cannot return null from a non-@Nullable @Provides method");
    }
}
