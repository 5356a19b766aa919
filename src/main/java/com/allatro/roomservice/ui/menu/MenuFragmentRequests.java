/*
 * Request accessor for MenuFragment that wraps id 3002, the same id
 * MenuFragmentPresenter.loadMenuList starts under.
 */
package com.allatro.roomservice.ui.menu;

import java.util.List;

import com.allatro.api.v1.menu.Menu2;

public class MenuFragmentRequests extends com.stanfy.enroscar.a.b.e_2<MenuFragmentRequests> {

  public MenuFragmentRequests(com.stanfy.enroscar.a.b.j.b_2<MenuFragment> hostReference) {
    super(hostReference);
  }

  public com.stanfy.enroscar.a.b.h<List<Menu2>, MenuFragmentRequests> getMenuListRequest() {
    return new com.stanfy.enroscar.a.b.h<List<Menu2>, MenuFragmentRequests>(3002, this, false);
  }

}
