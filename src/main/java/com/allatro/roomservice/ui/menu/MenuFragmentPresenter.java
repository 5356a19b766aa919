/*
 * Binds MenuFragment to a MenuFragmentRequests built from the same host reference, with instances
 * coming only from the factory that create returns.
 */
package com.allatro.roomservice.ui.menu;

import java.util.List;

import com.allatro.api.v1.menu.Menu2;

public class MenuFragmentPresenter extends com.stanfy.enroscar.a.b.j<MenuFragment, MenuFragmentRequests> {

  private MenuFragmentPresenter(com.stanfy.enroscar.a.b.j.b_2<MenuFragment> ref) {
    super(new MenuFragmentRequests(ref), ref);
  }

  public static com.stanfy.enroscar.a.e_2<MenuFragmentPresenter, MenuFragment> create() {
    return new com.stanfy.enroscar.a.b.j.a_2() {
      @Override protected Object b(com.stanfy.enroscar.a.b.j.b_2 target) {
        return newPresenter(target);
      }

      protected MenuFragmentPresenter newPresenter(final com.stanfy.enroscar.a.b.j.b_2<MenuFragment> target) {
        return new MenuFragmentPresenter(target);
      }
    };
  }

  public void loadMenuList() {
    // Id 3002 matches getMenuListRequest in MenuFragmentRequests; the loader comes from loadMenu.
    b(3002, new com.stanfy.enroscar.a.b.b_2<List<Menu2>>() {
      @Override public com.stanfy.enroscar.a.b_2<List<Menu2>> a() {
        return g().loadMenu();
      }
    }, false);
  }

}
