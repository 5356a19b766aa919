/*
 * Lists the operation names a sync response may carry, matched by constant name.
 */
package com.f.a.a.a.b.a;

public enum SyncOperation {

  SYNCHRONIZE_META("SYNCHRONIZE_META"),
  MORE_AVAILABLE("MORE_AVAILABLE"),
  DONE("DONE"),
  NOP("NOP");

  private String label;

  SyncOperation(String label) {
    this.label = label;
  }
}
