package com.allatro.gapp.ui.key.state;

import com.allatro.gapp.ui.key.KeyFragmentPresenter;

/**
 * Whatever the method name says, this sets only the presenter field, with no checks.
 */
public final class KeyStateInjector {

    public static void setLockKey(MultipleKiltsKeyFragment target, KeyFragmentPresenter multipleKiltsFragmentPresenter){
        target.multipleKiltsFragmentPresenter = multipleKiltsFragmentPresenter;
    }

}
