/*
 * One static setter that assigns a presenter to a fragment's field, keeping no state and
 * performing no validation.
 */
package com.allatro.gapp.ui.key.digitalkey.injection;

import com.allatro.gapp.ui.key.digitalkey.DigitalKeyFragmentPresenter;

public final class DigitalKeyEFieldInjector {

    public static void injectPresenter(SaltoKeyFragment target, DigitalKeyFragmentPresenter saltoKeyFragmentPresenter){
        target.saltoKeyFragmentPresenter = saltoKeyFragmentPresenter;
    }
}
