/*
 * Runs restaurant loads for a RestaurantsFragment under two ids. Instances come only from the
 * create() factory, whose override of b hands the owner to the private constructor, which also
 * builds the matching RestaurantsRequests. Each load method passes an id and a callback whose a()
 * casts g() to RestaurantsFragment and asks it for a loader, so the fragment must provide
 * createRestaurantsLoader and createMenuImportLoader. loadRestaurants and reloadRestaurants differ
 * only in calling the inherited a rather than b.
 */
package com.allatro.roomservice.ui;

import com.allatro.api.v1.menu.Restaurant;
import com.stanfy.enroscar.a.b.j;

import java.util.List;

public class RestaurantsLoader extends j<RestaurantsFragment, RestaurantsRequests> {

  /**
   * Package-private so RestaurantsRequests can use the same ids.
   */
  static final int LOAD_RESTAURANTS = 3010;
  static final int LOAD_RESTAURANT_COUNT = 3011;

  private RestaurantsLoader(final j.b_2<RestaurantsFragment> owner) {
    super(new RestaurantsRequests(owner), owner);
  }

  public static com.stanfy.enroscar.a.e_2<RestaurantsLoader, RestaurantsFragment> create() {
    return new j.a_2<RestaurantsLoader, RestaurantsFragment>() {
      @Override
      protected RestaurantsLoader b(final j.b_2<RestaurantsFragment> owner) {
        return createLoader(owner);
      }

      protected RestaurantsLoader createLoader(final j.b_2<RestaurantsFragment> owner) {
        return new RestaurantsLoader(owner);
      }
    };
  }

  public void loadRestaurants() {
    a(
      LOAD_RESTAURANTS,
      new com.stanfy.enroscar.a.b.b_2<List<Restaurant>>() {
        @Override
        public com.stanfy.enroscar.a.b_2<List<Restaurant>> a() {
          return ((RestaurantsFragment) RestaurantsLoader.this.g()).createRestaurantsLoader();
        }
      },
      false
    );
  }

  public void reloadRestaurants() {
    b(
      LOAD_RESTAURANTS,
      new com.stanfy.enroscar.a.b.b_2<List<Restaurant>>() {
        @Override
        public com.stanfy.enroscar.a.b_2<List<Restaurant>> a() {
          return ((RestaurantsFragment) RestaurantsLoader.this.g()).createRestaurantsLoader();
        }
      },
      false
    );
  }

  /**
   * The count result is an Integer from the fragment's createMenuImportLoader, kept under its own
   * id.
   */
  public void loadRestaurantCount() {
    b(
        LOAD_RESTAURANT_COUNT,
        new com.stanfy.enroscar.a.b.b_2<Integer>() {
          @Override
          public com.stanfy.enroscar.a.b_2<Integer> a() {
            return ((RestaurantsFragment) RestaurantsLoader.this.g()).createMenuImportLoader();
          }
        },
        false
    );
  }

}
