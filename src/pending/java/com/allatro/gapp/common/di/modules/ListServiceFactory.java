package com.allatro.gapp.common.di.modules;

import b.a.b_2;
import b.a.d_2;
import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.domain.event.IntercomEvent;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.ServiceRequestRepo;
import com.allatro.gapp.ui.services.list.ServicesPresenter;
import javax.a.a_2;

public final class ListServiceFactory
    implements b_2 {
  

  private  PresenterModule module;
  private  a_2<ReservationsRepo> reservationsRepoProvider;
  private  a_2<ServiceRequestRepo> serviceRequestRepoProvider;
  private  a_2<rx.j.d_2<IntercomEvent, IntercomEvent>> eventProvider;
  /**
   * Despite its name, busProvider supplies the Analytics instance that is passed as the last
   * argument.
   */
  private  a_2<Analytics> busProvider;

  @Override
  public Object b() {
    return get();
  }

  /**
   * Providers resolve left to right on each call: the two repos, then the event subject, then
   * analytics. Nothing is cached here.
   */
  public  ServicesPresenter get() {
    return provideListService(module, reservationsRepoProvider.b(), serviceRequestRepoProvider.b(), eventProvider.b(), busProvider.b());
  }

  /**
   * Returns an instance of ServicesPresenter.
   */
  public static  ServicesPresenter provideListService(
      PresenterModule module, ReservationsRepo reservationsRepo, ServiceRequestRepo serviceRequestRepo, 
          rx.j.d_2<IntercomEvent, IntercomEvent> eventSubject, Analytics analytics) {
    // The argument order must match module.provideListService. The two repos have distinct types,
    // so swapping them fails to compile.
    return d_2
        .a(module.provideListService(reservationsRepo, serviceRequestRepo, eventSubject, analytics), "Cannot return null from a non-@Nullable @Provides method");
  }
}
