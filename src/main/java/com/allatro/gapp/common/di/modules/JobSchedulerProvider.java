/*
 * Supplies the ServiceRequestOperationsScheduler that
 * ApplicationModule.provideServiceOperationsScheduler() returns and has no dependencies of its
 * own. get(), provide() and provideJobScheduler run as a chain with nothing cached, so each call
 * reaches the module.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.ui.messages.jobs.ServiceRequestOperationsScheduler;

public final class JobSchedulerProvider implements dagger.internal.Factory {
  private final ApplicationModule module;

  @Override
  public Object get() {
    return provide();
  }

  public JobSchedulerProvider(ApplicationModule module) {
    this.module = module;
  }

  public ServiceRequestOperationsScheduler provide() {
    return provideJobScheduler(module);
  }

  public static JobSchedulerProvider create(ApplicationModule module) {
    return new JobSchedulerProvider(module);
  }

  /**
   * A null scheduler throws NullPointerException here rather than being injected.
   */
  public static ServiceRequestOperationsScheduler provideJobScheduler(ApplicationModule instance) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideServiceOperationsScheduler(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
