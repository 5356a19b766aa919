/*
 * Sets an EventsFragment's eventsPresenter field to the given CordovaViewPresenter.
 */
package com.allatro.gapp.ui.compendium;

import com.allatro.gapp.ui.compendium.base.CordovaViewPresenter;

public final class EventsFragmentInjector {
  public static void injectPresenter(EventsFragment instance, CordovaViewPresenter presenter) {
    instance.eventsPresenter = presenter;
  }
}
