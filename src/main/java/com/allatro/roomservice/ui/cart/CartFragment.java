package com.allatro.roomservice.ui.cart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allatro.android.data.time.TimeSlot;
import com.allatro.api.v1.menu.Menu2;
import com.allatro.api.v1.menu.PaymentMethod;
import com.allatro.resources.R;
import com.allatro.roomservice.RoomServiceHolder;
import com.allatro.roomservice.data.order.Order;
import com.allatro.roomservice.data.order.OrderEntry;
import com.allatro.roomservice.data.order.OrderItem;
import com.allatro.roomservice.data.order.OrderProvider;
import com.allatro.roomservice.data.tasks.SendOrder;
import com.allatro.roomservice.ui.ToastHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Cart screen: shows the order's entries grouped by delivery time, submits the order, and receives
 * delivery time changes from DeliveryTimeDialog.
 */
public class CartFragment extends androidx.fragment.app.Fragment implements DeliveryTimeDialog.OnDeliveryTimeChangedListener {

  private com.stanfy.enroscar.goro.a.a_2 goroLoader;
  private CartSubmitController submitController;
  RecyclerView recyclerView;

  private OrderProvider cart;
  private CartView callback;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The cart is taken from the shared room service on attach, so it is set before
    // onActivityCreated first fills the list.
    cart = RoomServiceHolder.getInstance().getRoomService().getOrderProvider();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // setCallback must have been called before this point, because callback is dereferenced here
    // without a null check.
    goroLoader = new com.stanfy.enroscar.goro.a.a_2(callback.getRequestManager());

    // Results of the SUBMIT task go to onSubmitSuccess or onSubmitError. The action registered
    // under the same SUBMIT id calls showLoading.
    submitController = (CartSubmitController) CartSubmitController.builder().a(this).a(this).a();
    ((CartSubmitTaskBuilder) ((CartSubmitTaskBuilder) submitController.f()).createTask()
      .a(new com.stanfy.enroscar.a.a_2<SendOrder.SendOrderResult>() {
        @Override
        public void a(SendOrder.SendOrderResult data) {
          onSubmitSuccess(data);
        }
      })
      .b(new com.stanfy.enroscar.a.a_2<Throwable>() {
        @Override
        public void a(Throwable data) {
          onSubmitError(data);
        }
      })
      .a())
      .setSubmitStartAction(new Runnable() {
        @Override
        public void run() {
          showLoading();
        }
      });

