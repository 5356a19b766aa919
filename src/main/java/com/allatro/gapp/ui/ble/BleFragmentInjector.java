/*
 * Static setters that write an Analytics tracker, a BleEventHandler and an RxBleClient into a
 * BleFragment's fields. Each stores its argument as given, with no null check and no order between
 * them.
 */
package com.allatro.gapp.ui.ble;

import com.polidea.rxandroidble.RxBleClient;
import com.allatro.gapp.analytics.Analytics;

public final class BleFragmentInjector {
  public static void injectTracker(BleFragment instance, Analytics tracker) {
    instance.tracker = tracker;
  }

  public static void injectHandler(BleFragment instance, BleEventHandler handler) {
    instance.handler = handler;
  }

  public static void injectBleClient(BleFragment instance, RxBleClient bleClient) {
    instance.bleClient = bleClient;
  }
}
