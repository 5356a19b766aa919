/*
 * Produces a ServiceLoadingPresenter through PresenterModule.provideServiceLoadingPresenter,
 * giving it a ReservationsRepo and a ServiceRequestRepo read from providers in that order on each
 * get().
 */
package com.allatro.gapp.common.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.ServiceRequestRepo;
import javax.inject.Provider;

public final class UiServiceFactory
    implements Factory {
  

  private  PresenterModule module;
  private  Provider<ReservationsRepo> reservationsRepoProvider;
  private  Provider<ServiceRequestRepo> serviceRequestRepoProvider;

  /**
   * The return type is written fully qualified because ServiceLoadingPresenter is not imported.
   */
  public  com.allatro.gapp.ui.services.ServiceLoadingPresenter get() {
    return provideUiService(module, reservationsRepoProvider.get(), serviceRequestRepoProvider.get());
  }

  /**
   * Returns an instance of ServiceLoadingPresenter.
   */
  public static  com.allatro.gapp.ui.services.ServiceLoadingPresenter provideUiService(
      PresenterModule module, ReservationsRepo reservationsRepo, ServiceRequestRepo serviceRequestRepo) {
    // If the module yields null, checkNotNull throws a NullPointerException with this message.
    return Preconditions
        .checkNotNull(module.provideServiceLoadingPresenter(reservationsRepo, serviceRequestRepo), "Cannot return null from a non-@Nullable @Provides method");
  }
}
