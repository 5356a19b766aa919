package com.allatro.gapp;

import com.allatro.android.guestapp.tuckhotel.R;

/**
 * Aggregates the app's view IDs that its screens look up, in the manner of
 * com.allatro.commons.ResourceIds.
 */
public final class AppIds {

  /**
   * Copies of view IDs from the app's R.
   */
  public static final class ViewIds {
    public static final int buttonSubmit = R.id.buttonSubmit;
    public static final int cordovaToolbar = R.id.cordovaToolbar;
    public static final int descriptionShort = R.id.descriptionShort;
    public static final int formView = R.id.formView;
    public static final int hoursOfOperation = R.id.hoursOfOperation;
    public static final int stateView = R.id.stateView;

    private ViewIds() {}
  }

  private AppIds() {}
}
