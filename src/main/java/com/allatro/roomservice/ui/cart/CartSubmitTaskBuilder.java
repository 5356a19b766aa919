package com.allatro.roomservice.ui.cart;

import com.allatro.roomservice.data.tasks.SendOrder;

/**
 * Submitting a cart
 */
public class CartSubmitTaskBuilder extends com.stanfy.enroscar.a.b.e_2<CartSubmitTaskBuilder> {
  
  public CartSubmitTaskBuilder(com.stanfy.enroscar.a.b.j.b_2<CartFragment> provider) {
    super(provider);
  }
  
  /**
   * Result type SendOrderResult, keyed by CartSubmitController.SUBMIT, the same id that
   * setSubmitStartAction uses.
   */
  public com.stanfy.enroscar.a.b.h<SendOrder.SendOrderResult, CartSubmitTaskBuilder> createTask() {
    return new com.stanfy.enroscar.a.b.h<SendOrder.SendOrderResult, CartSubmitTaskBuilder>(CartSubmitController.SUBMIT, this, true);
  }

  /**
   * Registers the action run when the SUBMIT loader starts and returns this for chaining.
   */
  public CartSubmitTaskBuilder setSubmitStartAction(Runnable action) {
    a(CartSubmitController.SUBMIT, action);
    return this;
  }
}
