package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.domain.event.IntercomEvent;
import com.allatro.gapp.repo.BubbleRepo;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.ServiceRequestRepo;
import com.allatro.gapp.repo.command.ReservationChangedCommand;
import javax.a.a_2;
import rx.j.d_2;

/**
 * Builds the ReservationChangedCommand type that CommandWFactory takes as an input; the two are
 * linked only through whatever provider CommandWFactory is given.
 */
public final class CommandTFactory implements b.a.b_2 {
    private CommandModule commandsModule;
    private a_2<ReservationsRepo> reservationsRepo;
    private a_2<BubbleRepo> bubbleRepo;
    private a_2<ServiceRequestRepo> serviceRequestRepo;
    private a_2<d_2<IntercomEvent, IntercomEvent>> eventSubject;

    @Override
    public Object b() {
        return get();
    }

    public ReservationChangedCommand get() {
        return provideCommandT(commandsModule, reservationsRepo.b(), bubbleRepo.b(), serviceRequestRepo.b(),
                eventSubject.b());
    }

    /**
     * The dependency types all differ, so swapping two arguments fails to compile rather than
     * passing the wrong repository.
     */
    public static ReservationChangedCommand provideCommandT(CommandModule commandModule,
            ReservationsRepo reservationsRepo, BubbleRepo bubbleRepo,
            ServiceRequestRepo serviceRequestRepo, d_2<IntercomEvent, IntercomEvent> eventSubject) {
        return b.a.d_2.a(
                commandModule.provideReservationChangedCommand(reservationsRepo, bubbleRepo,
                        serviceRequestRepo, eventSubject),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
