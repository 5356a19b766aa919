package com.allatro.roomservice.data.tasks;

import android.content.Context;

/**
 * Provides the menu version which is sent with the menu import request.
 */
public final class MenuVersionProvider {

  /**
   * @param context Context.
   * @return The current menu version.
   */
  public static String getVersion(final Context context) {
    // for now we will have fixed version, so it
    // provides stable result for all
    return "stable";
  }

}
