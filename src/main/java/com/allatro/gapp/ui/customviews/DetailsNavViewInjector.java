/*
 * Assigns the given AllatroFont to a DetailsNavView's allatroFont field.
 */
package com.allatro.gapp.ui.customviews;

public final class DetailsNavViewInjector {
  public static void injectAllatroFont(DetailsNavView instance, AllatroFont allatroFont) {
    instance.allatroFont = allatroFont;
  }
}
