/*
 * Supplies the two observables GenericItemActivity zips; each is obtained with the same number
 * GenericItemPresenter passes for the matching query, 3014 for the menu and 3015 for the menu item
 * details.
 */
package com.allatro.roomservice.ui.generic;

import com.allatro.api.v1.menu.Menu2;
import com.allatro.api.v1.menu.MenuItem2;
import com.stanfy.enroscar.a.b.g;
import com.stanfy.enroscar.a.b.j;

import rx.Observable;

public class GenericItemLoaders extends com.stanfy.enroscar.a.b.e_2<GenericItemLoaders> {

  public GenericItemLoaders(j.b_2<GenericItemActivity> builder) {
    super(builder);
  }

  public Observable<Menu2> menuItemLoader() {
    return g.a(3014, this, false);
  }

  public Observable<MenuItem2> menuItemDetailsLoader() {
    return g.a(3015, this, false);
  }

}
