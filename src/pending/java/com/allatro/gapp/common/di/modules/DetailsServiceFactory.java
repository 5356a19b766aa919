package com.allatro.gapp.common.di.modules;

import b.a.b_2;
import b.a.d_2;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.ServiceRequestRepo;
import com.allatro.gapp.ui.services.details.DetailsService;
import javax.a.a_2;

public final class DetailsServiceFactory
    implements b_2 {
  

  private  PresenterModule module;
  private  a_2<ServiceRequestRepo> serviceRequestRepoProvider;
  private  a_2<ReservationsRepo> reservationsRepoProvider;

  @Override
  public Object b() {
    return get();
  }

  /**
   * Each call resolves both providers and asks the module again. No instance is kept here between
   * calls.
   */
  public  DetailsService get() {
    return provideDetailsService(module, serviceRequestRepoProvider.b(), reservationsRepoProvider.b());
  }

  /**
   * Returns an instance of DetailsService.
   */
  public static  DetailsService provideDetailsService(
          PresenterModule module, ServiceRequestRepo serviceRequestRepo, ReservationsRepo reservationsRepo) {
    // The module's result goes to d_2.a along with the null message, and callers receive whatever
    // d_2.a returns.
    return d_2
        .a(module.provideDetailsService(serviceRequestRepo, reservationsRepo), "Cannot return null from a non-@Nullable @Provides method");
  }
}
