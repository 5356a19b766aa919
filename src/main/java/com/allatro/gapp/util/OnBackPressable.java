package com.allatro.gapp.util;

/**
 * The method takes no arguments, so implementers decide from their own state.
 */
public interface OnBackPressable {

    /**
     * Interface to be implemented by fragments. parent activity will call this method and the fragment can handle back button pressed by its way.
     * @return true if it has handled back pressed
     * false if it has not handled back pressed so that the activity should handle it
     */
    boolean onBackPressed();

}
