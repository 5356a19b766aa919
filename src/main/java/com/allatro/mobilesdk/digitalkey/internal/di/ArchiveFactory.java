/*
 * Builds the Archivarius on request by taking a Context and an AppInstallPersister from their
 * providers and passing both to AppModule.provideArchive. A null result becomes a
 * NullPointerException carrying the message below. Every get() calls the module again, so only the
 * DoubleCheck the component puts around this factory makes the archive shared.
 */
package com.allatro.mobilesdk.digitalkey.internal.di;

import android.content.Context;

import com.allatro.android.archivarius.Archivarius;
import com.allatro.mobilesdk.digitalkey.internal.persistence.AppInstallPersister;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ArchiveFactory implements Factory<Archivarius> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<AppInstallPersister> preferenceStoreProvider;

  public ArchiveFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<AppInstallPersister> preferenceStoreProvider) {
    // These assert checks run only when assertions are enabled; otherwise a null provider is
    // stored and fails at the first get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert preferenceStoreProvider != null;
    this.preferenceStoreProvider = preferenceStoreProvider;
  }

  @Override
  public Archivarius get() {
    // Java evaluates arguments left to right, so the Context is fetched before the persister.
    return Preconditions.checkNotNull(
        module.provideArchive(contextProvider.get(), preferenceStoreProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Archivarius> create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<AppInstallPersister> preferenceStoreProvider) {
    return new ArchiveFactory(module, contextProvider, preferenceStoreProvider);
  }
}
