/*
 * Assembles a LoginCommand from a TokenRepo, a UserRepo, a ThreeTen Clock and the mobile SDK
 * initializer. Each provider is resolved on every get(), and the work is delegated to
 * CommandModule through the static provideCommandI, which rejects a null result.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.common.mobilesdk.AllatroMobileSdkInitializer;
import com.allatro.gapp.repo.TokenRepo;
import com.allatro.gapp.repo.UserRepo;
import com.allatro.gapp.repo.command.LoginCommand;
import javax.inject.Provider;

public final class CommandIFactory implements dagger.internal.Factory {
    private CommandModule commandsModule;
    /**
     * Go by the types here: userRepo supplies a TokenRepo, keyRepo a UserRepo, dataRepo the Clock
     * and contextProvider the SDK initializer, in the order provideLoginCommand takes them.
     */
    private Provider<TokenRepo> userRepo;
    private Provider<UserRepo> keyRepo;
    private Provider<org.threeten.bp.Clock> dataRepo;
    private Provider<AllatroMobileSdkInitializer> contextProvider;

    public CommandIFactory(CommandModule commandsModule, Provider<TokenRepo> userRepo, Provider<UserRepo> keyRepo, Provider<org.threeten.bp.Clock> dataRepo, Provider<AllatroMobileSdkInitializer> contextProvider) {
        this.commandsModule = commandsModule;
        this.userRepo = userRepo;
        this.keyRepo = keyRepo;
        this.dataRepo = dataRepo;
        this.contextProvider = contextProvider;
    }

    public LoginCommand get() {
        return provideCommandI(commandsModule, userRepo.get(), keyRepo.get(), dataRepo.get(), contextProvider.get());
    }

    public static LoginCommand provideCommandI(CommandModule commandModule, com.allatro.gapp.repo.TokenRepo userRepo,
            com.allatro.gapp.repo.UserRepo keyRepo, org.threeten.bp.Clock dataRepo, AllatroMobileSdkInitializer contextProvider) {
        return dagger.internal.Preconditions.checkNotNull(commandModule.provideLoginCommand(userRepo, keyRepo, dataRepo, contextProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
