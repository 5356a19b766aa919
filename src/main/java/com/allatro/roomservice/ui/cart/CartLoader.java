/*
 * Wraps the activity holder and creates a loader object keyed by id 3007, matching
 * CartController.loadCart.
 */
package com.allatro.roomservice.ui.cart;

public class CartLoader extends com.stanfy.enroscar.a.b.e_2<CartLoader> {

    public CartLoader(final com.stanfy.enroscar.a.b.j.b_2<CartActivity> holder) {
        super(holder);
    }

    public com.stanfy.enroscar.a.b.h<String, CartLoader> createLoader() {
        return new com.stanfy.enroscar.a.b.h<String, CartLoader>(3007, this, false);
    }

}
