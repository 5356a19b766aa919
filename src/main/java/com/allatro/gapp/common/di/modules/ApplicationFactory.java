/*
 * Hands out the GuestApplication held by ApplicationModule by calling instance.application() on
 * each get(), with no providers involved.
 */
package com.allatro.gapp.common.di.modules;

import static dagger.internal.Preconditions.checkNotNull;

import com.allatro.gapp.GuestApplication;
import dagger.internal.Factory;

public final class ApplicationFactory implements Factory<GuestApplication> {
  private final ApplicationModule component;

  public ApplicationFactory(ApplicationModule component) {
    this.component = component;
  }

  @Override public GuestApplication get() {
    return provideApplication(component);
  }

  public static ApplicationFactory create(ApplicationModule component) {
    return new ApplicationFactory(component);
  }

  public static GuestApplication provideApplication(ApplicationModule instance) {
    // A null from application() ends in NullPointerException with this message instead of reaching
    // an injection site.
    return checkNotNull(instance.application(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
