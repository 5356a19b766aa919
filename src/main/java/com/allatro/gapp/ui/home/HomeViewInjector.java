/*
 * Static setters that give a HomeScreen its HomeRouter and BehaviorConfig. They write different
 * fields, so the order of the two calls does not matter.
 */
package com.allatro.gapp.ui.home;

import com.allatro.gapp.common.config.BehaviorConfig;

public final class HomeViewInjector {
  public static void injectRouter(HomeScreen instance, HomeRouter router) {
    instance.router = router;
  }

  public static void injectConfig(HomeScreen instance, BehaviorConfig config) {
    instance.config = config;
  }
}
