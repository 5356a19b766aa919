/*
 * Submits an order for CartFragment and its subclasses. submit(order) passes the SUBMIT id and a
 * factory that calls the fragment's createSubmitLoader, so EditableCartFragment's override sends
 * an UpdateOrder instead of a SendOrder. The success, error and start callbacks for the same id
 * are registered in CartFragment.onActivityCreated through CartSubmitTaskBuilder. The constructor
 * is private, so instances come only from builder().
 */
package com.allatro.roomservice.ui.cart;

import com.allatro.roomservice.data.order.Order;
import com.allatro.roomservice.data.tasks.SendOrder;

@SuppressWarnings("unchecked")
public class CartSubmitController extends com.stanfy.enroscar.a.b.j<CartFragment, CartSubmitTaskBuilder> {

  /**
   * Shared with CartSubmitTaskBuilder, so the request started here and the callbacks registered
   * there use the same id.
   */
  static final int SUBMIT = 3013;

  /** Call this method to create an instance using a provider. */
  public static com.stanfy.enroscar.a.e_2<CartSubmitController, CartFragment> builder() {
    return new com.stanfy.enroscar.a.b.j.a_2() {
      @Override
      protected Object b(com.stanfy.enroscar.a.b.j.b_2 p) {
        return create(p);
      }
      protected CartSubmitController create(com.stanfy.enroscar.a.b.j.b_2<CartFragment> provider) {
        return new CartSubmitController(provider);
      }
    };
  }
  
  private CartSubmitController(com.stanfy.enroscar.a.b.j.b_2<CartFragment> provider) {
    super(new CartSubmitTaskBuilder(provider), provider);
  }

  public void submit(final Order order) {
    b(SUBMIT, new com.stanfy.enroscar.a.b.b_2<SendOrder.SendOrderResult>() {
      @Override public com.stanfy.enroscar.a.b_2<SendOrder.SendOrderResult> a() { 
        // Runs only when the factory's method is called, using the order captured from submit; the
        // cast lets a subclass override choose the task.
        return ((CartFragment) CartSubmitController.this.g()).createSubmitLoader(order);
      }
    }, true);
  }
  
}
