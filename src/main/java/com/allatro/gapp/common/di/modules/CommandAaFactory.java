/*
 * Wired the same way as CommandAaCFactory: the KeyRepo and Logger providers are resolved on each
 * get() and handed to the static provideCommandAa, which returns the module's
 * DigitalKeyOpenDoorCommand or throws NullPointerException if the module returns null.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.android.logger.Logger;
import com.allatro.gapp.repo.command.opendoor.DigitalKeyOpenDoorCommand;
import com.allatro.gapp.repo.key.KeyRepo;
import javax.inject.Provider;

public final class CommandAaFactory implements dagger.internal.Factory {
    private CommandModule commandsModule;
    private Provider<KeyRepo> keyRepo;
    private Provider<Logger> logger;

    public CommandAaFactory(CommandModule commandsModule, Provider<KeyRepo> keyRepo, Provider<Logger> logger) {
        this.commandsModule = commandsModule;
        this.keyRepo = keyRepo;
        this.logger = logger;
    }

    public DigitalKeyOpenDoorCommand get() {
        return provideCommandAa(commandsModule, keyRepo.get(), logger.get());
    }

    public static DigitalKeyOpenDoorCommand provideCommandAa(CommandModule commandModule,
            com.allatro.gapp.repo.key.KeyRepo keyRepo, Logger logger) {
        // The provide method called here is the only difference from CommandAaCFactory, so
        // swapping the two factories changes which module method supplies the command.
        return dagger.internal.Preconditions.checkNotNull(commandModule.provideSaltoOpenDoorCommand(keyRepo, logger),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
