/*
 * Derives the SDK credentials provider from a TokenRepo. get() resolves the TokenRepo provider
 * each time, and the static provideSecondaryDigitalKey passes it to the module, throwing
 * NullPointerException with the shown message if the module returns null.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.repo.TokenRepo;
import com.allatro.mobilesdk.digitalkey.AllatroSdkCredentialsProvider;
import javax.inject.Provider;

/**
 * Produces a AllatroSdkCredentialsProvider built from a TokenRepo; CoreServicesFactory takes that
 * type as its digitalKeyF input.
 */
public final class SecondaryDigitalKeyFactory implements dagger.internal.Factory {
    private final AllatroMobileSdkModule appModule;
    private final Provider<TokenRepo> tokenRepo;

    public SecondaryDigitalKeyFactory(AllatroMobileSdkModule appModule, Provider<TokenRepo> tokenRepo) {
        this.appModule = appModule;
        this.tokenRepo = tokenRepo;
    }

    public AllatroSdkCredentialsProvider get() {
        // Each call yields whatever the module builds from the TokenRepo resolved at that moment;
        // any scoping belongs to the component, not to this class.
        return provideSecondaryDigitalKey(appModule, tokenRepo.get());
    }

    public static SecondaryDigitalKeyFactory create(AllatroMobileSdkModule appModule,
            Provider<TokenRepo> tokenRepo) {
        return new SecondaryDigitalKeyFactory(appModule, tokenRepo);
    }

    public static AllatroSdkCredentialsProvider provideSecondaryDigitalKey(AllatroMobileSdkModule appModule,
            TokenRepo tokenRepo) {
        return dagger.internal.Preconditions.checkNotNull(appModule.provideAllatroSdkCredentialsProvider(tokenRepo),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
