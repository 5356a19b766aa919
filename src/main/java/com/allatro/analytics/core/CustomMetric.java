package com.allatro.analytics.core;

/** Custom metrics of the analytics property; each is sent at the slot asIndex() gives. */
public enum CustomMetric {
  ;

  public int asIndex() {
    return ordinal() + 1;
  }
}
