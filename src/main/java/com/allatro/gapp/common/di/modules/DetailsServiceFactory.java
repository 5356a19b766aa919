/*
 * Builds a ServiceRequestDetailsPresenter from PresenterModule.provideServiceDetailsPresenter,
 * giving it a ServiceRequestRepo and a ReservationsRepo read from providers in that order.
 */
package com.allatro.gapp.common.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.ServiceRequestRepo;
import com.allatro.gapp.ui.services.details.ServiceRequestDetailsPresenter;
import javax.inject.Provider;

public final class DetailsServiceFactory
    implements Factory {
  

  private  PresenterModule module;
  private  Provider<ServiceRequestRepo> serviceRequestRepoProvider;
  private  Provider<ReservationsRepo> reservationsRepoProvider;

  public  ServiceRequestDetailsPresenter get() {
    // The service-request repo is fetched before the reservations repo, which matches the
    // parameter order of the static method.
    return provideDetailsService(module, serviceRequestRepoProvider.get(), reservationsRepoProvider.get());
  }

  /**
   * Returns an instance of DetailsService.
   */
  public static  ServiceRequestDetailsPresenter provideDetailsService(
          PresenterModule module, ServiceRequestRepo serviceRequestRepo, ReservationsRepo reservationsRepo) {
    // The value returned is a ServiceRequestDetailsPresenter, and if the module yields null,
    // checkNotNull throws a NullPointerException with this message.
    return Preconditions
        .checkNotNull(module.provideServiceDetailsPresenter(serviceRequestRepo, reservationsRepo), "Cannot return null from a non-@Nullable @Provides method");
  }
}
