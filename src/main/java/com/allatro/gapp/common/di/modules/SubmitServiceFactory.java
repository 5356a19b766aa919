/*
 * Builds a SubmitServicePresenter by handing a ServiceRequestRepo, a ReservationsRepo and an
 * Analytics, resolved from providers on each get() call, to
 * PresenterModule.provideSubmitServiceRequestPresenter.
 */
package com.allatro.gapp.common.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.ServiceRequestRepo;
import com.allatro.gapp.ui.services.submit.SubmitServicePresenter;
import javax.inject.Provider;

public final class SubmitServiceFactory
    implements Factory {
  

  private  PresenterModule module;
  private  Provider<ServiceRequestRepo> serviceRequestRepoProvider;
  private  Provider<ReservationsRepo> reservationsRepoProvider;
  /**
   * eventProvider supplies the Analytics instance, which is passed last.
   */
  private  Provider<Analytics> eventProvider;

  public  SubmitServicePresenter get() {
    return provideSubmitService(module, serviceRequestRepoProvider.get(), reservationsRepoProvider.get(), eventProvider.get());
  }

  /**
   * Returns an instance of SubmitService.
   */
  public static  SubmitServicePresenter provideSubmitService(
      PresenterModule module, ServiceRequestRepo serviceRequestRepo, ReservationsRepo reservationsRepo, Analytics analytics) {
    // The module method is provideSubmitServiceRequestPresenter and the result is a
    // SubmitServicePresenter. A null result throws a NullPointerException with this message.
    return Preconditions
        .checkNotNull(module.provideSubmitServiceRequestPresenter(serviceRequestRepo, reservationsRepo, analytics), "Cannot return null from a non-@Nullable @Provides method");
  }
}
