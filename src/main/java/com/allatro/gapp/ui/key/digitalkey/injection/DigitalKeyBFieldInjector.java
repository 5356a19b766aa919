/*
 * Assigns the given presenter straight to a fragment's field; nothing is checked, so null is
 * stored as given.
 */
package com.allatro.gapp.ui.key.digitalkey.injection;

import com.allatro.gapp.ui.key.digitalkey.DigitalKeyFragmentPresenter;

public final class DigitalKeyBFieldInjector {

    public static void injectPresenter(DormakabaKeyFragment target, DigitalKeyFragmentPresenter dormakabaKeyFragmentPresenter){
        target.dormakabaKeyFragmentPresenter = dormakabaKeyFragmentPresenter;
    }
}
