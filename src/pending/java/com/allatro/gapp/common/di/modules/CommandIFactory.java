package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.common.mobilesdk.AllatroMobileSdkInitializer;
import com.allatro.gapp.repo.TokenRepo;
import com.allatro.gapp.repo.UserRepo;
import com.allatro.gapp.repo.command.LoginCommand;
import javax.a.a_2;

/**
 * Builds a LoginCommand from CommandModule and four providers; every get() asks each provider
 * again, since nothing is stored between calls.
 */
public final class CommandIFactory implements b.a.b_2 {
    private CommandModule commandsModule;
    private a_2<TokenRepo> userRepo;
    private a_2<UserRepo> keyRepo;
    private a_2<org.d.a.a_2> dataRepo;
    private a_2<AllatroMobileSdkInitializer> contextProvider;

    @Override
    public Object b() {
        return get();
    }

    public LoginCommand get() {
        return provideCommandI(commandsModule, userRepo.b(), keyRepo.b(), dataRepo.b(), contextProvider.b());
    }

    /**
     * Parameter order follows the types, TokenRepo then UserRepo: the field named userRepo
     * supplies the TokenRepo and keyRepo supplies the UserRepo.
     */
    public static LoginCommand provideCommandI(CommandModule commandModule, com.allatro.gapp.repo.TokenRepo userRepo,
            com.allatro.gapp.repo.UserRepo keyRepo, org.d.a.a_2 dataRepo, AllatroMobileSdkInitializer contextProvider) {
        return b.a.d_2.a(commandModule.provideLoginCommand(userRepo, keyRepo, dataRepo, contextProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
