package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.domain.event.IntercomEvent;
import com.allatro.gapp.repo.MessagesRepo;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.command.PushProcessorCommand;
import com.allatro.gapp.repo.key.KeyRepo;
import javax.a.a_2;
import rx.j.d_2;

/**
 * Builds a PushProcessorCommand, though the CommandModule method it calls is named
 * providePushMessageCommand.
 */
public final class CommandQFactory implements b.a.b_2 {
    private CommandModule commandsModule;
    private a_2<d_2<IntercomEvent, IntercomEvent>> eventSubject;
    private a_2<ReservationsRepo> reservationsRepo;
    private a_2<MessagesRepo> messagesRepo;
    private a_2<KeyRepo> keyRepo;
    private a_2<com.allatro.gapp.common.config.EnvironmentConfig> environmentConfig;

    @Override
    public Object b() {
        return get();
    }

    public PushProcessorCommand get() {
        return provideCommandQ(commandsModule, eventSubject.b(), reservationsRepo.b(), messagesRepo.b(),
                keyRepo.b(), environmentConfig.b());
    }

    /**
     * eventSubject has the same declared type as the one CommandTFactory takes; whether the two
     * commands share one instance depends only on the providers each factory is given.
     */
    public static PushProcessorCommand provideCommandQ(CommandModule commandModule,
            d_2<IntercomEvent, IntercomEvent> eventSubject, ReservationsRepo reservationsRepo,
            MessagesRepo messagesRepo, KeyRepo keyRepo,
            com.allatro.gapp.common.config.EnvironmentConfig environmentConfig) {
        return b.a.d_2.a(
                commandModule.providePushMessageCommand(eventSubject, reservationsRepo, messagesRepo, keyRepo,
                        environmentConfig), "Cannot return null from a non-@Nullable @Provides method");
    }
}
