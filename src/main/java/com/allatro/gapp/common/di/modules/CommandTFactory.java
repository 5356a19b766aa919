/*
 * Produces a ReservationChangedCommand from reservation, bubble and service-request repositories
 * and an IntercomEvent Subject. get() resolves the four providers on each call, and
 * provideCommandT forwards them to CommandModule, rejecting a null result with
 * NullPointerException.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.domain.event.IntercomEvent;
import com.allatro.gapp.repo.BubbleRepo;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.ServiceRequestRepo;
import com.allatro.gapp.repo.command.ReservationChangedCommand;
import javax.inject.Provider;
import rx.subjects.Subject;

public final class CommandTFactory implements dagger.internal.Factory {
    private CommandModule commandsModule;
    private Provider<ReservationsRepo> reservationsRepo;
    private Provider<BubbleRepo> bubbleRepo;
    private Provider<ServiceRequestRepo> serviceRequestRepo;
    /**
     * Uses the same IntercomEvent Subject type that CommandQFactory receives.
     */
    private Provider<Subject<IntercomEvent, IntercomEvent>> eventSubject;

    /**
     * CommandWFactory takes the ReservationChangedCommand type produced here as one of its two
     * inputs.
     */
    public ReservationChangedCommand get() {
        return provideCommandT(commandsModule, reservationsRepo.get(), bubbleRepo.get(), serviceRequestRepo.get(),
                eventSubject.get());
    }

    public static ReservationChangedCommand provideCommandT(CommandModule commandModule,
            ReservationsRepo reservationsRepo, BubbleRepo bubbleRepo,
            ServiceRequestRepo serviceRequestRepo, Subject<IntercomEvent, IntercomEvent> eventSubject) {
        return dagger.internal.Preconditions.checkNotNull(
                commandModule.provideReservationChangedCommand(reservationsRepo, bubbleRepo,
                        serviceRequestRepo, eventSubject),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
