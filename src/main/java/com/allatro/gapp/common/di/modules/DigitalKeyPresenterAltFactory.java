/*
 * Builds a DigitalKeyFragmentPresenter from an open-door command, analytics, reservations, keys
 * and a logger through PresenterModule. get() resolves the five providers on each call, and the
 * static provideDigitalKeyPresenterAlt forwards them, rejecting a null presenter with
 * NullPointerException.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.android.logger.Logger;
import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.command.opendoor.DigitalKeyOpenDoorCommand;
import com.allatro.gapp.repo.key.KeyRepo;
import com.allatro.gapp.ui.key.digitalkey.DigitalKeyFragmentPresenter;
import javax.inject.Provider;

public final class DigitalKeyPresenterAltFactory implements dagger.internal.Factory {
    private PresenterModule uiModule;
    /**
     * Takes the DigitalKeyOpenDoorCommand type that CommandAaFactory and CommandAaCFactory both
     * produce; whichever of them backs this provider decides the command the presenter uses.
     */
    private Provider<DigitalKeyOpenDoorCommand> digitalKeyOpenDoorCommand;
    private Provider<Analytics> analytics;
    private Provider<ReservationsRepo> reservationsRepo;
    private Provider<KeyRepo> keyRepo;
    private Provider<Logger> logger;

    public DigitalKeyFragmentPresenter get() {
        return provideDigitalKeyPresenterAlt(uiModule, digitalKeyOpenDoorCommand.get(), analytics.get(),
                reservationsRepo.get(), keyRepo.get(), logger.get());
    }

    public static DigitalKeyFragmentPresenter provideDigitalKeyPresenterAlt(PresenterModule uiModule,
            DigitalKeyOpenDoorCommand digitalKeyOpenDoorCommand, Analytics analytics,
            ReservationsRepo reservationsRepo, KeyRepo keyRepo, Logger logger) {
        // Differs from DigitalKeyPresenterFactory only in the PresenterModule method it calls.
        return dagger.internal.Preconditions.checkNotNull(
                uiModule.provideDormakabaKeyFragmentPresenter(digitalKeyOpenDoorCommand, analytics,
                        reservationsRepo, keyRepo, logger),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
