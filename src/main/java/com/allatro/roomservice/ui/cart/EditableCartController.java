/*
 * Drives the two loads behind EditableCartFragment, under the ids CART and COUNT. loadCount and
 * loadCart each pass a factory that calls the fragment's createCountLoader or createCartLoader.
 * cancelCart passes only the CART id. The fragment starts the chain with loadCount, calls loadCart
 * when the count succeeds and calls cancelCart when it fails.
 */
package com.allatro.roomservice.ui.cart;

import com.allatro.roomservice.data.order.Order;

@SuppressWarnings("unchecked")
public class EditableCartController extends com.stanfy.enroscar.a.b.j<EditableCartFragment, EditableCartTaskBuilder> {

  /**
   * These ids are the ones EditableCartTaskBuilder registers callbacks and start actions under, so
   * both sides must keep using these constants.
   */
  static final int CART = 3008;
  static final int COUNT = 3009;

  /** Call this method to create an instance using a provider. */
  public static com.stanfy.enroscar.a.e_2<EditableCartController, EditableCartFragment> builder() {
    return new com.stanfy.enroscar.a.b.j.a_2() {
      @Override
      protected Object b(com.stanfy.enroscar.a.b.j.b_2 p) {
        return create(p);
      }
      protected EditableCartController create(com.stanfy.enroscar.a.b.j.b_2<EditableCartFragment> provider) {
        return new EditableCartController(provider);
      }
    };
  }
  
  private EditableCartController(com.stanfy.enroscar.a.b.j.b_2<EditableCartFragment> provider) {
    super(new EditableCartTaskBuilder(provider), provider);
  }

  public void loadCart() {
    a(CART, new com.stanfy.enroscar.a.b.b_2<Order>() {
      @Override
      public com.stanfy.enroscar.a.b_2<Order> a() {
        // Called only when the factory runs, so the loader comes from the fragment's current
        // arguments at that time.
        return ((EditableCartFragment) EditableCartController.this.g()).createCartLoader();
      }
    }, false);
  }

  /**
   * Called from the fragment's count-error callback before the error is handled.
   */
  public void cancelCart() {
    a(CART);
  }

  public void loadCount() {
    a(COUNT, new com.stanfy.enroscar.a.b.b_2<Integer>() {
      @Override
      public com.stanfy.enroscar.a.b_2<Integer> a() {
        return ((EditableCartFragment) EditableCartController.this.g()).createCountLoader();
      }
    }, false);
  }
}
