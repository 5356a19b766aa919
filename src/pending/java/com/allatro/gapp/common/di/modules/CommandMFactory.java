package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.TokenRepo;
import com.allatro.gapp.repo.UserRepo;
import com.allatro.gapp.repo.command.MainPresenterDataCommand;
import javax.a.a_2;

/**
 * Builds a MainPresenterDataCommand from four providers plus the module; nothing is stored, so
 * every get() calls provideMainPresenterDataCommand again.
 */
public final class CommandMFactory implements b.a.b_2 {
    private CommandModule commandsModule;
    private a_2<TokenRepo> tokenRepo;
    private a_2<UserRepo> userRepo;
    private a_2<ReservationsRepo> reservationsRepo;
    private a_2<com.allatro.gapp.common.config.BehaviorConfig> behaviorConfig;

    @Override
    public Object b() {
        return get();
    }

    public MainPresenterDataCommand get() {
        return provideCommandM(commandsModule, tokenRepo.b(), userRepo.b(), reservationsRepo.b(),
                behaviorConfig.b());
    }

    /**
     * Static and reads no fields, so a caller holding resolved instances can build the command
     * without a factory.
     */
    public static MainPresenterDataCommand provideCommandM(CommandModule commandModule, TokenRepo tokenRepo,
            UserRepo userRepo, ReservationsRepo reservationsRepo,
            com.allatro.gapp.common.config.BehaviorConfig behaviorConfig) {
        return b.a.d_2.a(
                commandModule.provideMainPresenterDataCommand(tokenRepo, userRepo, reservationsRepo,
                        behaviorConfig), "Cannot return null from a non-@Nullable @Provides method");
    }
}
