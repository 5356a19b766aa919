/*
 * Writes the given FolioPresenter into a FolioActivity's presenter field.
 */
package com.allatro.gapp.ui.folio;

public final class FolioActivityInjector {
  public static void injectPresenter(FolioActivity instance, FolioPresenter presenter) {
    instance.presenter = presenter;
  }
}
