/*
 * Produces the MainPresenterDataCommand from token, user and reservation repositories plus the
 * BehaviorConfig. get() resolves the four providers, and the static provideCommandM passes them to
 * CommandModule, throwing NullPointerException on a null result.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.TokenRepo;
import com.allatro.gapp.repo.UserRepo;
import com.allatro.gapp.repo.command.MainPresenterDataCommand;
import javax.inject.Provider;

public final class CommandMFactory implements dagger.internal.Factory {
    private CommandModule commandsModule;
    private Provider<TokenRepo> tokenRepo;
    private Provider<UserRepo> userRepo;
    private Provider<ReservationsRepo> reservationsRepo;
    /**
     * Typed as the BehaviorConfig that BehaviorConfigFactory produces from ConfigModule; this
     * factory never creates one itself.
     */
    private Provider<com.allatro.gapp.common.config.BehaviorConfig> behaviorConfig;

    public MainPresenterDataCommand get() {
        return provideCommandM(commandsModule, tokenRepo.get(), userRepo.get(), reservationsRepo.get(),
                behaviorConfig.get());
    }

    public static MainPresenterDataCommand provideCommandM(CommandModule commandModule, TokenRepo tokenRepo,
            UserRepo userRepo, ReservationsRepo reservationsRepo,
            com.allatro.gapp.common.config.BehaviorConfig behaviorConfig) {
        return dagger.internal.Preconditions.checkNotNull(
                commandModule.provideMainPresenterDataCommand(tokenRepo, userRepo, reservationsRepo,
                        behaviorConfig), "Cannot return null from a non-@Nullable @Provides method");
    }
}
