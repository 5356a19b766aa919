/*
 * Builds a FolioDownloader by passing a Gson and an OkHttpClient to
 * ApiModule.provideFolioDownloader. TrackerFactory takes the same two inputs for KeyDownloader.
 */
package com.allatro.gapp.common.di.modules;

import static dagger.internal.Preconditions.checkNotNull;

import com.allatro.gapp.common.api.FolioDownloader;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class CollectorFactory implements Factory<FolioDownloader> {
  private final ApiModule module;

  private final Provider<com.google.gson.Gson> gsonProvider;

  private final Provider<com.squareup.okhttp.OkHttpClient> busProvider;

  public CollectorFactory(ApiModule module, Provider<com.google.gson.Gson> gsonProvider,
      Provider<com.squareup.okhttp.OkHttpClient> busProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.busProvider = busProvider;
  }

  @Override public FolioDownloader get() {
    // Gson is resolved before the OkHttpClient, matching the parameter order of
    // provideFolioDownloader, and both are fetched again on every call.
    return provideCollector(module, gsonProvider.get(), busProvider.get());
  }

  public static CollectorFactory create(ApiModule module, Provider<com.google.gson.Gson> gsonProvider,
      Provider<com.squareup.okhttp.OkHttpClient> busProvider) {
    return new CollectorFactory(module, gsonProvider, busProvider);
  }

  public static FolioDownloader provideCollector(ApiModule instance, com.google.gson.Gson gson,
      com.squareup.okhttp.OkHttpClient bus) {
    // A null FolioDownloader becomes a NullPointerException with this message, so injection never
    // sees null.
    return checkNotNull(instance.provideFolioDownloader(gson, bus), "Cannot return null from a non-@Nullable @Provides method");
  }
}
