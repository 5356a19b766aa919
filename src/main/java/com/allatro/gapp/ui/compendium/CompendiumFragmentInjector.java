/*
 * Places a CordovaViewPresenter into a CompendiumFragment's compendiumPresenter field, which must
 * be visible from this package.
 */
package com.allatro.gapp.ui.compendium;

import com.allatro.gapp.ui.compendium.base.CordovaViewPresenter;

public final class CompendiumFragmentInjector {
  public static void injectPresenter(CompendiumFragment instance, CordovaViewPresenter presenter) {
    instance.compendiumPresenter = presenter;
  }
}
