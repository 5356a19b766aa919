/*
 * Shows the cart as a RecyclerView in which each row is an OrderGroup, drawn as a stack of
 * per-menu headers with their item rows, charge totals, a comment box, a payment choice and a
 * place-order button. On every bind, bindHolder rebuilds the row's headers, merges the entries'
 * comments onto the first entry, and then calls the holder's bindHeader, bindTotals,
 * updateMinimumCheck and updateDeliveryState in that order. Removing an item changes the shared
 * entry lists and saves through the order provider, then animates the view away before the entry
 * or group is dropped. Pending insertions and markAnimated ids are used up by the next bind that
 * reaches them.
 */
package com.allatro.roomservice.ui.cart;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.allatro.android.data.time.TimeSlot;
import com.allatro.api.v1.menu.PaymentMethod;
import com.allatro.res.R;
import com.allatro.roomservice.RoomServiceHolder;
import com.allatro.roomservice.data.format.CurrencyFormatter;
import com.allatro.roomservice.data.format.DeliveryTimes;
import com.allatro.roomservice.data.order.Order;
import com.allatro.roomservice.data.order.OrderEntry;
import com.allatro.roomservice.data.order.OrderItem;
import com.allatro.roomservice.data.order.OrderProvider;
import com.allatro.roomservice.data.order.OrderTotals;
import com.allatro.roomservice.ui.DeliveryTimeHelper;
import com.allatro.roomservice.ui.PaymentMethodBinder;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

public class CartMenuAdapter extends RecyclerView.Adapter<CartMenuAdapter.MenuViewHolder> {

  /** Menu holder. */
  static class MenuViewHolder extends RecyclerView.ViewHolder {
    /**
     * Holds one header view per OrderEntry, placed before a trailing child that bindHolder keeps
     * when it clears old headers.
     */
    private final LinearLayout headersLayout;
    private final TextView subtotalView, serviceChargeView, deliveryView, affiliateChargeView;
    private final TextView salesTaxView, totalView, excludesTaxesView;
    final TextView limitationsLabel;
    private LayoutInflater inflater;
    /**
     * currencyCode and paymentMethods are read once in the constructor, so a holder keeps the
     * values the order had when the holder was created.
     */
    private final String currencyCode;
    private final OrderProvider cartManager;
    private final CartFragment fragment;
    private final CartMenuAdapter adapter;
    private final GridLayout chargesLayout;
    private final RadioGroup paymentMethodGroup;
    private final PaymentMethod[] paymentMethods;
    final Button placeOrderButton;
    private final EditText commentEdit;

    MenuViewHolder(View itemView, final CartMenuAdapter adapter) {
      super(itemView);
      headersLayout = com.stanfy.enroscar.views.a_2.a(itemView, R.id.cart_menu_headers);
      subtotalView = com.stanfy.enroscar.views.a_2.a(itemView, R.id.cart_subtotal);
      serviceChargeView = com.stanfy.enroscar.views.a_2.a(itemView, R.id.cart_service_charge);
      deliveryView = com.stanfy.enroscar.views.a_2.a(itemView, R.id.cart_delivery);
      affiliateChargeView = com.stanfy.enroscar.views.a_2.a(itemView, R.id.cart_affiliate_charge);
      salesTaxView = com.stanfy.enroscar.views.a_2.a(itemView, R.id.cart_sales_tax);
      totalView = com.stanfy.enroscar.views.a_2.a(itemView, R.id.cart_menu_total);
      placeOrderButton = com.stanfy.enroscar.views.a_2.a(itemView, R.id.cart_place_order);
      limitationsLabel = com.stanfy.enroscar.views.a_2.a(itemView, R.id.cart_menu_limitations_label);
      excludesTaxesView = com.stanfy.enroscar.views.a_2.a(itemView, R.id.excludes_taxes);
      chargesLayout = com.stanfy.enroscar.views.a_2.a(itemView, R.id.cart_charges_layout);
      paymentMethodGroup = com.stanfy.enroscar.views.a_2.a(itemView, R.id.cart_payment_method);

      commentEdit = com.stanfy.enroscar.views.a_2.a(itemView, R.id.cart_comment);
      // Lets the comment box scroll its own text inside the scrolling list.
      commentEdit.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
          // Touches with more than one pointer are consumed, so neither the box nor the list
          // reacts to them.
          if (motionEvent.getPointerCount() > 1) {
            return true;
          }
          // On a press in a box that has text, the list is told not to intercept the gesture, so
          // the drag scrolls the text; lifting or cancelling hands scrolling back to the list.
          if (motionEvent.getAction() == MotionEvent.ACTION_DOWN &&
              !TextUtils.isEmpty(commentEdit.getText())) {
            // Disallow the touch request for parent scroll on touch of child view
            fragment.recyclerView.requestDisallowInterceptTouchEvent(true);
          } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL ||
              motionEvent.getAction() == MotionEvent.ACTION_UP) {
            fragment.recyclerView.requestDisallowInterceptTouchEvent(false);
          }

