/*
 * Writes a presenter into a key fragment's field from outside the fragment, with no state of its
 * own.
 */
package com.allatro.gapp.ui.key.digitalkey.injection;

import com.allatro.gapp.ui.key.digitalkey.DigitalKeyFragmentPresenter;

public final class DigitalKeyAFieldInjector {

    public static void injectPresenter(AssaAbloyKeyFragment target, DigitalKeyFragmentPresenter assabloyKeyFragmentPresenter){
        target.assabloyKeyFragmentPresenter = assabloyKeyFragmentPresenter;
    }
}
