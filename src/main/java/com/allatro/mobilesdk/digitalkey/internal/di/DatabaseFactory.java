/*
 * Creates the MobileSdkDatabase from a Context through AllatroSdkModule.provideMobileSdkDatabase
 * and fails with NullPointerException if the module returns null.
 */
package com.allatro.mobilesdk.digitalkey.internal.di;

import android.content.Context;

import com.allatro.mobilesdk.digitalkey.internal.persistence.db.MobileSdkDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseFactory implements Factory<MobileSdkDatabase> {
  private final AllatroSdkModule module;

  private final Provider<Context> contextProvider;

  public DatabaseFactory(AllatroSdkModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public MobileSdkDatabase get() {
    // The Context comes from the parent component's cached provider, but this factory is created
    // inside each subcomponent. Each subcomponent therefore gets its own MobileSdkDatabase built
    // from the same Context.
    return Preconditions.checkNotNull(
        module.provideMobileSdkDatabase(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MobileSdkDatabase> create(
      AllatroSdkModule module, Provider<Context> contextProvider) {
    return new DatabaseFactory(module, contextProvider);
  }
}
