/*
 * Supplies the PushProcessorCommand by combining an RxJava Subject of IntercomEvent with
 * reservation, message and key repositories and the EnvironmentConfig. get() resolves the five
 * providers, and the static provideCommandQ forwards them to
 * CommandModule.providePushMessageCommand, throwing NullPointerException if it returns null.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.domain.event.IntercomEvent;
import com.allatro.gapp.repo.MessagesRepo;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.command.PushProcessorCommand;
import com.allatro.gapp.repo.key.KeyRepo;
import javax.inject.Provider;
import rx.subjects.Subject;

public final class CommandQFactory implements dagger.internal.Factory {
    private CommandModule commandsModule;
    /**
     * This RxJava Subject is typed IntercomEvent in and out, and CommandTFactory takes the same
     * type. Whether both commands see one event stream depends on this provider returning a shared
     * instance.
     */
    private Provider<Subject<IntercomEvent, IntercomEvent>> eventSubject;
    private Provider<ReservationsRepo> reservationsRepo;
    private Provider<MessagesRepo> messagesRepo;
    private Provider<KeyRepo> keyRepo;
    private Provider<com.allatro.gapp.common.config.EnvironmentConfig> environmentConfig;

    public PushProcessorCommand get() {
        return provideCommandQ(commandsModule, eventSubject.get(), reservationsRepo.get(), messagesRepo.get(),
                keyRepo.get(), environmentConfig.get());
    }

    public static PushProcessorCommand provideCommandQ(CommandModule commandModule,
            Subject<IntercomEvent, IntercomEvent> eventSubject, ReservationsRepo reservationsRepo,
            MessagesRepo messagesRepo, KeyRepo keyRepo,
            com.allatro.gapp.common.config.EnvironmentConfig environmentConfig) {
        return dagger.internal.Preconditions.checkNotNull(
                commandModule.providePushMessageCommand(eventSubject, reservationsRepo, messagesRepo, keyRepo,
                        environmentConfig), "Cannot return null from a non-@Nullable @Provides method");
    }
}
