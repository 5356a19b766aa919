/*
 * Cart screen for the storefront flow: it hides the toolbar title, shows a cart icon as the up
 * indicator, and ends itself when the user leaves or taps home.
 */
package com.allatro.roomservice.ui.generic;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import com.allatro.resources.R;
import com.allatro.roomservice.data.order.OrderProvider;
import com.allatro.roomservice.ui.cart.CartActivity;
import com.squareup.otto.Subscribe;

public class GenericCartActivity extends CartActivity {

  @Override protected void onCreate(final Bundle state) {
    super.onCreate(state);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_generic_cart);
    }
  }

  @Subscribe
  @Override public void updateOrder(OrderProvider.OrderChangedEvent event) {
    super.updateOrder(event);
  }

  @Override protected String getOrderId() {
    return getString(R.string.analytics_category_storefront);
  }

  @Override protected void onUserLeaveHint() {
    super.onUserLeaveHint();
    // Leaving closes the flow: on API 23 and above the whole task is removed, and below that this
    // activity and those beneath it with the same affinity are finished.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      finishAndRemoveTask();
    } else {
      finishAffinity();
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }
}
