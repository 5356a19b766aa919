/*
 * Supplies a MainActivity with its TabRouter and its relay of EmailFolioError values, each by
 * direct field assignment.
 */
package com.allatro.gapp.ui.home;

import com.jakewharton.rxrelay.PublishRelay;
import com.allatro.gapp.repo.command.EmailFolioCommand;

public final class MainActivityInjector {
  public static void injectTabRouter(MainActivity instance, TabRouter tabRouter) {
    instance.tabRouter = tabRouter;
  }

  public static void injectResultRelay(MainActivity instance,
      PublishRelay<EmailFolioCommand.EmailFolioError> resultRelay) {
    // Stores the relay instance as given, so the activity and the caller share it.
    instance.resultRelay = resultRelay;
  }
}
