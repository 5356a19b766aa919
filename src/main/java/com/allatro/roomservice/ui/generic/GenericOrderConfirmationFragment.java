/*
 * Confirmation dialog for ordering one storefront item. newInstance packs the item, menu,
 * restaurant and delivery slot into arguments and adds the fragment, and onViewCreated builds a
 * preview Order to fill the charge and total rows. Pressing place order checks the payment choice,
 * builds the final Order and passes it to the OrderPlacedListener that GenericItemActivity sets.
 * It then adds that order to the cart and dismisses both this dialog and the item details dialog.
 * Cancel only dismisses this dialog.
 */
package com.allatro.roomservice.ui.generic;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.allatro.android.data.time.TimeSlot;
import com.allatro.api.v1.menu.Menu2;
import com.allatro.api.v1.menu.PaymentMethod;
import com.allatro.api.v1.menu.Restaurant;
import com.allatro.resources.R;
import com.allatro.roomservice.data.format.CurrencyFormatter;
import com.allatro.roomservice.data.order.Order;
import com.allatro.roomservice.data.order.OrderEntry;
import com.allatro.roomservice.data.order.OrderItem;
import com.allatro.roomservice.data.order.OrderTotals;
import com.allatro.roomservice.ui.OrderHelper;
import com.allatro.roomservice.ui.PaymentMethodBinder;
import com.allatro.roomservice.ui.menu.DetailsDialog;

import java.text.NumberFormat;

public class GenericOrderConfirmationFragment extends DetailsDialog {

    /**
     * Set by the host on attach; while it is null, place order creates no order but still
     * dismisses the dialogs.
     */
    private OrderPlacedListener orderPlacedListener;

