package com.allatro.gapp.ui.key.state;

import com.allatro.gapp.ui.key.KeyFragmentPresenter;

/**
 * Sets only the presenter field, with no checks.
 */
public final class KeyStateInjector {

    public static void injectPresenter(MultipleKiltsKeyFragment target, KeyFragmentPresenter multipleKiltsFragmentPresenter){
        target.multipleKiltsFragmentPresenter = multipleKiltsFragmentPresenter;
    }

}
