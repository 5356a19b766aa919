/*
 * Sets the presenter field of a key fragment; calling it again replaces the previous presenter
 * without any notice.
 */
package com.allatro.gapp.ui.key.digitalkey.injection;

import com.allatro.gapp.ui.key.digitalkey.DigitalKeyFragmentPresenter;

public final class DigitalKeyDFieldInjector {

    public static void injectPresenter(MiwaKeyFragment target, DigitalKeyFragmentPresenter miwaKeyFragmentPresenter){
        target.miwaKeyFragmentPresenter = miwaKeyFragmentPresenter;
    }
}
