/*
 * Produces a MultipleKiltsOpenDoorCommand from six collaborators: reservations, keys, BLE
 * operations, a BLE scanner, analytics and a logger. The constructor only stores the module and
 * the providers, and nothing is resolved until get(). Each get() calls every provider once and
 * passes the results to the static provideCommandAh. That method forwards them unchanged to
 * CommandModule and throws NullPointerException with the shown message if the module returns null.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.android.logger.Logger;
import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.ble.BleOperations;
import com.allatro.gapp.ble.BleScanner2;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.command.opendoor.MultipleKiltsOpenDoorCommand;
import com.allatro.gapp.repo.key.KeyRepo;
import javax.inject.Provider;

public final class CommandAhFactory implements dagger.internal.Factory {
    private CommandModule commandsModule;
    private Provider<ReservationsRepo> reservationsRepo;
    private Provider<KeyRepo> keyRepo;
    private Provider<BleOperations> bleOperations;
    private Provider<BleScanner2> bleScanner;
    private Provider<Analytics> analytics;
    private Provider<Logger> logger;

    public CommandAhFactory(CommandModule commandsModule, Provider<ReservationsRepo> reservationsRepo, Provider<KeyRepo> keyRepo, Provider<BleOperations> bleOperations, Provider<BleScanner2> bleScanner, Provider<Analytics> analytics, Provider<Logger> logger) {
        this.commandsModule = commandsModule;
        this.reservationsRepo = reservationsRepo;
        this.keyRepo = keyRepo;
        this.bleOperations = bleOperations;
        this.bleScanner = bleScanner;
        this.analytics = analytics;
        this.logger = logger;
    }

    /**
     * Java evaluates these arguments left to right, so the providers are resolved in declaration
     * order. A provider that throws stops the chain before later ones are touched.
     */
    public MultipleKiltsOpenDoorCommand get() {
        return provideCommandAh(commandsModule, reservationsRepo.get(), keyRepo.get(), bleOperations.get(),
                bleScanner.get(), analytics.get(), logger.get());
    }

    public static MultipleKiltsOpenDoorCommand provideCommandAh(CommandModule commandModule,
            ReservationsRepo reservationsRepo, KeyRepo keyRepo, BleOperations bleOperations,
            BleScanner2 bleScanner, Analytics analytics, Logger logger) {
        return dagger.internal.Preconditions.checkNotNull(
                commandModule.provideMultipleKiltsOpenDoorCommand(reservationsRepo, keyRepo, bleOperations,
                        bleScanner, analytics, logger),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
