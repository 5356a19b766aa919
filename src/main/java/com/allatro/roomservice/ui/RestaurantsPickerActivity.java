/*
 * Hosts RestaurantsFragment inside the shared content view and reacts to a selection by saving the
 * restaurant's menu and opening MenuActivity. The picker then finishes, so Back from the menu does
 * not return to it.
 */
package com.allatro.roomservice.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.allatro.api.v1.menu.Restaurant;
import com.allatro.commons.ContentViewProvider;
import com.allatro.commons.activity.BaseActivity;
import com.allatro.resources.R;
import com.allatro.roomservice.RoomService;
import com.allatro.roomservice.RoomServiceHolder;
import com.allatro.roomservice.ui.menu.MenuActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Used in case there is more than one menu selection.
 */
public class RestaurantsPickerActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final ContentViewProvider contentViewProvider = getController().getContentViewProvider();

    // The layout is inflated into the controller's content view rather than set with
    // setContentView.
    LayoutInflater.from(this).inflate(R.layout.activity_restaurants, contentViewProvider.getContentView());

    // The fragment comes from the layout just inflated, so the layout must declare it under
    // restaurants_fragment.
    final RestaurantsFragment fragment = (RestaurantsFragment) getSupportFragmentManager().findFragmentById(R.id.restaurants_fragment);
    fragment.setOnRestaurantSelectedListener(new RestaurantSelectionHandler());
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Screen tracking runs on every resume, not only on first creation.
    RoomServiceHolder.getInstance().getRoomService().getAnalytics().trackScreen(this);
  }

  /*
   * Internals.
   */

  void openMenuAndFinish() {
    startActivity(new Intent(this, MenuActivity.class));
    finish();
  }

  /**
   * Handles restaurant selection.
   */
  private class RestaurantSelectionHandler implements RestaurantsFragment.OnRestaurantSelectedListener {

    @Override
    public void onRestaurantSelected(Restaurant restaurant) {
      final RoomService roomService = RoomServiceHolder.getInstance().getRoomService();

      // A null selection still opens the menu but leaves the stored menu as it was.
      if (restaurant != null) {
        roomService.storeMenu(restaurant);
      }

      openMenuAndFinish();
    }

  }

}
