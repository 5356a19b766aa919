/*
 * Builds the SwithReservationOnPushMessageCommand from the ReservationsRepo and a
 * ReservationChangedCommand. get() resolves both providers, and provideCommandW hands them to
 * CommandModule, throwing NullPointerException if the module returns null.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.command.ReservationChangedCommand;
import com.allatro.gapp.repo.command.SwithReservationOnPushMessageCommand;
import javax.inject.Provider;

public final class CommandWFactory implements dagger.internal.Factory {
    private CommandModule commandsModule;
    private Provider<ReservationsRepo> reservationsRepo;
    /**
     * This is the type CommandTFactory produces, so resolving it here may in turn resolve that
     * factory's four inputs.
     */
    private Provider<ReservationChangedCommand> reservationChangedCommand;

    public SwithReservationOnPushMessageCommand get() {
        return provideCommandW(commandsModule, reservationsRepo.get(), reservationChangedCommand.get());
    }

    public static SwithReservationOnPushMessageCommand provideCommandW(CommandModule commandModule,
            ReservationsRepo reservationsRepo, ReservationChangedCommand reservationChangedCommand) {
        return dagger.internal.Preconditions.checkNotNull(
                commandModule.provideSwitchReservationOnPushMessageCommand(reservationsRepo,
                        reservationChangedCommand),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
