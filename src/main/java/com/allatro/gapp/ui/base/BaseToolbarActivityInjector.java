/*
 * Assigns a ContentViewSetter to a BaseToolbarActivity's package-private field, which
 * setupRootView then relies on.
 */
package com.allatro.gapp.ui.base;

public final class BaseToolbarActivityInjector {
  public static void injectViewSetter(BaseToolbarActivity instance, ContentViewSetter viewSetter) {
    instance.viewSetter = viewSetter;
  }
}
