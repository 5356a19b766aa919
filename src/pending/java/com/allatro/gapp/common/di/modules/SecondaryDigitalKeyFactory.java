package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.repo.TokenRepo;
import com.allatro.mobilesdk.digitalkey.AllatroSdkCredentialsProvider;
import javax.a.a_2;

/**
 * Produces a AllatroSdkCredentialsProvider built from a TokenRepo; CoreServicesFactory takes that
 * type as its digitalKeyF input.
 */
public final class SecondaryDigitalKeyFactory implements b.a.b_2 {
    private final AllatroMobileSdkModule appModule;
    private final a_2<TokenRepo> tokenRepo;

    @Override
    public Object b() {
        return get();
    }

    /**
     * Stores the provider without asking it, so the TokenRepo is resolved again on every get().
     */
    public SecondaryDigitalKeyFactory(AllatroMobileSdkModule appModule, a_2<TokenRepo> tokenRepo) {
        this.appModule = appModule;
        this.tokenRepo = tokenRepo;
    }

    public AllatroSdkCredentialsProvider get() {
        return provideSecondaryDigitalKey(appModule, tokenRepo.b());
    }

    public static SecondaryDigitalKeyFactory create(AllatroMobileSdkModule appModule,
            a_2<TokenRepo> tokenRepo) {
        return new SecondaryDigitalKeyFactory(appModule, tokenRepo);
    }

    public static AllatroSdkCredentialsProvider provideSecondaryDigitalKey(AllatroMobileSdkModule appModule,
            TokenRepo tokenRepo) {
        return b.a.d_2.a(appModule.provideAllatroSdkCredentialsProvider(tokenRepo),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
