/*
 * Cart screen for editing an existing order, identified by the last path segment of the intent's
 * data URI. It reuses CartActivity, but it deletes the menu data source's order on first creation,
 * adds an EditableCartFragment that receives the order id, hides Up, and offers a cancel action
 * that opens a confirmation screen. It finishes on the home button, on a confirmed cancel, on
 * leaving the screen unless a cancel confirmation was started, and on a new intent for a different
 * order, which it relaunches.
 */
package com.allatro.roomservice.ui.cart;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.allatro.core.R;
import com.allatro.roomservice.RoomServiceHolder;
import com.allatro.roomservice.data.link.OrderLinks;
import com.allatro.roomservice.data.order.OrderProvider;
import com.allatro.roomservice.ui.ConfirmCancelOrderActivity;

public class EditableCartActivity extends CartActivity {

    /**
     * Set when the cancel confirmation is started, because starting it also triggers
     * onUserLeaveHint, which would otherwise finish this activity.
     */
    private boolean cancelRequested = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This overrides the parent's choice, so Up stays hidden even when a parent activity is
        // declared.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        if (savedInstanceState == null) {
            // Runs after super.onCreate, so the cart-opened count was read before the order was
            // deleted.
            RoomServiceHolder.getInstance().getRoomService().getMenuDataSource().delete();
        }
    }

    @Override
    protected CartFragment createCartFragment(final Bundle savedInstanceState) {
        EditableCartFragment cartFragment;
        cartFragment = new EditableCartFragment();
        final Bundle args = new Bundle(1);
        // Stored under "order_id"; the value is null when the intent has no data.
        args.putString("order_id", getTicketId());
        cartFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.cart_menu_list_fragment, cartFragment).commit();
        return cartFragment;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.cart_cancel) {
            cancelRequested = true;
            startActivityForResult(
                    new Intent(this, ConfirmCancelOrderActivity.class)
                            .setData(OrderLinks.buildOrderUri(getTicketId())),
                    REQUEST_CONFIRM_CANCEL);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A separate code from the parent's 10, so login results still go through
     * super.onActivityResult.
     */
    private static final int REQUEST_CONFIRM_CANCEL = 123;

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == REQUEST_CONFIRM_CANCEL) {
            // Only RESULT_OK finishes, unlike the parent's login handling, which finishes on any
            // result except a cancel.
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @com.squareup.otto.Subscribe
    @Override
    public void updateOrder(final OrderProvider.OrderChangedEvent e) {
        super.updateOrder(e);
    }

    @Override
    protected String getOrderId() {
        // A remote data source is tracked as the storefront category, and a local one as dining.
        if (RoomServiceHolder.getInstance().getRoomService().getMenuDataSource().isRemote()) {
            return getString(R.string.analytics_category_storefront);
        }
        return getString(R.string.analytics_category_dining);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // The same URI keeps this screen. A different one, such as .../42 followed by .../43,
        // finishes it and starts a fresh copy with the class set explicitly.
        if (intent.getData() != null && !intent.getData().equals(getIntent().getData())) {
            finish();
            startActivity(new Intent(intent).setClass(this, EditableCartActivity.class));
        }
    }

    String getTicketId() {
        // Data ending in .../orders/42 gives "42"; without data the result is null.
        return getIntent().getData() == null ? null : getIntent().getData().getLastPathSegment();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        // A cancel request covers one leave only and is cleared; any other leave finishes the
        // screen.
        if (cancelRequested) {
            cancelRequested = false;
        } else {
            finish();
        }
    }

}
