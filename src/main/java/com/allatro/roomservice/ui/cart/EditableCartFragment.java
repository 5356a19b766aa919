/*
 * A cart for editing an existing order, identified by order_id. onActivityCreated registers the
 * callbacks and then starts the menu import (COUNT). Its success triggers loading the order (CART)
 * from the order provider, and an order with no menus shows the unavailable view. Submissions go
 * through UpdateOrder, carrying the order id and whether lines were removed. Any count, cart or
 * submit error shows a toast and finishes the activity. A cancelled update clears the id and the
 * edit menu before the base success handling runs.
 */
package com.allatro.roomservice.ui.cart;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allatro.resources.R;
import com.allatro.roomservice.RoomServiceHolder;
import com.allatro.roomservice.data.order.Order;
import com.allatro.roomservice.data.order.OrderProvider;
import com.allatro.roomservice.data.order.TicketOrderLoader;
import com.allatro.roomservice.data.tasks.MenuImportTask;
import com.allatro.roomservice.data.tasks.SendOrder;
import com.allatro.roomservice.data.tasks.UpdateOrder;
import com.allatro.roomservice.ui.ToastHelper;

public class EditableCartFragment extends CartFragment {

  /**
   * Null or empty hides the edit menu. createCartLoader reads order_id from the arguments, not
   * from this field.
   */
  String orderId;
  View unavailableView;
  private EditableCartController controller;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // On recreation the saved value wins, so an id cleared after cancellation stays cleared even
    // though the arguments still hold it.
    if (savedInstanceState == null) {
      orderId = getArguments().getString("order_id");
    } else {
      orderId = savedInstanceState.getString("order_id");
    }
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View v = inflater.inflate(R.layout.fragment_editable_cart_menu_list, container, false);
    return v;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    unavailableView = com.stanfy.enroscar.views.a_2.a(view, R.id.cart_menu_list_not_available_view);
    // Stays hidden until the cart load returns an order with no menus.
    unavailableView.setVisibility(View.GONE);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // super.onActivityCreated has already set up the submit controller and called updateCart. That
    // is safe only because onViewCreated assigned unavailableView earlier.
    controller = (EditableCartController) EditableCartController.builder().a(this).a(this).a();

    final EditableCartTaskBuilder builder = (EditableCartTaskBuilder) controller.f()
      .setCountStartAction(new Runnable() {
        @Override
        public void run() {
          showLoading();
        }
      })
      .createCountTask()
      .a(new com.stanfy.enroscar.a.a_2<Integer>() {
        @Override
        public void a(Integer data) {
          // The count value is ignored; success only starts the cart load, so the order is always
          // loaded after the import.
          controller.loadCart();
        }
      })
      .b(new com.stanfy.enroscar.a.a_2<Throwable>() {
        @Override
        public void a(Throwable e) {
          // onSubmitError here finishes the activity, so the pending cart load is cancelled first.
          controller.cancelCart();
          onSubmitError(e);
        }
      })
      .a();

    builder
      .setCartStartAction(new Runnable() {
        @Override
        public void run() {
          showLoading();
        }
      })
      .createCartTask()
      .a(new com.stanfy.enroscar.a.a_2<Order>() {
        @Override
        public void a(Order data) {
          // Loading was switched on by both the count and the cart start actions and is cleared
          // only here or by finishing on error.
          setLoading(false);

          if (data.getMenus().isEmpty()) {
            unavailableView.setVisibility(View.VISIBLE);
          }
        }
      })
      .b(new com.stanfy.enroscar.a.a_2<Throwable>() {
        @Override
        public void a(Throwable e) {
          onSubmitError(e);
        }
      });

    // Started last, after every callback and start action is registered.
    controller.loadCount();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // The edit menu appears only while an order id is held; invalidating the menu after a cancel
    // re-runs this check.
    if (!TextUtils.isEmpty(orderId)) {
      inflater.inflate(R.menu.activity_edit_order, menu);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("order_id", orderId);
  }

  @Override
  public void updateCart(OrderProvider cart) {
    // Only ever hides the view; showing it is left to the cart-load callback.
    if (!cart.getOrder().getMenus().isEmpty()) {
      unavailableView.setVisibility(View.GONE);
    }
    super.updateCart(cart);
  }

  com.stanfy.enroscar.a.b_2<Order> createCartLoader() {
    // The cast requires the provider to be a TicketOrderLoader, or it throws ClassCastException.
    final TicketOrderLoader loader = (TicketOrderLoader) RoomServiceHolder.getInstance().getRoomService().getOrderProvider();
    return loader.loadOrder(getArguments().getString("order_id"));
  }

  com.stanfy.enroscar.a.b_2<Integer> createCountLoader() {
    return new MenuImportTask(null).importMenu(getContext());
  }

  @Override
  com.stanfy.enroscar.a.b_2<SendOrder.SendOrderResult> createSubmitLoader(Order order) {
    // Compares the submitted item count with the cart's current count. For example, 3 submitted
    // against 5 in the cart gives true, while equal counts give false.
    final boolean deletedOrderLines = order.getItemCount() < RoomServiceHolder.getInstance().getRoomService().getOrderProvider().getOrder().getItemCount();
    return getGoroLoader().a(new UpdateOrder(getActivity(), order, orderId, deletedOrderLines));
  }

  @Override
  void onSubmitError(Throwable error) {
    // Replaces the base handling: loading is not reset and no dialog is shown, because the
    // activity finishes right away.
    ToastHelper.showToast(getActivity(), R.string.cart_total_fragment_dialog_error_message);
    CartAnalytics.trackCartError(getActivity(), error);
    getActivity().finish();
  }

  @Override
  void onSubmitSuccess(SendOrder.SendOrderResult response) {
    // A cancelled update drops the id, replaces the activity's intent with an empty one and
    // rebuilds the options menu without the edit entry. The base method then removes the returned
    // menus and finishes the activity if the cart is empty.
    if (response instanceof UpdateOrder.UpdateOrderResult && ((UpdateOrder.UpdateOrderResult) response).isCancelled()) {
      orderId = null;
      getActivity().setIntent(new Intent());
      getActivity().supportInvalidateOptionsMenu();
    }
    super.onSubmitSuccess(response);
  }
}
