/*
 * What CartActivity provides for the cart screen: item details, loading-panel visibility and the
 * task executor for requests.
 */
package com.allatro.roomservice.ui.cart;

import com.allatro.api.v1.menu.Menu2;
import com.allatro.roomservice.data.order.OrderItem;

interface CartView {

    void showMenuItemDetails(Menu2 menu2, OrderItem orderItem);
    void setLoading(boolean loading);
    com.stanfy.enroscar.goro.f_2 getRequestManager();

}