          // Returning false still lets the EditText handle the event normally.
          return false;
        }
      });
      commentEdit.addTextChangedListener(new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
          // A negative adapter position means the holder is not bound to a row, so the edit is not
          // stored.
          int position = getAdapterPosition();
          if (position >= 0) {
            OrderGroup group = adapter.getItem(position);
            List<OrderEntry> items = group.getOrders();
            if (items.size() > 0) {
              // The group's comment lives only on its first entry. An empty text is stored as
              // null.
              OrderEntry item = items.get(0);
              if (TextUtils.isEmpty(s)) {
                item.setComment(null);
              }
              else {
                item.setComment(s.toString());
              }
            }
          }
        }
      });

      cartManager = adapter.cart;
      currencyCode = cartManager.getOrder().getCurrency();
      paymentMethods = cartManager.getOrder().getPaymentMethods();
      this.fragment = adapter.getFragment();
      this.adapter = adapter;
    }

    LayoutInflater getInflater() {
      if (inflater == null) {
        inflater = LayoutInflater.from(fragment.getActivity());
      }
      return inflater;
    }

    /**
     * Fills one header from items[headerNumber]: the menu title, a delivery-time button wired
     * through DeliveryTimeHelper, and that entry's item rows.
     */
    void bindHeader(final List<OrderEntry> items, int headerNumber, ViewGroup headerView) {
      OrderEntry menuItem = items.get(headerNumber);
      TextView titleView = com.stanfy.enroscar.views.a_2.a(headerView, R.id.cart_menu_title);
      titleView.setText(menuItem.getMenuName());
      Button deliveryTimeButton =
          com.stanfy.enroscar.views.a_2.a(headerView, R.id.cart_menu_delivery_time);
      DeliveryTimeHelper
          .bindDeliveryTimeButton(fragment, menuItem, deliveryTimeButton,
              new Runnable() {
                @Override
                public void run() {
                  CartAnalytics.trackCartCleared(fragment.getContext());
                }
              });
      // Only for a remote cart: the label is relabelled, and the label and button are hidden
      // together whenever the helper left the button non-clickable. INVISIBLE keeps their space in
      // the layout.
      if (cartManager.isRemote()) {
        TextView deliveryLabel = com.stanfy.enroscar.views.a_2.a(headerView, R.id.cart_menu_delivery_label);
        deliveryLabel.setText(R.string.generic_items_scheduled_label);
        if (deliveryTimeButton.isClickable()) {
          deliveryTimeButton.setVisibility(View.VISIBLE);
          deliveryLabel.setVisibility(View.VISIBLE);
        } else {
          deliveryTimeButton.setVisibility(View.INVISIBLE);
          deliveryLabel.setVisibility(View.INVISIBLE);
        }
      }
      bindMenuItems(headerView, items, headerNumber);
    }

    /**
     * Recomputes the totals from the given entries and writes every charge, the subtotal and the
     * total in the order's currency.
     */
    void bindTotals(List<OrderEntry> items) {
      Order order = cartManager.getOrder();
      OrderTotals totals = OrderTotals.summarizeItems(order, items);
      NumberFormat formatter = CurrencyFormatter.forCurrency(order.getCurrency());

      // Charges are matched by view id rather than by position, but bindCharge still relies on
      // each value sitting right after its label and spacer in the grid.
      for (int i = 0; i < chargesLayout.getChildCount(); ++i) {
        View childView = chargesLayout.getChildAt(i);
        if (childView.getId() == serviceChargeView.getId()) {
          bindCharge(i, serviceChargeView, formatter, totals.getServiceSum());
        } else if (childView.getId() == deliveryView.getId()) {
          bindCharge(i, deliveryView, formatter, totals.getDeliverySum());
        } else if (childView.getId() == affiliateChargeView.getId()) {
          bindCharge(i, affiliateChargeView, formatter, totals.getAffiliateSum());
        } else if (childView.getId() == salesTaxView.getId()) {
          // Sales tax is shown even at zero when the order has it enabled; a null tax is always
          // hidden.
          bindCharge(i, salesTaxView, formatter, totals.getSalesTax(), order.isSalesTaxEnabled());
        }
      }

      // The excludes-taxes note appears exactly when no sales tax figure exists.
      excludesTaxesView.setVisibility(totals.getSalesTax() != null ? View.GONE : View.VISIBLE);

      String subtotal = formatter.format(totals.getSubtotalSum());
      String total = formatter.format(totals.getTotalSum());

      subtotalView.setText(subtotal);
      totalView.setText(total);
    }

    /**
     * Hides zero charges.
     */
    private void bindCharge(int i, TextView chargeView, NumberFormat formatter, Float charge) {
      bindCharge(i, chargeView, formatter, charge, false);
    }

    private void bindCharge(int i,
                                   TextView chargeView,
                                   NumberFormat formatter,
                                   Float charge,
                                   boolean forceDisplay) {
      // Assumes the grid order label, spacer, value, so a value at index i has its label at i-2
      // and its spacer at i-1.
      View chargeViewLabel = chargesLayout.getChildAt(i - 2);
      View chargeViewSpace = chargesLayout.getChildAt(i - 1);

      // Example: a charge of 0f hides all three views unless forceDisplay is true, in which case
      // it shows as a formatted zero. A null charge is hidden in every case.
      if (charge != null && (charge > 0 || forceDisplay)) {
        chargeViewLabel.setVisibility(View.VISIBLE);
        chargeViewSpace.setVisibility(View.VISIBLE);
        chargeView.setVisibility(View.VISIBLE);
        chargeView.setText(formatter.format(charge));
      } else {
        chargeViewLabel.setVisibility(View.GONE);
        chargeViewSpace.setVisibility(View.GONE);
        chargeView.setVisibility(View.GONE);
      }
    }

    /**
     * Reuses existing item rows in the header's container, inflates any extra ones and trims the
     * surplus, so a rebind does not rebuild every row.
     */
    @SuppressLint("SetTextI18n")
    private void bindMenuItems(final ViewGroup headerView,
                               final List<OrderEntry> list,
                               final int headerNumber) {
      final OrderEntry entry = list.get(headerNumber);
      final ViewGroup container = com.stanfy.enroscar.views.a_2.a(headerView, R.id.cart_menu_items);
      // childCount is taken before the loop. Rows past it are inflated with the container as root,
      // which attaches them, so the new row is the last child.
      final int childCount = container.getChildCount();
      for (int i = 0; i < entry.getItems().size(); ++i) {
        View childViewItem;
        if (i >= childCount) {
          getInflater().inflate(R.layout.cart_menu_item, container);
          childViewItem = container.getChildAt(container.getChildCount() - 1);
        } else {
          childViewItem = container.getChildAt(i);
        }
        final OrderItem menuItem = entry.getItems().get(i);
        TextView nameView = com.stanfy.enroscar.views.a_2.a(childViewItem, R.id.cart_menu_item_name);
        TextView quantityView = com.stanfy.enroscar.views.a_2.a(childViewItem, R.id.cart_menu_item_quantity);
        TextView costView = com.stanfy.enroscar.views.a_2.a(childViewItem, R.id.cart_menu_item_cost);
        TextView instructions =
            com.stanfy.enroscar.views.a_2.a(childViewItem, R.id.cart_menu_item_special_instructions);
        nameView.setText(menuItem.getItemName());
        quantityView.setText(Integer.toString(menuItem.getOrderedCount()));
        // A hidden price keeps its column space and clears its text, so a reused row does not show
        // an old price.
        if (entry.getItems().get(i).isPriceHidden()) {
          costView.setVisibility(View.INVISIBLE);
          costView.setText("");
        } else {
          costView.setVisibility(View.VISIBLE);
          costView.setText(CurrencyFormatter.forCurrency(currencyCode).format(menuItem.getTotalPrice()));
        }
        if (!TextUtils.isEmpty(menuItem.getInstructions())) {
          instructions.setVisibility(View.VISIBLE);
          instructions.setText(menuItem.getInstructions());
        } else {
          instructions.setVisibility(View.GONE);
        }
        final View childRemoveButton = childViewItem.findViewById(R.id.cart_menu_item_remove_btn);
        // Re-enabled because a reused row's button may have been disabled by an earlier click.
        childRemoveButton.setEnabled(true);
        // Complimentary items get no visible remove button.
        childRemoveButton.setVisibility(menuItem.isComplimentary() ? View.INVISIBLE : View.VISIBLE);
        childRemoveButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Disabling the button ignores further taps while the removal runs.
            view.setEnabled(false);
            menuItem.detach();
            CartAnalytics.trackItemRemoved(fragment.getActivity(), menuItem);
            // Totals are rebound from the same list after the detach, and the cart is saved before
            // any view is removed.
            bindTotals(list);
            cartManager.save(false);
            int pendingCount = entry.countPending();
            // Three outcomes follow: the entry still counts pending items, so only this row goes;
            // other entries remain, so this header goes; or this was the group's last content, so
            // the whole group goes.
            if (list.size() > 1 || pendingCount > 0) {
              if (pendingCount > 0) {
                removeViewAnimated(container, childViewItem);
              } else {
                // Before the header goes, its comment moves to the first other entry. That entry
                // keeps its own comment when both are equal; otherwise the two are joined, for
                // example "A" and "B" become "A\nB".
                String toCopy = entry.getComment();
                if (list.size() > 1 && !TextUtils.isEmpty(toCopy)) {
                  for (OrderEntry other : list) {
                    if (other != entry) {
                      if (TextUtils.isEmpty(other.getComment())) {
                        other.setComment(toCopy);
                      }
                      else if (!Objects.equals(other.getComment(), toCopy)) {
                        other.setComment(other.getComment() + "\n" + toCopy);
                      }
                      entry.setComment(null);
                      break;
                    }
                  }
                }

                // The entry is removed from the shared list only after the animation ends.
                removeViewAnimated((ViewGroup) headerView.getParent(), headerView, new Runnable() {
                  @Override
                  public void run() {
                    list.remove(entry);
                  }
                });
              }
            } else {
              // The group leaves the adapter at once, using the position at click time, while the
              // header view fades out separately.
              removeViewAnimated((ViewGroup) headerView.getParent(),
                  headerView);
              adapter.removeItem(getAdapterPosition());
            }
          }
        });
        childViewItem.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Tapping a row passes its menu and item to the fragment.
            fragment.onMenuChanged(entry.getMenu(), menuItem);
          }
        });
      }
      // Example: a container left with 4 rows from an earlier bind and an entry now holding 2
      // items loses its last two rows.
      while (entry.getItems().size() < container.getChildCount()) {
        container.removeViewAt(container.getChildCount() - 1);
      }
    }

    /**
     * Sums the entries' total prices and compares the sum with the order minimum. Example: a
     * minimum of 20 with entries totalling 12.5 and 5 gives 17.5, so the label shows the formatted
     * 20, the button is disabled and the method returns false. On success the label is hidden.
     */
    public boolean updateMinimumCheck(final List<OrderEntry> entries) {
      long minAmount = cartManager.getOrder().getMinOrderAmount();

      NumberFormat formatter = CurrencyFormatter.forCurrency(currencyCode);
      float totalPrice = 0;
      for (OrderEntry item : entries) {
        totalPrice += item.getTotalPrice();
      }
      if (totalPrice < minAmount) {
        limitationsLabel.setText(fragment.getContext()
            .getString(R.string.cart_min_amount_error, formatter.format(minAmount)));
        limitationsLabel.setVisibility(View.VISIBLE);
        placeOrderButton.setEnabled(false);
        return false;
      } else {
        placeOrderButton.setEnabled(true);
      }
      limitationsLabel.setVisibility(View.GONE);
      return true;
    }

    /**
     * The first entry's delivery interval decides the button's state. A null interval makes the
     * button non-clickable. A local cart with external delivery enabled shows the button and the
     * header delivery controls only for an immediate interval. Any other case shows the button.
     */
    private void updateDeliveryState(final List<OrderEntry> entries) {
      OrderEntry firstEntry = entries.get(0);
      if (firstEntry.getDeliveryInterval() == null) {
        placeOrderButton.setClickable(false);
      } else if (!cartManager.isRemote() &&
          RoomServiceHolder.getInstance().getRoomService().isExternalDeliveryEnabled()) {

        boolean immediate = firstEntry.getDeliveryInterval().isImmediate();
        placeOrderButton.setClickable(immediate);
        int visibility = immediate ? View.VISIBLE : View.INVISIBLE;
        placeOrderButton.setVisibility(visibility);
        for (int i = 0; i < headersLayout.getChildCount(); ++i) {
          View headerView = headersLayout.getChildAt(i);
          View deliveryTimeButton =
              headerView.findViewById(R.id.cart_menu_delivery_time);
          View deliveryLabel =
              headerView.findViewById(R.id.cart_menu_delivery_label);
          if (deliveryTimeButton != null) {
            deliveryTimeButton.setVisibility(visibility);
          }
          if (deliveryLabel != null) {
            deliveryLabel.setVisibility(visibility);
          }
        }
      } else {
        placeOrderButton.setVisibility(View.VISIBLE);
        placeOrderButton.setClickable(true);
      }
      // A scheduled (non-immediate) first entry gets its schedule text in the limitations label.
      if (firstEntry.getDeliveryInterval() != null &&
          !firstEntry.getDeliveryInterval().isImmediate()) {
        limitationsLabel.setText(adapter.getScheduleText(limitationsLabel.getContext(), firstEntry));
        limitationsLabel.setVisibility(View.VISIBLE);
      } else {
        limitationsLabel.setVisibility(View.GONE);
      }

      // Any entry without a delivery time overrides the earlier state: the button is hidden and
      // the label names the first such entry's menu.
      for (OrderEntry entry : entries) {
        if (!entry.hasDeliveryTime()) {
          placeOrderButton.setClickable(false);
          placeOrderButton.setVisibility(View.INVISIBLE);
          limitationsLabel.setText(limitationsLabel.getContext().getString(
              R.string.cart_error_delivery_after_checkout, entry.getMenuName()));
          limitationsLabel.setVisibility(View.VISIBLE);
          break;
        }
      }
    }
  }

  /**
   * Pairs an entry with the index in the group's order list where bindHolder temporarily inserts
   * it.
   */
  static class IndexedMenuItem {
    final int index;
    final OrderEntry menu;

    public IndexedMenuItem(int index, OrderEntry menu) {
      this.index = index;
      this.menu = menu;
    }

    public int getPosition() { return index; }
    public OrderEntry getMenuItem() { return menu; }
  }

  /** Animates expanding new elements in the list. */
  private void expandView(final View view) {
    // Measures at a fixed exact width with an unspecified height (spec 0) to get the view's
    // natural height before the view is collapsed.
    view.measure(View.MeasureSpec.makeMeasureSpec(1060, View.MeasureSpec.EXACTLY), 0);
    int measuredViewHeight = view.getMeasuredHeight();

    // The view starts collapsed to 1 pixel and fully transparent, and becomes visible only when
    // the height expansion ends.
    view.setVisibility(View.INVISIBLE);
    setViewHeight(view, 1);
    view.setAlpha(0);

    AnimatorSet animation = new AnimatorSet();
    ValueAnimator viewExpandAnimator = heightAnimator(view, 1, measuredViewHeight);
    viewExpandAnimator.addListener(new EmptyAnimatorListener() {
      @Override public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.VISIBLE);
      }
    });
    // setDuration on the set applies to each child animation, so the expansion and then the fade
    // each take 400 ms.
    animation.playSequentially(viewExpandAnimator,
            ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
    animation.setDuration(400);
    animation.addListener(new EmptyAnimatorListener() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // Returns the height to wrap content once the fixed animated heights are no longer needed.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      }
    });
    animation.start();
  }

  /** Animates removing items from the list. */
  private static void removeViewAnimated(final ViewGroup parent, final View view) {
    removeViewAnimated(parent, view, null);
  }

  /** Animates removing items from the list. */
  private static void removeViewAnimated(final ViewGroup parent, final View view, final Runnable onEnd) {
    // Fades the view out, then collapses its height to 0 over 400 ms per step. The view is
    // detached and onEnd runs only after both steps finish.
    AnimatorSet animatorSet = new AnimatorSet();
    // Measuring with unspecified specs gives the natural height to collapse from.
    view.measure(0, 0);
    animatorSet.playSequentially(ObjectAnimator.ofFloat(view, "alpha", 1f, 0f),
        heightAnimator(view, view.getMeasuredHeight(), 0));
    animatorSet.setDuration(400);
    animatorSet.addListener(new EmptyAnimatorListener() {
      @Override public void onAnimationEnd(Animator animation) {
        parent.removeView(view);
        if (onEnd != null) onEnd.run();
      }
    });
    animatorSet.start();
  }

  /**
   * Creates an animator changing the height of the given view.
   */
  private static ValueAnimator heightAnimator(final View view, int fromHeight, int toHeight) {
    // Each animation frame writes the interpolated integer height to the view's layout params.
    ValueAnimator animator = ObjectAnimator.ofInt(fromHeight, toHeight);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        final int animatedValue = (int) animation.getAnimatedValue();
        setViewHeight(view, animatedValue);
      }
    });
    return animator;
  }

  /**
   * Setting the params again makes the new height take effect in layout.
   */
  private static void setViewHeight(View view, int height) {
    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
    layoutParams.height = height;
    view.setLayoutParams(layoutParams);
  }

  /**
   * No-op listener, so subclasses override only the callbacks they need.
   */
  abstract static class EmptyAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
  }

  @Override
  public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // createHolder ignores viewType, so both view types use the same layout.
    return createHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(MenuViewHolder holder, int position) {
    bindHolder(holder, position);
  }

  /**
   * Rows in display order; addItem keeps them sorted by first delivery time, while addItems
   * appends without sorting.
   */
  private final ArrayList<OrderGroup> items = new ArrayList<>();
  /**
   * Keyed by adapter position; each value is consumed and removed by the next bind of that
   * position.
   */
  private final SparseArray<IndexedMenuItem> pendingInsertions = new SparseArray<>();
  private final CartFragment fragment;
  final OrderProvider cart;
  final SimpleDateFormat dateFormat;
  final SimpleDateFormat dayFormat;
  /**
   * Shared scratch calendar that setCalendarToTomorrow resets on each use.
   */
  final Calendar calendar = Calendar.getInstance();
  final DeliveryTimes.DeliveryTimesScheduler availabilityFormatter;
  /**
   * Menu ids whose header expands on its next bind; each id is dropped after it has been animated
   * once.
   */
  private final Set<String> newItemIds = new HashSet<>();

  public CartMenuAdapter(CartFragment fragment) {
    this.fragment = fragment;
    cart = RoomServiceHolder.getInstance().getRoomService().getOrderProvider();
    // Stable ids come from getItemId, which uses each group's first order id.
    setHasStableIds(true);
    Locale locale = Locale.getDefault();
    // Date pattern is the locale's best form of day plus abbreviated month; dayFormat gives the
    // short weekday name.
    dateFormat = new SimpleDateFormat(DateFormat.getBestDateTimePattern(locale, "dd MMM"), locale);
    dayFormat= new SimpleDateFormat("EEE", locale);
    availabilityFormatter = DeliveryTimes.createHelper(fragment.getActivity());
  }

  CartFragment getFragment() {
    return fragment;
  }

  public void markAnimated(OrderEntry item) {
    newItemIds.add(item.getMenuId());
  }

  /**
   * group is the adapter position and index is the position inside that group's order list.
   */
  public void addPendingItem(int group, int index, OrderEntry item) {
    pendingInsertions.put(group, new IndexedMenuItem(index, item));
  }

  public MenuViewHolder createHolder(ViewGroup parent, int viewType) {
    View view =
        LayoutInflater.from(fragment.getActivity()).inflate(R.layout.cart_menu_list_item, parent, false);
    return new MenuViewHolder(view, this);
  }

  /**
   * Rebuilds the headers for the group at position, binds totals and buttons, and restores the
   * merged comment and payment choices.
   */
  public void bindHolder(MenuViewHolder holder, int position) {
    LinearLayout headersLayout = holder.headersLayout;
    // Remove any old headers
    if (headersLayout.getChildCount() > 1) {
      headersLayout.removeViews(0, headersLayout.getChildCount() - 1);
    }
    OrderGroup group = getItem(position);
    final List<OrderEntry> items = group.getOrders();
    IndexedMenuItem pending = pendingInsertions.get(position);
    // A pending entry is added to the list only for this bind, then animated out and removed
    // below.
    if (pending != null) {
      items.add(pending.getPosition(), pending.getMenuItem());
    }

    // A group without entries cannot be shown and fails the bind.
    if (items.isEmpty()) throw new IllegalStateException("Empty menus");

    String comment = null;
    // Comments are merged in order and cleared from each entry. Example: comments "A", null, "B"
    // give "A\nB", which is later put on the first entry.
    for (int i = 0; i < items.size(); ++i) {
      OrderEntry item = items.get(i);
      if (TextUtils.isEmpty(comment)) {
        comment = item.getComment();
      } else if (!TextUtils.isEmpty(item.getComment())) {
        comment += "\n" + item.getComment();
      }
      item.setComment(null);

      ViewGroup headerItem =
          (ViewGroup) holder.getInflater().inflate(R.layout.cart_menu_list_item_header, headersLayout, false);
      headersLayout.addView(headerItem, i);
      holder.bindHeader(items, i, headerItem);
      if (newItemIds.contains(item.getMenuId())) {
        expandView(headerItem);
        newItemIds.remove(item.getMenuId());
      }
    }

    // The temporary header fades out while its entry leaves the list immediately, and the pending
    // record is discarded.
    if (pending != null) {
      View view = headersLayout.getChildAt(pending.getPosition());
      removeViewAnimated(headersLayout, view);
      items.remove(pending.getPosition());
      pendingInsertions.remove(position);
    }
    holder.bindTotals(group.getOrders());
    holder.placeOrderButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The payment method comes from the checked radio button's tag, and is null when none is
        // checked.
        View firstChild = holder.paymentMethodGroup
            .findViewById(holder.paymentMethodGroup.getCheckedRadioButtonId());
        PaymentMethod paymentMethod = firstChild == null ? null : (PaymentMethod) firstChild.getTag();
        fragment.submitOrder(items, paymentMethod);
      }
    });
    // Delivery state is evaluated only when the minimum passes, so it never replaces the
    // minimum-amount message.
    if (holder.updateMinimumCheck(items)) {
      holder.updateDeliveryState(items);
    }

    items.get(0).setComment(comment);
    holder.commentEdit.setText(comment);

    PaymentMethodBinder.bindPaymentMethods(holder.paymentMethodGroup, holder.paymentMethods);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Type 0 marks a group with at most one order and type 1 a group with several.
    return getItem(position).getOrders().size() <= 1 ? 0 : 1;
  }

  @Override public long getItemId(int position) {
    return getItem(position).getFirstOrderId();
  }

  public OrderGroup getItem(int position) {
    return items.get(position);
  }

  public List<OrderGroup> getItems() {
    // Read-only view; changes go through addItem, addItems, moveItem, removeItem or clearItems.
    return Collections.unmodifiableList(items);
  }

  public void clearItems() {
    items.clear();
    notifyDataSetChanged();
  }

  public void addItem(OrderGroup group) {
    // Inserting through findInsertIndex keeps delivery-time order and notifies only the inserted
    // position.
    int index = findInsertIndex(items, group);
    items.add(index, group);
    notifyItemInserted(index);
  }

  public void moveItem(int from, int to) {
    notifyItemChanged(from);
    OrderGroup item = items.get(from);
    items.remove(from);
    items.add(to, item);
    notifyItemMoved(from, to);
  }

  /**
   * Returns the index of the first group whose first entry is delivered after the new group's
   * first entry, or the list size when there is none. Groups with no entries are skipped, and ties
   * go after existing groups. Example: times 10:00 and 12:00 with a new group at 11:00 give index
   * 1. The new group must have at least one entry.
   */
  public static int findInsertIndex(List<OrderGroup> items, OrderGroup item2) {
    int index = 0;
    for (; index < items.size(); ++index) {
      List<OrderEntry> orderEntryList = items.get(index).getOrders();

      if (orderEntryList.size() > 0) {
        if (orderEntryList.get(0).getDeliveryTime().isAfter(item2.getOrders().get(0).getDeliveryTime())) {
          break;
        }
      }
    }
    return index;
  }

  public void addItems(Collection<OrderGroup> newItems) {
    // Appended groups are not sorted; the notification covers the range from the old size onward.
    int start = items.size();
    items.addAll(newItems);
    notifyItemRangeInserted(start, newItems.size());
  }

  public void removeItem(int position) {
    items.remove(position);
    notifyItemRemoved(position);
  }

  /**
   * Sets the shared calendar to midnight at the start of the next day. Example: 15:30 on day D
   * becomes D+1 00:00:00.000.
   */
  void setCalendarToTomorrow() {
    calendar.setTimeInMillis(System.currentTimeMillis());
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    calendar.add(Calendar.DAY_OF_MONTH, 1);
  }

  /**
   * Builds a two-line unavailability message for a local cart with external delivery enabled.
   * Otherwise it formats the entry's delivery slot as a day label, a date and a start-to-end time
   * range. The entry's delivery interval must be non-null on that path.
   */
  protected String getScheduleText(Context context, OrderEntry entry) {
    if (!cart.isRemote() &&
            RoomServiceHolder.getInstance().getRoomService().isExternalDeliveryEnabled()) {

      String title = context.getString(R.string.details_menu_not_available_title, entry.getMenu().getName());
      String explanation = context.getString(R.string.postmates_availability_explanation,
              availabilityFormatter.describe(entry.getMenu()));
      return title + "\n" + explanation;
    }
    TimeSlot interval = entry.getDeliveryInterval();
    Date date = interval.getTime();
    setCalendarToTomorrow();
    // Any time before tomorrow's midnight is labelled as today; later dates use the short weekday
    // name.
    String dateLabel = date.getTime() < calendar.getTimeInMillis() ? context
        .getString(R.string.pickers_today) : dayFormat.format(date);
    Context ctx = getFragment().getContext();
    return context.getString(R.string.cart_schedule, dateLabel, dateFormat.format(date),
        DeliveryTimeHelper.formatTime(ctx, date),
        DeliveryTimeHelper.formatTime(ctx, interval.getMaxTime()));
  }
}
