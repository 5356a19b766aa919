package com.allatro.gapp.common.di.modules;

import b.a.b_2;
import b.a.d_2;
import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.ServiceRequestRepo;
import com.allatro.gapp.ui.services.submit.SubmitService;
import javax.a.a_2;

public final class SubmitServiceFactory
    implements b_2 {
  

  private  PresenterModule module;
  private  a_2<ServiceRequestRepo> serviceRequestRepoProvider;
  private  a_2<ReservationsRepo> reservationsRepoProvider;
  /**
   * eventProvider supplies the Analytics instance, which is passed last to the module.
   */
  private  a_2<Analytics> eventProvider;

  @Override
  public Object b() {
    return get();
  }

  /**
   * Every call resolves all three providers and asks the module again. The static method below
   * takes the resolved values directly.
   */
  public  SubmitService get() {
    return provideSubmitService(module, serviceRequestRepoProvider.b(), reservationsRepoProvider.b(), eventProvider.b());
  }

  /**
   * Returns an instance of SubmitService.
   */
  public static  SubmitService provideSubmitService(
      PresenterModule module, ServiceRequestRepo serviceRequestRepo, ReservationsRepo reservationsRepo, Analytics analytics) {
    return d_2
        .a(module.provideSubmitService(serviceRequestRepo, reservationsRepo, analytics), "Cannot return null from a non-@Nullable @Provides method");
  }
}
