/*
 * Builds typed request objects for the ids of RestaurantsLoader: a restaurant list under
 * LOAD_RESTAURANTS and an Integer under LOAD_RESTAURANT_COUNT, both created with false.
 * setCompletionListener binds a Runnable to LOAD_RESTAURANTS only and returns this for chaining.
 */
package com.allatro.roomservice.ui;

import com.allatro.api.v1.menu.Restaurant;
import com.stanfy.enroscar.a.b.e_2;
import com.stanfy.enroscar.a.b.h;
import com.stanfy.enroscar.a.b.j;

import java.util.List;

public class RestaurantsRequests extends e_2<RestaurantsRequests> {

  public RestaurantsRequests(final j.b_2<RestaurantsFragment> owner) {
    super(owner);
  }

  public h<List<Restaurant>, RestaurantsRequests> restaurantsRequest() {
    return new h<List<Restaurant>, RestaurantsRequests>(RestaurantsLoader.LOAD_RESTAURANTS, this, false);
  }

  public RestaurantsRequests setCompletionListener(final Runnable completionListener) {
    a(RestaurantsLoader.LOAD_RESTAURANTS, completionListener);
    return this;
  }

  public h<Integer, RestaurantsRequests> restaurantCountRequest() {
    return new h<Integer, RestaurantsRequests>(RestaurantsLoader.LOAD_RESTAURANT_COUNT, this, false);
  }

}
