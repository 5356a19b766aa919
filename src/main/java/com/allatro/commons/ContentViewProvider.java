package com.allatro.commons;

import android.view.ViewGroup;

/**
 * Provides access to a view hierarchy where content can be injected.
 */
public interface ContentViewProvider {
  
  /**
   * Gets the main content view.
   */
  ViewGroup getContentView();
}
