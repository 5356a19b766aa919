package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.command.ReservationChangedCommand;
import com.allatro.gapp.repo.command.SwithReservationOnPushMessageCommand;
import javax.a.a_2;

/**
 * Takes an already built ReservationChangedCommand, the type CommandTFactory produces; get() asks
 * its provider for one on every call.
 */
public final class CommandWFactory implements b.a.b_2 {
    private CommandModule commandsModule;
    private a_2<ReservationsRepo> reservationsRepo;
    private a_2<ReservationChangedCommand> reservationChangedCommand;

    @Override
    public Object b() {
        return get();
    }

    public SwithReservationOnPushMessageCommand get() {
        return provideCommandW(commandsModule, reservationsRepo.b(), reservationChangedCommand.b());
    }

    /**
     * Static and reads no fields, so it can build the command from resolved instances without a
     * factory.
     */
    public static SwithReservationOnPushMessageCommand provideCommandW(CommandModule commandModule,
            ReservationsRepo reservationsRepo, ReservationChangedCommand reservationChangedCommand) {
        return b.a.d_2.a(
                commandModule.provideSwitchReservationOnPushMessageCommand(reservationsRepo,
                        reservationChangedCommand),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
