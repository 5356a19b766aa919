/*
 * Creates the controller that pairs CartActivity with a CartLoader. The constructor is private, so
 * instances come only from builder().
 */
package com.allatro.roomservice.ui.cart;

public class CartController extends com.stanfy.enroscar.a.b.j<CartActivity, CartLoader> {

    private CartController(final com.stanfy.enroscar.a.b.j.b_2<CartActivity> holder) {
        super(new CartLoader(holder), holder);
    }

    public static com.stanfy.enroscar.a.e_2<CartController, CartActivity> builder() {
        return new com.stanfy.enroscar.a.b.j.a_2<CartController, CartActivity>() {
            @Override
            protected CartController b(final com.stanfy.enroscar.a.b.j.b_2<CartActivity> holder) {
                return new CartController(holder);
            }
        };
    }

    /**
     * Starts the load under id 3007, the same id CartLoader.createLoader uses; its factory calls
     * CartActivity.createCartLoader to build the request.
     */
    public void loadCart() {
        a(3007, new com.stanfy.enroscar.a.b.b_2<String>() {
            @Override
            public com.stanfy.enroscar.a.b_2<String> a() {
                return g().createCartLoader();
            }
        }, false);
    }

}