    public static GenericOrderConfirmationFragment newInstance(FragmentManager manager, final OrderItem item,
                                                               final Menu2 menu, final Restaurant r,
                                                               final TimeSlot deliveryTime) {

        GenericOrderConfirmationFragment frag = (GenericOrderConfirmationFragment) new GenericOrderConfirmationFragment();
        FragmentTransaction transaction = manager.beginTransaction();

        Bundle args = new Bundle();
        args.putParcelable("item", item);
        args.putParcelable("menu", menu);
        args.putParcelable("restaurant", r);
        args.putParcelable("delivery", deliveryTime);
        // Display arguments need the item's menu entry; when it is set, r must be non-null for the
        // currency, and the name reads e.g. "Soup - $4.50" for item name "Soup" and a formatted
        // total of "$4.50".
        if (item.getItem() != null) {
            String priceWithCurrency = CurrencyFormatter.forCurrency(r.getCurrency()).format(item.getTotalPrice());
            args.putString("name", item.getItemName() + " - " + priceWithCurrency);
            args.putString("desc", item.getItem().getDescription());
            args.putString("warning", item.getItem().getWarning());
            args.putString("image", item.getItem().getImage());
        }

        frag.setArguments(args);
        // commitAllowingStateLoss lets this run even after state is saved, in which case the added
        // fragment may be missing when the activity is restored.
        transaction.add(frag, "GenericItemConfirmationFragment");
        transaction.commitAllowingStateLoss();
        return frag;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Bundle args = getArguments();
        final Menu2 item = args.getParcelable("menu");
        final OrderItem orderItem = args.getParcelable("item");
        final Restaurant r = args.getParcelable("restaurant");
        final TimeSlot deliveryTime = args.getParcelable("delivery");

        // Delivery time may be null; menu, item and restaurant are required.
        if (item == null || orderItem == null || r == null) {
            throw new IllegalStateException("Not all fragment arguments are set");
        }

        // The preview order has no payment method; it only feeds the totals shown before the user
        // picks one.
        Order ord = createOrder(r, item, orderItem, null, deliveryTime);

        final OrderTotals totals = OrderTotals.summarize(ord);

        NumberFormat fmt = CurrencyFormatter.forCurrency(r.getCurrency());

        TextView serviceChargeTV = (TextView) com.stanfy.enroscar.views.a_2.a(view, R.id.cart_service_charge);
        TextView deliveryTV = (TextView) com.stanfy.enroscar.views.a_2.a(view, R.id.cart_delivery);
        TextView affiliateChargeTV = (TextView) com.stanfy.enroscar.views.a_2.a(view, R.id.cart_affiliate_charge);
        TextView salesTaxTV = (TextView) com.stanfy.enroscar.views.a_2.a(view, R.id.cart_sales_tax);
        TextView menuTotalTV = (TextView) com.stanfy.enroscar.views.a_2.a(view, R.id.cart_menu_total);

        // Service, delivery and affiliate rows show only for amounts above zero; the sales tax row
        // also shows a zero amount when the order has sales tax enabled.
        showAmount(fmt, totals.getServiceSum(), serviceChargeTV);
        showAmount(fmt, totals.getDeliverySum(), deliveryTV);
        showAmount(fmt, totals.getAffiliateSum(), affiliateChargeTV);
        showAmountOrHide(fmt, totals.getSalesTax(), ord.isSalesTaxEnabled(), salesTaxTV);
        menuTotalTV.setText(fmt.format(totals.getTotalSum()));

        // The excludes-taxes note appears only when there is no sales tax value at all, so a zero
        // tax hides it.
        com.stanfy.enroscar.views.a_2.a(view, R.id.excludes_taxes).setVisibility((totals.getSalesTax() == null) ? View.VISIBLE : View.GONE);

        final RadioGroup paymentMethodGroup = (RadioGroup) com.stanfy.enroscar.views.a_2.a(view, R.id.cart_payment_method);
        // When this is false no selection is required and the order carries no payment method.
        final boolean hasPaymentMethods = PaymentMethodBinder
                .bindPaymentMethods(paymentMethodGroup, r.getPaymentMethods());

        com.stanfy.enroscar.views.a_2.a(view, R.id.generic_item_place_order)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderPlacedListener != null) {
                            PaymentMethod method = null;
                            // With methods bound a choice is mandatory: if no radio is checked, a
                            // toast shows and the click returns with the dialog still open; a
                            // checked radio's tag holds its PaymentMethod.
                            if (hasPaymentMethods) {
                                int checkedId = paymentMethodGroup.getCheckedRadioButtonId();
                                if (checkedId != -1) {
                                    method = (PaymentMethod) paymentMethodGroup.findViewById(checkedId).getTag();
                                } else {
                                    Toast.makeText(GenericOrderConfirmationFragment.this.getContext(),
                                            R.string.cart_payment_method_error, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }

                            // A fresh order is built instead of reusing the preview so that it
                            // carries the chosen method.
                            Order order = createOrder(r, item, orderItem, method, deliveryTime);
                            orderPlacedListener.onOrderPlaced(order);
                            OrderHelper.addOrderToCart(getContext(), order, R.string.analytics_category_storefront);
                        }

                        // The item details dialog is closed too, so the whole item flow ends after
                        // place order.
                        MenuItemDetailsFragment detailsFragment = (MenuItemDetailsFragment) getActivity()
                                .getSupportFragmentManager().findFragmentByTag("MenuItemDetails");
                        if (detailsFragment != null) {
                            detailsFragment.dismiss();
                        }

                        GenericOrderConfirmationFragment.this.dismiss();

                    }
                });

        com.stanfy.enroscar.views.a_2.a(view, R.id.generic_item_cancel_order)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GenericOrderConfirmationFragment.this.dismiss();
                    }
                });
    }

    /**
     * Wraps one item in a new Order for r. The delivery interval goes on the first menu entry,
     * which addItem must have created, since get(0) throws on an empty list and the cast expects
     * an OrderEntry.
     */
    public Order createOrder(Restaurant r, Menu2 menu, OrderItem item,
                             PaymentMethod method, TimeSlot deliveryTime) {
        Order ord = new Order(r, getContext());
        ord.addItem(menu, item);
        if (method != null) {
            ord.setPaymentMethod(method.getValue());
        }
        ((OrderEntry) ord.getMenus().get(0)).setDeliveryInterval(deliveryTime);
        return ord;
    }

    /**
     * Fee rows show only positive amounts; null or zero hides the row.
     */
    private void showAmount(NumberFormat fmt, Float value, TextView tv) {
        showAmountOrHide(fmt, value, false, tv);
    }

    /**
     * Shows the amount, or hides the label before the view, the view itself and the view after it.
     */
    private void showAmountOrHide(NumberFormat fmt, Float value, boolean settingEnabled, TextView tv) {
        // For example, 0.0 with settingEnabled false hides the row, 0.0 with it true shows the
        // formatted zero, and null always hides it. Hiding requires a label sibling right before
        // tv; the separator after it is optional.
        if (value != null && (value > 0 || settingEnabled)) {
            tv.setText(fmt.format(value));
        } else {
            View container = (View) tv.getParent();
            int pos = ((ViewGroup) container).indexOfChild(tv);
            ((ViewGroup) container).getChildAt(pos - 1).setVisibility(View.GONE);
            ((ViewGroup) container).getChildAt(pos).setVisibility(View.GONE);
            View sep = ((ViewGroup) container).getChildAt(pos + 1);
            if (sep != null) {
                sep.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.generic_confirmation;
    }

    public void setOrderPlacedListener(OrderPlacedListener orderPlacedListener) {
        this.orderPlacedListener = orderPlacedListener;
    }

    public interface OrderPlacedListener {

        void onOrderPlaced(Order order);
    }
}
