/*
 * Builds a ServicesPresenter from PresenterModule.provideServicesPresenter, supplying two
 * repositories, an rx Subject of IntercomEvent and an Analytics instance, each read from its
 * provider when get() runs.
 */
package com.allatro.gapp.common.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.domain.event.IntercomEvent;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.ServiceRequestRepo;
import com.allatro.gapp.ui.services.list.ServicesPresenter;
import javax.inject.Provider;

public final class ListServiceFactory
    implements Factory {
  

  private  PresenterModule module;
  private  Provider<ReservationsRepo> reservationsRepoProvider;
  private  Provider<ServiceRequestRepo> serviceRequestRepoProvider;
  /**
   * In RxJava 1, Subject is both an Observer and an Observable, here of IntercomEvent. Whichever
   * instance this provider returns is handed straight to the module.
   */
  private  Provider<rx.subjects.Subject<IntercomEvent, IntercomEvent>> eventProvider;
  private  Provider<Analytics> analyticsProvider;

  public  ServicesPresenter get() {
    // The reservations repo is fetched before the service-request repo, the reverse of the order
    // DetailsServiceFactory uses.
    return provideListService(module, reservationsRepoProvider.get(), serviceRequestRepoProvider.get(), eventProvider.get(), analyticsProvider.get());
  }

  /**
   * Returns an instance of ServicesPresenter.
   */
  public static  ServicesPresenter provideListService(
      PresenterModule module, ReservationsRepo reservationsRepo, ServiceRequestRepo serviceRequestRepo, 
          rx.subjects.Subject<IntercomEvent, IntercomEvent> eventSubject, Analytics analytics) {
    return Preconditions
        .checkNotNull(module.provideServicesPresenter(reservationsRepo, serviceRequestRepo, eventSubject, analytics), "Cannot return null from a non-@Nullable @Provides method");
  }
}
