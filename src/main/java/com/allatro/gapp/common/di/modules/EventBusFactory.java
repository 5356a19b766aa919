/*
 * Supplies the RxJava 1 Subject of IntercomEvent that module.provideIntercomBus returns. A Subject
 * is both an Observer and an Observable, so one instance can be fed events and subscribed to.
 * Whether injection sites share it depends on the module and scoping.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.domain.event.IntercomEvent;

import rx.subjects.Subject;

public final class EventBusFactory implements dagger.internal.Factory<Subject<IntercomEvent, IntercomEvent>> {
  private final ApplicationModule module;

  public EventBusFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Subject<IntercomEvent, IntercomEvent> get() {
    return provideEventBus(module);
  }

  public static EventBusFactory create(ApplicationModule module) {
    return new EventBusFactory(module);
  }

  public static Subject<IntercomEvent, IntercomEvent> provideEventBus(ApplicationModule module) {
    // A null Subject throws NullPointerException with this message.
    return dagger.internal.Preconditions.checkNotNull(module.provideIntercomBus(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
