package com.allatro.gapp.common.di.modules;

import com.allatro.android.logger.Logger;
import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.command.opendoor.DigitalKeyOpenDoorCommand;
import com.allatro.gapp.repo.key.KeyRepo;
import com.allatro.gapp.ui.key.digitalkey.DigitalKeyFragmentPresenter;
import javax.a.a_2;

/**
 * Mirrors DigitalKeyPresenterFactory with the same inputs and output; only the PresenterModule
 * method differs, so substituting one factory for the other compiles without error.
 */
public final class DigitalKeyPresenterAltFactory implements b.a.b_2 {
    private PresenterModule uiModule;
    private a_2<DigitalKeyOpenDoorCommand> digitalKeyOpenDoorCommand;
    private a_2<Analytics> analytics;
    private a_2<ReservationsRepo> reservationsRepo;
    private a_2<KeyRepo> keyRepo;
    private a_2<Logger> logger;

    @Override
    public Object b() {
        return get();
    }

    public DigitalKeyFragmentPresenter get() {
        return provideDigitalKeyPresenterAlt(uiModule, digitalKeyOpenDoorCommand.b(), analytics.b(),
                reservationsRepo.b(), keyRepo.b(), logger.b());
    }

    /**
     * The dependency types all differ, so swapping two arguments fails to compile; the command
     * passed in may come from either open-door factory, since both share its type.
     */
    public static DigitalKeyFragmentPresenter provideDigitalKeyPresenterAlt(PresenterModule uiModule,
            DigitalKeyOpenDoorCommand digitalKeyOpenDoorCommand, Analytics analytics,
            ReservationsRepo reservationsRepo, KeyRepo keyRepo, Logger logger) {
        return b.a.d_2.a(
                uiModule.provideDormakabaKeyFragmentPresenter(digitalKeyOpenDoorCommand, analytics,
                        reservationsRepo, keyRepo, logger),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
