/*
 * Builds the EditServiceRequestPresenter from service-request, reservation and message
 * repositories plus analytics. get() resolves the four providers on each call, left to right. The
 * static provideServiceDetailsPresenter forwards them to PresenterModule and throws
 * NullPointerException if the presenter is null.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.repo.MessagesRepo;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.ServiceRequestRepo;
import com.allatro.gapp.ui.services.details.binding.EditServiceRequestPresenter;
import javax.inject.Provider;

public final class ServiceDetailsPresenterFactory implements dagger.internal.Factory {
    private PresenterModule uiModule;
    private Provider<ServiceRequestRepo> serviceRequestRepo;
    private Provider<ReservationsRepo> reservationsRepo;
    private Provider<MessagesRepo> messagesRepo;
    private Provider<Analytics> analytics;

    public EditServiceRequestPresenter get() {
        return provideServiceDetailsPresenter(uiModule, serviceRequestRepo.get(), reservationsRepo.get(),
                messagesRepo.get(), analytics.get());
    }

    /**
     * A component can call this directly with instances it has already resolved, skipping the
     * Providers; the arguments pass to PresenterModule in the order received.
     */
    public static EditServiceRequestPresenter provideServiceDetailsPresenter(PresenterModule uiModule,
            ServiceRequestRepo serviceRequestRepo, ReservationsRepo reservationsRepo,
            MessagesRepo messagesRepo, Analytics analytics) {
        return dagger.internal.Preconditions.checkNotNull(
                uiModule.provideEditServiceRequestPresenter(serviceRequestRepo, reservationsRepo, messagesRepo,
                        analytics), "Cannot return null from a non-@Nullable @Provides method");
    }
}
