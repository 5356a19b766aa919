package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.repo.MessagesRepo;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.ServiceRequestRepo;
import com.allatro.gapp.ui.services.details.binding.EditServiceRequestPresenter;
import javax.a.a_2;

/**
 * Produces an EditServiceRequestPresenter, though the module method it calls is
 * provideServiceCommentsPresenter; look for both names when tracing it.
 */
public final class ServiceDetailsPresenterFactory implements b.a.b_2 {
    private PresenterModule uiModule;
    private a_2<ServiceRequestRepo> serviceRequestRepo;
    private a_2<ReservationsRepo> reservationsRepo;
    private a_2<MessagesRepo> messagesRepo;
    private a_2<Analytics> analytics;

    @Override
    public Object b() {
        return get();
    }

    public EditServiceRequestPresenter get() {
        return provideServiceDetailsPresenter(uiModule, serviceRequestRepo.b(), reservationsRepo.b(),
                messagesRepo.b(), analytics.b());
    }

    /**
     * The four dependency types all differ, so swapping two arguments fails to compile instead of
     * passing the wrong repository.
     */
    public static EditServiceRequestPresenter provideServiceDetailsPresenter(PresenterModule uiModule,
            ServiceRequestRepo serviceRequestRepo, ReservationsRepo reservationsRepo,
            MessagesRepo messagesRepo, Analytics analytics) {
        return b.a.d_2.a(
                uiModule.provideServiceCommentsPresenter(serviceRequestRepo, reservationsRepo, messagesRepo,
                        analytics), "Cannot return null from a non-@Nullable @Provides method");
    }
}
