package com.allatro.gapp.common.di.modules;

import com.allatro.android.logger.Logger;
import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.command.opendoor.DigitalKeyOpenDoorCommand;
import com.allatro.gapp.repo.key.KeyRepo;
import com.allatro.gapp.ui.key.digitalkey.DigitalKeyFragmentPresenter;
import javax.a.a_2;

/**
 * Builds a DigitalKeyFragmentPresenter; DigitalKeyPresenterAltFactory has identical inputs and
 * output but calls another PresenterModule method, so the compiler cannot catch picking the wrong
 * factory.
 */
public final class DigitalKeyPresenterFactory implements b.a.b_2 {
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
        return provideDigitalKeyPresenter(uiModule, digitalKeyOpenDoorCommand.b(), analytics.b(),
                reservationsRepo.b(), keyRepo.b(), logger.b());
    }

    /**
     * The open-door command arrives as a DigitalKeyOpenDoorCommand, a type that both
     * CommandAaFactory and CommandAaCFactory yield.
     */
    public static DigitalKeyFragmentPresenter provideDigitalKeyPresenter(PresenterModule uiModule,
            DigitalKeyOpenDoorCommand digitalKeyOpenDoorCommand, Analytics analytics,
            ReservationsRepo reservationsRepo, com.allatro.gapp.repo.key.KeyRepo keyRepo, Logger logger) {
        return b.a.d_2.a(
                uiModule.provideAssaAbloyKeyFragmentPresenter(digitalKeyOpenDoorCommand, analytics,
                        reservationsRepo, keyRepo, logger),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
