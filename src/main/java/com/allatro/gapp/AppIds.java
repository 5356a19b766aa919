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
    public static final int affiliateLogo = R.id.affiliateLogo;
    public static final int arriveDepartTv = R.id.arriveDepartTv;
    public static final int btn_edit_service_request = R.id.btn_edit_service_request;
    public static final int btn_rating = R.id.btn_rating;
    public static final int btn_rating_container = R.id.btn_rating_container;
    public static final int digitalKeyBtn = R.id.digitalKeyBtn;
    public static final int digitalKeyTv = R.id.digitalKeyTv;
    public static final int eventsList = R.id.eventsList;
    public static final int guestNameTv = R.id.guestNameTv;
    public static final int image_service_request_type = R.id.image_service_request_type;
    public static final int keyBubble = R.id.keyBubble;
    public static final int keyBubbleIcon = R.id.keyBubbleIcon;
    public static final int keyBubbleProgressBar = R.id.keyBubbleProgressBar;
    public static final int keyBubbleText = R.id.keyBubbleText;
    public static final int nights = R.id.nights;
    public static final int parentView = R.id.parentView;
    public static final int room = R.id.room;
    public static final int stateView = R.id.stateView;
    public static final int text = R.id.text;
    public static final int text_item_service_request = R.id.text_item_service_request;
    public static final int text_item_service_request_timestamp = R.id.text_item_service_request_timestamp;
    public static final int undoBtn = R.id.undoBtn;
    public static final int undoDismissContainer = R.id.undoDismissContainer;
    public static final int buttonSubmit = R.id.buttonSubmit;
    public static final int cordovaToolbar = R.id.cordovaToolbar;
    public static final int descriptionShort = R.id.descriptionShort;
    public static final int formView = R.id.formView;
    public static final int hoursOfOperation = R.id.hoursOfOperation;

    private ViewIds() {}
  }

  private AppIds() {}
}
