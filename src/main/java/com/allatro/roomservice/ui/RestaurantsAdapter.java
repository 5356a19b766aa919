/*
 * RecyclerView adapter that shows one item_restaurant row per Restaurant in the list it was given,
 * with the title as text and images loaded by the shared image loader as view backgrounds.
 * onBindViewHolder stores the bound Restaurant as the row's tag, and each holder, being its row's
 * click listener, reads that tag back on click and passes it to the listener. The list is kept by
 * reference, so getItemCount reflects later changes to it.
 */
package com.allatro.roomservice.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allatro.api.v1.menu.Restaurant;
import com.allatro.resources.R;
import com.allatro.roomservice.RoomServiceHolder;
import com.allatro.roomservice.data.format.BitmapHelper;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.stanfy.enroscar.views.a_2;

import java.util.List;

public class RestaurantsAdapter extends RecyclerView.Adapter<RestaurantsAdapter.RestaurantViewHolder> {

  private final Context context;

  private final List<Restaurant> restaurants;

  private final RestaurantsFragment.OnRestaurantSelectedListener listener;

  public RestaurantsAdapter(final Context context, final List<Restaurant> restaurants, final RestaurantsFragment.OnRestaurantSelectedListener listener) {
    this.context = context;
    this.restaurants = restaurants;
    this.listener = listener;
  }

  @Override
  public RestaurantViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_restaurant, parent, false);
    return new RestaurantsAdapter.RestaurantViewHolder(view, listener);
  }

  @Override
  public void onBindViewHolder(final RestaurantViewHolder holder, final int position) {
    Restaurant restaurant = restaurants.get(position);

    // The tag is replaced on every bind, so a recycled row reports the restaurant it currently
    // shows when clicked.
    holder.itemView.setTag(restaurant);
    holder.titleView.setText(restaurant.getName());

    // Orientation is checked at each bind: in landscape the landscape background URL goes to the
    // whole row, otherwise the portrait one; the logo view also gets its image as a background.
    loadBackgroundImage(isLandscape() ? restaurant.getLandscapeBackground() : restaurant.getPortraitBackground(), holder.itemView);
    loadBackgroundImage(restaurant.getImage(), holder.logoView);
  }

  @Override
  public int getItemCount() {
    return restaurants.size();
  }

  private void loadBackgroundImage(final String url, final View backgroundView) {
    RoomServiceHolder.getInstance().getRoomService().getImageLoader().displayImage(url, new BackgroundImageAware(backgroundView));
  }

  private boolean isLandscape() {
    return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
  }

  /**
   * Sends loaded images to setBackground instead of an image source, so any View, not only an
   * ImageView, can be the target; bitmaps are first wrapped into a Drawable by BitmapHelper with
   * the view's resources.
   */
  private static final class BackgroundImageAware extends ViewAware {

    public BackgroundImageAware(final View view) {
      super(view);
    }

    @Override
    protected void setImageDrawableInto(final Drawable drawable, final View view) {
      view.setBackground(drawable);
    }

    @Override
    protected void setImageBitmapInto(final Bitmap bitmap, final View view) {
      view.setBackground(BitmapHelper.toDrawable(bitmap, view.getResources()));
    }

  }

  static class RestaurantViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TextView titleView;
    private final View logoView;

    private final RestaurantsFragment.OnRestaurantSelectedListener clickListener;

    public RestaurantViewHolder(final View view, final RestaurantsFragment.OnRestaurantSelectedListener clickListener) {
      super(view);
      view.setOnClickListener(this);

      this.titleView = a_2.a(view, R.id.restaurant_title);
      this.logoView = a_2.a(view, R.id.restaurant_logo);
      this.clickListener = clickListener;
    }

    @Override
    public void onClick(final View v) {
      // The listener may be null; then clicks are ignored.
      if (this.clickListener != null) {
        // Relies on onBindViewHolder having set the Restaurant tag on this row.
        Restaurant restaurant = (Restaurant) v.getTag();
        this.clickListener.onRestaurantSelected(restaurant);
      }
    }
  }
}
