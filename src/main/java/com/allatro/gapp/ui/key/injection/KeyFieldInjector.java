/*
 * Assigns a key presenter to the fragment's field; a null argument is stored unchanged.
 */
package com.allatro.gapp.ui.key.injection;

import com.allatro.gapp.ui.key.KeyFragmentPresenter;

public final class KeyFieldInjector {

    public static void injectPresenter(KiltKeyFragment target, KeyFragmentPresenter kiltFragmentPresenter){
        target.kiltFragmentPresenter = kiltFragmentPresenter;
    }

}
