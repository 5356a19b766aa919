package com.allatro.gapp.common.di.modules;

import b.a.b_2;
import b.a.d_2;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.ServiceRequestRepo;
import javax.a.a_2;

public final class UiServiceFactory
    implements b_2 {
  

  private  PresenterModule module;
  private  a_2<ReservationsRepo> reservationsRepoProvider;
  private  a_2<ServiceRequestRepo> serviceRequestRepoProvider;

  @Override
  public Object b() {
    return get();
  }

  /**
   * Each call resolves both repos, reservations first, and asks the module again. Nothing is
   * cached here.
   */
  public  com.allatro.gapp.ui.services.ServiceLoadingPresenter get() {
    return provideUiService(module, reservationsRepoProvider.b(), serviceRequestRepoProvider.b());
  }

  /**
   * Returns an instance of ServiceLoadingPresenter.
   */
  public static  com.allatro.gapp.ui.services.ServiceLoadingPresenter provideUiService(
      PresenterModule module, ReservationsRepo reservationsRepo, ServiceRequestRepo serviceRequestRepo) {
    // This static entry point takes already-resolved repos, so it can build the presenter without
    // any provider.
    return d_2
        .a(module.provideServiceLoadingPresenter(reservationsRepo, serviceRequestRepo), "Cannot return null from a non-@Nullable @Provides method");
  }
}
