package com.allatro.gapp.common.di.modules;

import com.allatro.android.logger.Logger;
import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.ble.BleOperations;
import com.allatro.gapp.ble.BleScanner2;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.command.door.MultipleKiltsOpenDoorCommand;
import com.allatro.gapp.repo.key.KeyRepo;
import javax.a.a_2;

/**
 * Builds a MultipleKiltsOpenDoorCommand from six providers; each get() asks all six, in argument
 * order, before the module is called.
 */
public final class CommandAhFactory implements b.a.b_2 {
    private CommandModule commandsModule;
    private a_2<ReservationsRepo> reservationsRepo;
    private a_2<KeyRepo> keyRepo;
    private a_2<BleOperations> bleOperations;
    private a_2<BleScanner2> bleScanner;
    private a_2<Analytics> analytics;
    private a_2<Logger> logger;

    @Override
    public Object b() {
        return get();
    }

    public MultipleKiltsOpenDoorCommand get() {
        // If an earlier b() throws, the later providers are not asked.
        return provideCommandAh(commandsModule, reservationsRepo.b(), keyRepo.b(), bleOperations.b(),
                bleScanner.b(), analytics.b(), logger.b());
    }

    /**
     * The six dependency types all differ, so swapping two arguments fails to compile instead of
     * passing the wrong object.
     */
    public static MultipleKiltsOpenDoorCommand provideCommandAh(CommandModule commandModule,
            ReservationsRepo reservationsRepo, KeyRepo keyRepo, BleOperations bleOperations,
            BleScanner2 bleScanner, Analytics analytics, Logger logger) {
        return b.a.d_2.a(
                commandModule.provideMultipleKiltsOpenDoorCommand(reservationsRepo, keyRepo, bleOperations,
                        bleScanner, analytics, logger),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
