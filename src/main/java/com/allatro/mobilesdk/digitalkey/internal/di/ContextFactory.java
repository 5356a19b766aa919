/*
 * Hands out the Context returned by AppModule.provideContext and turns a null into a
 * NullPointerException with the message below. It has no other dependencies, so it sits at the
 * root of the component's graph.
 */
package com.allatro.mobilesdk.digitalkey.internal.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
  private final AppModule module;

  public ContextFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull(
        module.provideContext(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(AppModule module) {
    return new ContextFactory(module);
  }
}
