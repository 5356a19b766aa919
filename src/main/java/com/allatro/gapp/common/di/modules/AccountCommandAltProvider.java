/*
 * Supplies a WebViewIndexPathCommand by passing a WebViewRepo from the held provider to
 * CommandModule.provideEventsCommand. get() forwards to provide(), and the static method makes the
 * module call and adds the null check.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.repo.WebViewRepo;
import com.allatro.gapp.repo.command.WebViewIndexPathCommand;

public final class AccountCommandAltProvider implements dagger.internal.Factory {
  private CommandModule module;

  private javax.inject.Provider<WebViewRepo> webViewRepoProvider;

  @Override
  public Object get() {
    return provide();
  }

  public WebViewIndexPathCommand provide() {
    return provideAccountCommandAlt(module, webViewRepoProvider.get());
  }

  public static WebViewIndexPathCommand provideAccountCommandAlt(CommandModule instance,
      WebViewRepo webViewRepo) {
    // A null result from the module throws NullPointerException with the message below instead of
    // reaching the injection site.
    return dagger.internal.Preconditions.checkNotNull(instance.provideEventsCommand(webViewRepo), "Cannot return null from a non-@Nullable @Provides method");
  }
}
