package com.allatro.roomservice.ui;

/** Loader operation responsible for cancelling open order. */
public class CancelOrderOperation extends com.stanfy.enroscar.a.b.e_2<CancelOrderOperation> {

  /**
   * @param holder Activity holder.
   */
  public CancelOrderOperation(com.stanfy.enroscar.a.b.j.b_2<ConfirmCancelOrderActivity> holder) {
    super(holder);
  }

  public com.stanfy.enroscar.a.b.h<Void, CancelOrderOperation> createTaskBuilder() {
    // Keyed by CANCEL_ORDER, so these callbacks attach to the request started by
    // CancelOrderLoader.startCancel.
    return new com.stanfy.enroscar.a.b.h<Void, CancelOrderOperation>(CancelOrderLoader.CANCEL_ORDER, this, true);
  }

  /**
   * Sets handler called when a task is started.
   * @param handler Handler.
   * @return This operation.
   */
  public CancelOrderOperation setOnBusyListener(Runnable handler) {
    // Registered under the same CANCEL_ORDER id as the task builder and the loader's requests.
    a(CancelOrderLoader.CANCEL_ORDER, handler);
    return this;
  }

}
