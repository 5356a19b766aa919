package com.allatro.commons.debug;

import android.view.View;

/**
 * Debug views configuration facade.
 */
final class DebugViews {

  /**
   * @param root Root view
   */
  public static void setupRootView(final View root) {}

  /**
   * @param debugLayout Debug root
   */
  public static void setupDebugLayout(final View debugLayout) {}

}
