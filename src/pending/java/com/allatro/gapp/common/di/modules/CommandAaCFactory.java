package com.allatro.gapp.common.di.modules;

import com.allatro.android.logger.Logger;
import com.allatro.gapp.repo.command.opendoor.DigitalKeyOpenDoorCommand;
import com.allatro.gapp.repo.key.KeyRepo;
import javax.a.a_2;

/**
 * Same parameters and return type as CommandAaFactory, differing only in the CommandModule method
 * it calls, so substituting one factory for the other compiles without error and builds the other
 * command.
 */
public final class CommandAaCFactory implements b.a.b_2 {
    private CommandModule commandsModule;
    private a_2<KeyRepo> keyRepo;
    private a_2<Logger> logger;

    @Override
    public Object b() {
        return get();
    }

    public DigitalKeyOpenDoorCommand get() {
        return provideCommandAaC(commandsModule, keyRepo.b(), logger.b());
    }

    public static DigitalKeyOpenDoorCommand provideCommandAaC(CommandModule commandModule,
            com.allatro.gapp.repo.key.KeyRepo keyRepo, Logger logger) {
        return b.a.d_2.a(commandModule.provideIxvobexOpenDoorCommand(keyRepo, logger),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
