/*
 * Builds a KeyDownloader by passing a Gson and an OkHttpClient to ApiModule.provideKeyDownloader.
 * It takes the same inputs as CollectorFactory and calls a different module method.
 */
package com.allatro.gapp.common.di.modules;

import static dagger.internal.Preconditions.checkNotNull;

import com.allatro.gapp.common.api.KeyDownloader;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class TrackerFactory implements Factory<KeyDownloader> {
  private final ApiModule module;

  private final Provider<com.google.gson.Gson> gsonProvider;

  private final Provider<com.squareup.okhttp.OkHttpClient> busProvider;

  public TrackerFactory(ApiModule module, Provider<com.google.gson.Gson> gsonProvider,
      Provider<com.squareup.okhttp.OkHttpClient> busProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.busProvider = busProvider;
  }

  @Override public KeyDownloader get() {
    // Gson is resolved first and the OkHttpClient second, matching provideKeyDownloader's
    // parameters, and both are fetched anew on every call.
    return provideTracker(module, gsonProvider.get(), busProvider.get());
  }

  public static TrackerFactory create(ApiModule module, Provider<com.google.gson.Gson> gsonProvider,
      Provider<com.squareup.okhttp.OkHttpClient> busProvider) {
    return new TrackerFactory(module, gsonProvider, busProvider);
  }

  public static KeyDownloader provideTracker(ApiModule instance, com.google.gson.Gson gson,
      com.squareup.okhttp.OkHttpClient bus) {
    // A null KeyDownloader is rejected with NullPointerException and this message.
    return checkNotNull(instance.provideKeyDownloader(gson, bus), "Cannot return null from a non-@Nullable @Provides method");
  }
}
