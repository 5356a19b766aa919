package com.allatro.gapp.ui.reservation.rateyourstay;

/**
 * An interface that contains functionality to work with the rate your stay banner.
 */
public interface RateBannerController {

    /**
     * Starts showing the banner.
     */
    void showBanner();

    /**
     * Sets the listener to get notified about interaction with the banner.
     */
    void setPostponeListener(PostponeListener postponeListener);

    /**
     * The listener that is notified by the banner about events in the banner.
     */
    interface PostponeListener {
        /**
         * Notifies that the survey was postponed by the user.
         */
        void onSurveyPostponed();
    }
}
