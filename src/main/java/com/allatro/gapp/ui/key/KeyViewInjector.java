package com.allatro.gapp.ui.key;

import com.allatro.gapp.ui.customviews.AllatroFont;

/**
 * Writes the given AllatroFont into a KeyFragment's allatroFont field.
 */
public final class KeyViewInjector {
  public static void injectAllatroFont(KeyFragment instance, AllatroFont allatroFont) {
    instance.allatroFont = allatroFont;
  }
}
