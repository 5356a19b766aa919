/*
 * Supplies a WebViewIndexPathCommand through CommandModule.provideCompendiumCommand. It feeds that
 * method the WebViewRepo fetched from the injected provider each time get() or provide() runs, and
 * the static method holds both the module call and its non-null check.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.repo.WebViewRepo;
import com.allatro.gapp.repo.command.WebViewIndexPathCommand;

public final class AccountCommandProvider implements dagger.internal.Factory {
  private CommandModule module;

  private javax.inject.Provider<WebViewRepo> webViewRepoProvider;

  /**
   * Both references are kept as given; the repo provider is read only when provide() is called,
   * never here.
   */
  public AccountCommandProvider(CommandModule module,
      javax.inject.Provider<WebViewRepo> webViewRepoProvider) {
    this.module = module;
    this.webViewRepoProvider = webViewRepoProvider;
  }

  @Override
  public Object get() {
    return provide();
  }

  public WebViewIndexPathCommand provide() {
    return provideAccountCommand(module, webViewRepoProvider.get());
  }

  public static WebViewIndexPathCommand provideAccountCommand(CommandModule instance,
      WebViewRepo webViewRepo) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideCompendiumCommand(webViewRepo), "Cannot return null from a non-@Nullable @Provides method");
  }
}
