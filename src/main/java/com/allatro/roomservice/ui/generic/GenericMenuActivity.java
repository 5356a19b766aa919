/*
 * Menu screen for a storefront restaurant passed in the intent: handleIntent stores the restaurant
 * and reloads menu data. Once the config loads, a generic restaurant is confirmed straight away,
 * while any other ends the screen through the error path. Opening the cart goes to
 * GenericCartActivity, and any other user departure closes this activity.
 */
package com.allatro.roomservice.ui.generic;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.allatro.api.v1.menu.Restaurant;
import com.allatro.resources.R;
import com.allatro.roomservice.RoomService;
import com.allatro.roomservice.RoomServiceHolder;
import com.allatro.roomservice.data.order.OrderProvider;
import com.allatro.roomservice.ui.menu.MenuActivity;
import com.allatro.roomservice.ui.menu.MenuLoadResult;
import com.squareup.otto.Subscribe;

public class GenericMenuActivity extends MenuActivity {

    private boolean openingCart = false;

    /**
     * Copies the original intent's extras and data but replaces its action and target class, and
     * through setFlags(0) drops every flag it carried.
     */
    public static Intent newIntent(Context context, Restaurant restaurant, Intent originalIntent) {
        return new Intent(originalIntent)
                .setAction(Intent.ACTION_VIEW)
                .setClass(context, GenericMenuActivity.class)
                .putExtra("restaurant", restaurant)
                .setFlags(0);
    }

    @Override
    protected void onCreate(Bundle state) {
        Intent intent = getIntent();

        super.onCreate(state);
        // Only on first creation; after recreation the restaurant was already stored and reloaded.
        if (state == null) {
            handleIntent(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        // openCart's startActivity also triggers onUserLeaveHint, so the flag lets that one call
        // pass without finishing; it is reset so a later departure still closes the screen.
        if (openingCart) {
            openingCart = false;
        } else {
            setupTitleView();
        }
    }

    /**
     * Ends the screen, also removing its task from recents on API 23 and above.
     */
    private void setupTitleView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    @Override
    protected void openCart() {
        openingCart = true;
        Intent intent = new Intent(this, GenericCartActivity.class);

        startActivity(intent);
    }

    @Override
    protected void showTargetError(Throwable e) {
        super.showTargetError(e);
        setupTitleView();
    }

    @Override
    protected void onMenuConfigLoaded(Restaurant menu) {
        // A null or non-generic restaurant goes to showTargetError, which finishes the activity.
        if (menu != null && menu.getIsGeneric()){
            onConfirm(null);
        } else {
            showTargetError(null);
        }
    }

    @Override
    protected void trackMenuImport() {
        // do nothing
    }

    private void handleIntent(Intent intent) {
        RoomService service = RoomServiceHolder.getInstance().getRoomService();
        Restaurant restaurant = intent.getParcelableExtra("restaurant");
        // Without the restaurant extra the activity fails at once with IllegalStateException.
        if (restaurant == null) {
            throw new IllegalStateException("Restaurant was not provided");
        }

        service.storeMenu(restaurant);
        service.getMenuDataSource().reload();
    }

    @Override
    protected void exitToHome() {
        RoomServiceHolder.getInstance().getRoomService().clearSession();
        finish();
    }

    @Override
    protected void showTarget(MenuLoadResult data) {
        getMenuFragment().restoreSelection(data, true);
    }

    /**
     * The refresh argument is ignored; the base load runs with false.
     */
    @Override
    protected void loadMenu(boolean refresh) {
        super.loadMenu(false);
    }

    @Subscribe
    @Override
    public void onOrderChanges(OrderProvider.OrderChangedEvent event) {
        super.onOrderChanges(event);
    }

    @Override protected String getOrderId() {
        return getString(R.string.analytics_category_storefront);
    }
}
