package com.allatro.roomservice.ui.cart;

import com.allatro.roomservice.data.order.Order;

/**
 * Editable cart loading.
 */
public class EditableCartTaskBuilder extends com.stanfy.enroscar.a.b.e_2<EditableCartTaskBuilder> {
  
  public EditableCartTaskBuilder(com.stanfy.enroscar.a.b.j.b_2<EditableCartFragment> provider) {
    super(provider);
  }
  
  /**
   * Keyed by EditableCartController.CART; the flag is false, while the submit task uses true.
   */
  public com.stanfy.enroscar.a.b.h<Order, EditableCartTaskBuilder> createCartTask() {
    return new com.stanfy.enroscar.a.b.h<Order, EditableCartTaskBuilder>(EditableCartController.CART, this, false);
  }

  /**
   * Registers the action run when the CART loader starts and returns this for chaining.
   */
  public EditableCartTaskBuilder setCartStartAction(Runnable action) {
    a(EditableCartController.CART, action);
    return this;
  }

  /**
   * Keyed by COUNT. Its Integer result only triggers loadCart.
   */
  public com.stanfy.enroscar.a.b.h<Integer, EditableCartTaskBuilder> createCountTask() {
    return new com.stanfy.enroscar.a.b.h<Integer, EditableCartTaskBuilder>(EditableCartController.COUNT, this, false);

  }
  /**
   * Registers the action run when the COUNT loader starts and returns this for chaining.
   */
  public EditableCartTaskBuilder setCountStartAction(Runnable action) {
    a(EditableCartController.COUNT, action);
    return this;
  }
}
