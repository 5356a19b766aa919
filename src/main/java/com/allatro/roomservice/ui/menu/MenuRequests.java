/*
 * Request accessors for MenuActivity under ids 3003, 3004 and 3005, matching those
 * MenuActivityPresenter starts; the first two are built like MenuFragmentRequests' accessor, the
 * third comes from g.a as an Observable.
 */
package com.allatro.roomservice.ui.menu;

import rx.Observable;

public class MenuRequests extends com.stanfy.enroscar.a.b.e_2<MenuRequests> {

  public MenuRequests(com.stanfy.enroscar.a.b.j.b_2<MenuActivity> hostReference) {
    super(hostReference);
  }

  public com.stanfy.enroscar.a.b.h<Integer, MenuRequests> getRestaurantRequest() {
    return new com.stanfy.enroscar.a.b.h<Integer, MenuRequests>(3003, this, false);
  }

  public com.stanfy.enroscar.a.b.h<Integer, MenuRequests> getMenuRequest() {
    return new com.stanfy.enroscar.a.b.h<Integer, MenuRequests>(3004, this, false);
  }

  public Observable<MenuLoadResult> getItemRequest() {
    return com.stanfy.enroscar.a.b.g.a(3005, this, true);
  }

}
