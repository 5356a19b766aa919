package com.allatro.gapp.common.di.modules;

import com.allatro.android.logger.Logger;
import com.allatro.gapp.repo.command.opendoor.DigitalKeyOpenDoorCommand;
import com.allatro.gapp.repo.key.KeyRepo;
import javax.a.a_2;

/**
 * Yields a DigitalKeyOpenDoorCommand; CommandAaCFactory yields the same type from a different
 * CommandModule method, so whichever factory is supplied decides how the command is built.
 */
public final class CommandAaFactory implements b.a.b_2 {
    private CommandModule commandsModule;
    private a_2<KeyRepo> keyRepo;
    private a_2<Logger> logger;

    @Override
    public Object b() {
        return get();
    }

    public DigitalKeyOpenDoorCommand get() {
        return provideCommandAa(commandsModule, keyRepo.b(), logger.b());
    }

    public static DigitalKeyOpenDoorCommand provideCommandAa(CommandModule commandModule,
            com.allatro.gapp.repo.key.KeyRepo keyRepo, Logger logger) {
        return b.a.d_2.a(commandModule.provideSaltoOpenDoorCommand(keyRepo, logger),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
