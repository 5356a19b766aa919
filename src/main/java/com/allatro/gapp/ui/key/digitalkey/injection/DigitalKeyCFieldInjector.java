/*
 * Gives a fragment its presenter through one static field write; any earlier value is overwritten,
 * and null is accepted.
 */
package com.allatro.gapp.ui.key.digitalkey.injection;

import com.allatro.gapp.ui.key.digitalkey.DigitalKeyFragmentPresenter;

public final class DigitalKeyCFieldInjector {

    public static void injectPresenter(IxvobexKeyFragment target, DigitalKeyFragmentPresenter ixvobexKeyFragmentPresenter){
        target.ixvobexKeyFragmentPresenter = ixvobexKeyFragmentPresenter;
    }
}
