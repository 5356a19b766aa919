package com.allatro.analytics.core;

/** Custom dimensions of the analytics property; each is sent at the slot asIndex() gives. */
public enum CustomDimension {
  RESERVATION_ID(1),
  AFFILIATE(2),
  ROOM_INFO(3),
  DEVICE_ID(4),
  RESERVATION_METRICS(5),
  ALLATRO_APP_PACKAGE(6),
  ALLATRO_APP_VERSION(7);

  private final int index;

  CustomDimension(final int index) {
    this.index = index;
  }

  public int asIndex() {
    return index;
  }
}
