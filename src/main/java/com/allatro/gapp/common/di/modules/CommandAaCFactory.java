/*
 * Builds a DigitalKeyOpenDoorCommand from a KeyRepo and a Logger through CommandModule. get()
 * resolves both providers, in argument order, on every call and passes them to the static
 * provideCommandAaC, which asks the module for the command and rejects a null result with
 * NullPointerException.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.android.logger.Logger;
import com.allatro.gapp.repo.command.opendoor.DigitalKeyOpenDoorCommand;
import com.allatro.gapp.repo.key.KeyRepo;
import javax.inject.Provider;

public final class CommandAaCFactory implements dagger.internal.Factory {
    private CommandModule commandsModule;
    private Provider<KeyRepo> keyRepo;
    private Provider<Logger> logger;

    public CommandAaCFactory(CommandModule commandsModule, Provider<KeyRepo> keyRepo, Provider<Logger> logger) {
        this.commandsModule = commandsModule;
        this.keyRepo = keyRepo;
        this.logger = logger;
    }

    public DigitalKeyOpenDoorCommand get() {
        return provideCommandAaC(commandsModule, keyRepo.get(), logger.get());
    }

    public static DigitalKeyOpenDoorCommand provideCommandAaC(CommandModule commandModule,
            com.allatro.gapp.repo.key.KeyRepo keyRepo, Logger logger) {
        // Calls a different CommandModule provide method from CommandAaFactory, although the
        // inputs and the result type are the same.
        return dagger.internal.Preconditions.checkNotNull(commandModule.provideIxvobexOpenDoorCommand(keyRepo, logger),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
