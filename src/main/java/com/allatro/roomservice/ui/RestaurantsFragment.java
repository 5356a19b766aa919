/*
 * Loads restaurants from the local content provider, then either hands one straight to the
 * listener or shows them in a list. An empty or failed load starts one restaurant count request
 * per start, whose success reloads the restaurants. A second empty or failed result shows the
 * empty message. onActivityCreated wires the loader callbacks before the first load, and
 * emptyRequested, reset in onStart, records whether that retry has been used.
 */
package com.allatro.roomservice.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allatro.api.v1.menu.Restaurant;
import com.allatro.commons.views.MessagePanelAdapter;
import com.allatro.resources.R;
import com.allatro.roomservice.RoomServiceHolder;
import com.allatro.roomservice.data.Authority;
import com.allatro.roomservice.data.loader.RestaurantMapper;
import com.allatro.roomservice.data.tasks.MenuImportTask;
import com.stanfy.enroscar.views.StateView;

import java.util.Collections;
import java.util.List;

/**
 * A list of available restaurants in the app.
 */
public class RestaurantsFragment extends Fragment {

  /** Listener. */
  public static interface OnRestaurantSelectedListener {

    void onRestaurantSelected(Restaurant restaurant);

  }

  /** State view. */
  private StateView stateView;
  /** Recycler view. */
  private RecyclerView recyclerView;
  /** Listener. */
  private OnRestaurantSelectedListener listener;

  /** Loader. */
  RestaurantsLoader loader;

  /** Empty state requested. */
  private boolean emptyRequested;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_restaurants, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    recyclerView = (RecyclerView) com.stanfy.enroscar.views.a_2.a(view, R.id.restaurants_list);

    stateView = (StateView) com.stanfy.enroscar.views.a_2.a(view, R.id.restaurants_state_view);
    stateView.getStateHelper().a(2, new MessagePanelAdapter(null));
    stateView.getStateHelper().a(1, new MessagePanelAdapter(null));
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    loader = RestaurantsLoader.create().a(this).a(this).a();
    ((RestaurantsRequests) loader.f())
      .setCompletionListener(new Runnable() {
        @Override
        public void run() {
          stateView.b();
        }
      })
      .restaurantsRequest().a(new com.stanfy.enroscar.a.a_2<List<Restaurant>>() {
        @Override
        public void a(List<Restaurant> result) {
          showRestaurants(result);
        }
      }).b(new com.stanfy.enroscar.a.a_2<Throwable>() {
        @Override
        public void a(Throwable e) {
          RoomServiceHolder.getInstance().getRoomService().getAnalytics().logError("Failed to load restaurants", e);
          // A load failure takes the same path as an empty result, so it can start the count
          // request.
          showEmptyStateOrRetry();
        }
      }).a()
      .restaurantCountRequest().b(new com.stanfy.enroscar.a.a_2<Throwable>() {
        @Override
        public void a(Throwable e) {
          RoomServiceHolder.getInstance().getRoomService().getAnalytics().logError("Failed to import menu", e);
          // emptyRequested is already true when the count request runs, so its failure ends in the
          // empty message rather than another retry.
          showEmptyStateOrRetry();
        }
      }).a(new com.stanfy.enroscar.a.a_2<Integer>() {
        @Override
        public void a(Integer result) {
          // The count itself is ignored; the restaurants are queried again and the result passes
          // through showRestaurants.
          loader.reloadRestaurants();
        }
      });

    loader.loadRestaurants();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Resetting here gives every start of the fragment one new retry.
    emptyRequested = false;
  }

  private void showRestaurants(List<Restaurant> result) {
    if (result.isEmpty()) {
      showEmptyStateOrRetry();
      return;
    }

    // A single restaurant is selected at once; two or more may still go to a remembered one or to
    // the list.
    if (result.size() == 1) {
      selectRestaurant(result.get(0));
    } else {
      selectOrShowRestaurants(result);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    recyclerView = null;
  }

  /** Sets a handler. */
  public void setOnRestaurantSelectedListener(OnRestaurantSelectedListener handler) {
    this.listener = handler;
  }

  /*
   * Internals.
   */

  /**
   * Either selects last interacted restaurant or shows list. Used when there is more than one entry in the DB.
   */
  void selectOrShowRestaurants(List<Restaurant> restaurants) {
    // A restaurant whose internal id equals the selected restaurant id is opened directly. A
    // value of -1 or a missing listener always leads to the list.
    final long restaurantId = RoomServiceHolder.getInstance().getRoomService().getRestaurantId();
    if (restaurantId != -1 && listener != null) {
      for (Restaurant r : restaurants) {
        if (restaurantId == r.getInternalId()) {
          listener.onRestaurantSelected(r);
          return;
        }
      }
    }
    // Reached when no internal id matches, the id is -1 or no listener is set.
    showRestaurantList(restaurants);
    stateView.c();
  }

  /**
   * Shows list.
   */
  private void showRestaurantList(List<Restaurant> restaurants) {
    recyclerView.setHasFixedSize(true);
    // A new layout manager and adapter are created on each call, replacing any earlier list; the
    // adapter receives the same listener.
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);
    RestaurantsAdapter adapter = new RestaurantsAdapter(getActivity(), restaurants, listener);

    recyclerView.setAdapter(adapter);
  }

  /**
   * Selects specified restaurant.
   */
  private void selectRestaurant(Restaurant restaurant) {
    // No listener was provided.
    if (listener == null) {
      // With no listener this shows a one-entry list, since selectOrShowRestaurants skips the
      // lookup when listener is null.
      selectOrShowRestaurants(Collections.singletonList(restaurant));
    } else {
      listener.onRestaurantSelected(restaurant);
    }
  }

  void showEmptyStateOrRetry() {
    // The first call after onStart starts the restaurant count request; a later call shows the
    // empty message.
    if (emptyRequested) {
      stateView.setEmptyState(getString(R.string.empty_restaurant_data));
    } else { // this means that there is no any restaurant in the DB; initiate and wait for menu load
      emptyRequested = true;
      loader.loadRestaurantCount();
    }
  }

  com.stanfy.enroscar.a.b_2<List<Restaurant>> createRestaurantsLoader() {
    // The application context is used for the query and mapper, so they do not hold the activity.
    Context context = getContext().getApplicationContext();
    final boolean shouldLoadGenericData = RoomServiceHolder.getInstance().getRoomService().isGenericDataEnabled();

    // The selection is is_generic = 1 when generic data is enabled and is_generic = 0 otherwise,
    // so only one kind of restaurant is listed.
    return ((com.stanfy.enroscar.a.a.f_2) com.stanfy.enroscar.a.g.a(context)
        .a(Authority.Restaurant.getRestaurantsUri()).a(Authority.Restaurant.columns)
        .a("is_generic" + (shouldLoadGenericData ? " = 1" : " = 0")))
        .e(new RestaurantMapper(context)).a(AsyncTask.THREAD_POOL_EXECUTOR).a();
  }

  com.stanfy.enroscar.a.b_2<Integer> createMenuImportLoader() {
    return new MenuImportTask(null).importMenu(getContext());
  }

}
