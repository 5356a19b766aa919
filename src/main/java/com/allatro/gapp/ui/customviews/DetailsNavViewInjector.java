package com.allatro.gapp.ui.customviews;

/**
 * Static setter for the package field; each call replaces the prior listener.
 */
public final class DetailsNavViewInjector {
  public static void injectListener(DetailsNavView instance, AllatroFont listener) {
    instance.listener = listener;
  }
}