    // onViewCreated has already run, so the list exists and is filled from the current cart.
    updateCart(cart);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_cart_menu_list, container, false);
    return v;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    recyclerView = (RecyclerView) com.stanfy.enroscar.views.a_2.a(view, R.id.cart_menu_list_fragment_list_view);

    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    // Keep the adapter a CartMenuAdapter: updateCart and onDeliveryTimeChanged cast getAdapter()
    // to that type.
    CartMenuAdapter adapter = new CartMenuAdapter(this);
    recyclerView.setAdapter(adapter);

    recyclerView.addItemDecoration(new CartDividerDecoration(getResources()));

    androidx.recyclerview.widget.DefaultItemAnimator itemAnimator = new androidx.recyclerview.widget.DefaultItemAnimator();
    itemAnimator.setAddDuration(800L);
    itemAnimator.setMoveDuration(800L);
    itemAnimator.setSupportsChangeAnimations(false);
    recyclerView.setItemAnimator(itemAnimator);
  }


  void showLoading() {
    setLoading(true);
  }

  void setLoading(boolean val) {
    callback.setLoading(val);
  }

  /** Receive an order response. */
  @SuppressLint("InflateParams")
  void onSubmitSuccess(SendOrder.SendOrderResult response) {
    callback.setLoading(false);
    ToastHelper.showToast(getActivity(), R.string.cart_total_fragment_dialog_order_success);

    // Remove the menus listed in the response from the cart.
    cart.removeMenus(response.getItemIds());

    // Check whether no items are left in the cart.
    if (cart.getOrder().getItemCount() > 0) {
      // Items remain, so the cart is reloaded and the list shows what is left.
      cart.reload();
    } else {
      // Nothing is left to show, so the stored cart is deleted and the screen closes.
      cart.delete();
      getActivity().finish();
    }
  }

  /** Handle order failure. */
  void onSubmitError(Throwable error) {
    callback.setLoading(false);
    CartTotalDialog.newInstance(R.string.cart_total_fragment_dialog_error_message)
      .show(getFragmentManager(), "notification_dialog_error");
    CartAnalytics.trackCartError(getActivity(), error);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    recyclerView.clearAnimation();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // onMenuChanged checks for a null callback, so it does nothing after detach.
    callback = null;
  }

  protected com.stanfy.enroscar.goro.a.a_2 getGoroLoader() {
    return goroLoader;
  }

  /**
   * Rebuilds the list from scratch: it clears the adapter, then adds groups. It does nothing
   * before the view exists, and an empty order leaves the list empty.
   */
  public void updateCart(final OrderProvider cart) {
    if (recyclerView != null) {
      CartMenuAdapter adapter = (CartMenuAdapter) recyclerView.getAdapter();
      adapter.clearItems();

      final List<OrderEntry> menus = cart.getOrder().getMenus();
      if (menus.size() > 0) {
        final List<OrderGroup> orderGroups = groupOrders(menus);
        adapter.addItems(orderGroups);
      }
    }
  }

  public void setCallback(CartView callback) {
    this.callback = callback;
  }

  /**
   * CartSubmitController.submit calls this to build the submit loader. EditableCartFragment
   * overrides it to send an update instead.
   */
  com.stanfy.enroscar.a.b_2<SendOrder.SendOrderResult> createSubmitLoader(Order order) {
    return goroLoader.a(new SendOrder(getActivity(), order));
  }

  /**
   * Called when user selected a new delivery time for one of the items in cart.
   *
   * @param id   the id of the menu for which delivery time was changed
   * @param time new delivery time
   */
  @Override
  public void onDeliveryTimeChanged(long id, TimeSlot time) {
    // The entry is used without a null check, so the id must belong to an entry in the cart. The
    // same id is compared with getMenuRevision() of the adapter entries below.
    final OrderEntry orderEntry = cart.getOrder().findMenuById(id);

    final TimeSlot prevDeliveryInterval = orderEntry.getDeliveryInterval();
    if (sameDeliveryTime(prevDeliveryInterval, time)) {
      // Nothing changed.
      return;
    }

    // Track delivery schedule change event.
    CartAnalytics.trackScheduleChanged(getContext(), time);

    // Update the item with the new time.
    orderEntry.setDeliveryInterval(time);

    // Pull out the changed item from its delivery group and see if it fits
    // into any of the other delivery groups. If not, it gets a group of its own.
    cart.save(false);

    final CartMenuAdapter adapter = (CartMenuAdapter) recyclerView.getAdapter();
    int deliveryGroupIdx = -1;

    // Index of the group that currently holds the changed entry.
    int oldGroupPosition = -1;
    for (int i = 0; i < adapter.getItemCount(); i++) {
      if (adapter.getItem(i).getOrders().size() > 0) {
        for (OrderEntry order : adapter.getItem(i).getOrders()) {
          if (order.getMenuRevision() == id) {
            oldGroupPosition = i;
            break;
          }
        }
      }
    }

    // Finds the first group, other than the entry's current group, whose first entry has the new
    // time. The current group is skipped so the entry is not put back where it was.
    OrderGroup newGroup = null;
    for (int i = 0; i < adapter.getItemCount(); i++) {
      if (adapter.getItem(i).getOrders().size() > 0) {
        if (!sameDeliveryTime(adapter.getItem(i).getFirstDeliveryTime(), time)
          || (i == oldGroupPosition)) {
          continue;
        } else {
          newGroup = adapter.getItem(i);
          deliveryGroupIdx = i;
          break;
        }
      }
    }

    final List<OrderEntry> oldGroupOrderEntries = adapter.getItem(oldGroupPosition).getOrders();
    // Example: groups [A, B, C], where B holds only this entry and no group has the new time. B
    // itself is moved instead of being removed and recreated.
    if (newGroup == null && oldGroupOrderEntries.size() == 1) {
      // No other group has the new delivery time and the old group holds only this entry,
      // so the old group itself is moved to its new position.
      final ArrayList<OrderGroup> adapterItems = new ArrayList<>(adapter.getItems());
      // The moved group is left out of the copy, so the insert index is computed among the other
      // groups. adapter.getItem still reads the moved group from the unchanged adapter.
      adapterItems.remove(oldGroupPosition);

      final int insertIndex = CartMenuAdapter.findInsertIndex(adapterItems, adapter.getItem(oldGroupPosition));

      if (insertIndex != oldGroupPosition) {
        adapter.moveItem(oldGroupPosition, insertIndex);
      } else {
        adapter.notifyItemChanged(oldGroupPosition);
      }
      return;
    }

    OrderEntry orderToInsert;
    // A single-entry group that has a matching target: the whole group goes, and its only entry is
    // moved.
    if (oldGroupOrderEntries.size() == 1) {
      orderToInsert = oldGroupOrderEntries.get(0);
      adapter.removeItem(oldGroupPosition);
    } else {
      // Stops at the first entry with a matching revision, or at the end of the list.
      int orderToRemoveIdx = 0;
      while (true) {
        if (orderToRemoveIdx < oldGroupOrderEntries.size()) {
          if (!(oldGroupOrderEntries.get(orderToRemoveIdx).getMenuRevision() != id)) break;
          orderToRemoveIdx++;
          continue;
        }
        break;
      }

      final OrderEntry entry = oldGroupOrderEntries.get(orderToRemoveIdx);
      // The entry is removed from its old group now, so that group no longer holds it when the
      // delayed insert runs.
      oldGroupOrderEntries.remove(orderToRemoveIdx);
      orderToInsert = entry;
      // Called with the entry's old group and index before that group is rebound.
      adapter.addPendingItem(oldGroupPosition, orderToRemoveIdx, entry);
      adapter.notifyItemChanged(oldGroupPosition);
    }

    // A null newGroup means the entry gets a group of its own.
    insertIntoGroup(newGroup, deliveryGroupIdx, orderToInsert, adapter);
  }

  private void insertIntoGroup(
    final OrderGroup group,
    final int index,
    final OrderEntry entry,
    final CartMenuAdapter adapter) {

    // Runs 400 ms later, so the removal above reaches the adapter first. group and entry are
    // captured now and used as they are at run time.
    recyclerView.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (group != null) {
          group.getOrders().add(entry);
          adapter.markAnimated(entry);
          // Notifies over the whole range of groups, from 0 to getItemCount(), not just the
          // changed group.
          adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        } else {
          OrderGroup newGroup = new OrderGroup();
          newGroup.getOrders().add(entry);
          adapter.addItem(newGroup);
        }
      }
    }, 400L);
  }

  void onMenuChanged(Menu2 menu, OrderItem item) {
    if (callback != null) {
      callback.showMenuItemDetails(menu, item);
    }
  }

  void submitOrder(List<OrderEntry> items, PaymentMethod selectedPaymentMethod) {
    final Order current = cart.getOrder();
    final PaymentMethod[] paymentMethods = current.getPaymentMethods();

    // Determine which payment method to use: the one passed in; if none is passed,
    // the only available one; if there is not exactly one available, show an error.
    Order toSubmit;
    // With no selection and exactly one available method, that method is used. If paymentMethods
    // is null, the else branch submits with selectedPaymentMethod even when it is null.
    if (selectedPaymentMethod == null && paymentMethods != null) {
      if (paymentMethods.length == 1) {
        // Single payment method.
        toSubmit = current.copyWithPaymentMethod(items, paymentMethods[0]);
      } else {
        // No single payment method to pick: the user has to choose one.
        Toast toast = Toast.makeText(getContext(), R.string.cart_payment_method_error, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return;
      }
    } else {
      toSubmit = current.copyWithPaymentMethod(items, selectedPaymentMethod);
    }
    submitController.submit(toSubmit);

    // Tracked only once submit has started; the error path returns before reaching this.
    CartAnalytics.trackCartView(getActivity(), toSubmit);
  }

  /**
   * Creates an ordered list of delivery groups.
   * @param menus    all menus of the order
   */
  static List<OrderGroup> groupOrders(final List<OrderEntry> menus) {
    // Sorts a copy, so the order's own menu list keeps its sequence.
    final List<OrderEntry> sortedOrders = new ArrayList<>(menus);
    Collections.sort(sortedOrders, DeliveryTimeComparator.INSTANCE);

    // At most one group per entry.
    final List<OrderGroup> groups = new ArrayList<OrderGroup>(menus.size());
    OrderGroup current = null;
    for (OrderEntry orderEntry : sortedOrders) {
      // Depends on the sort placing equal delivery times next to each other. A new group starts
      // whenever the time differs from the current group's first entry.
      if (current == null || !sameDeliveryTime(current.getOrders().get(0).getDeliveryInterval(), orderEntry.getDeliveryInterval())) {
        current = new OrderGroup();
        groups.add(current);
      }

      current.getOrders().add(orderEntry);
    }

    Iterator<OrderGroup> iterator = groups.iterator();
    while (iterator.hasNext()) {
      OrderGroup group = iterator.next();
      if (group.getOrders().size() == 0) {
        iterator.remove();
      } else {
        // Within a group, entries are ordered by menu name.
        Collections.sort(group.getOrders(), ItemNameComparator.INSTANCE);
      }
    }

    return groups;
  }

  /**
   * Two slots are the same when their flex is equal and either their start times match or both are
   * immediate. Example: two immediate slots with flex 0 and different times count as the same.
   * Null slots throw.
   */
  private static boolean sameDeliveryTime(TimeSlot lhs, TimeSlot rhs) {
    if (lhs.getFlex() != rhs.getFlex()) {
      return false;
    }

    return lhs.getTime().equals(rhs.getTime()) || (lhs.isImmediate() && rhs.isImmediate());
  }

  /**
   * Leaves dividerHeight pixels of space below every item, the last one included.
   */
  private static class CartDividerDecoration extends RecyclerView.ItemDecoration {

    private final int dividerHeight;

    public CartDividerDecoration(Resources resources) {
      dividerHeight = resources.getDimensionPixelSize(R.dimen.cart_item_divider_height);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      outRect.set(0, 0, 0, dividerHeight);
    }

  }

  /**
   * Orders entries with String.compareTo on menu names, which is case-sensitive. A null name
   * throws.
   */
  private static class ItemNameComparator implements Comparator {
    static final ItemNameComparator INSTANCE = new ItemNameComparator();

    @Override
    public int compare(Object lhs, Object rhs) {
      return compareByName((OrderEntry) lhs, (OrderEntry) rhs);
    }

    public int compareByName(OrderEntry lhs, OrderEntry rhs) {
      return lhs.getMenuName().compareTo(rhs.getMenuName());
    }
  }

  private static class DeliveryTimeComparator implements Comparator {
    static final DeliveryTimeComparator INSTANCE = new DeliveryTimeComparator();

    @Override
    public int compare(Object lhs, Object rhs) {
      return compareByDeliveryTime((OrderEntry) lhs, (OrderEntry) rhs);
    }

    /**
     * Used to compare order entries to each other. Immediate entries are ordered by flex;
     * otherwise start times are compared first, then end times if start times are equal.
     */
    public int compareByDeliveryTime(OrderEntry lhs, OrderEntry rhs) {
      final TimeSlot i1 = lhs.getDeliveryInterval();
      final TimeSlot i2 = rhs.getDeliveryInterval();

      // When both slots are immediate, only flex decides the order and times are ignored.
      if (i1.isImmediate() && i2.isImmediate()) {
        // If both are immediate we must use flex as the order.
        return Long.compare(i1.getFlex(), i2.getFlex());
      }

      // If we come here at least one of the values is not immediate.
      final int startTimeCompare = i1.getTime().compareTo(i2.getTime());
      if (startTimeCompare != 0) {
        return startTimeCompare;
      }

      // Equal start times are ordered by end time.
      return i1.getMaxTime().compareTo(i2.getMaxTime());
    }
  }
}
