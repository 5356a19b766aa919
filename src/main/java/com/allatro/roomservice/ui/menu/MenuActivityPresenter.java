/*
 * Binds MenuActivity to a MenuRequests built from the same host reference and starts work under
 * fixed ids: 3003 with createItemsLoader, 3004 with createCountLoader, and 3005 with the
 * Observable from loadTargetItem. These are the same ids MenuRequests uses for its requests.
 */
package com.allatro.roomservice.ui.menu;

import rx.Observable;

public class MenuActivityPresenter extends com.stanfy.enroscar.a.b.j<MenuActivity, MenuRequests> {

  
  /**
   * Private; instances come only from the factory that create returns.
   */
  private MenuActivityPresenter(com.stanfy.enroscar.a.b.j.b_2<MenuActivity> ref) {
    super(new MenuRequests(ref), ref);
  }

  public static com.stanfy.enroscar.a.e_2<MenuActivityPresenter, MenuActivity> create() {
    return new com.stanfy.enroscar.a.b.j.a_2() {
      @Override protected Object b(com.stanfy.enroscar.a.b.j.b_2 target) {
        return newPresenter(target);
      }
      protected MenuActivityPresenter newPresenter(final com.stanfy.enroscar.a.b.j.b_2<MenuActivity> target) {
        return new MenuActivityPresenter(target);
      }
    };
  }

  public void loadRestaurant() {
    a(3003, new com.stanfy.enroscar.a.b.b_2<Integer>() {
      @Override public com.stanfy.enroscar.a.b_2<Integer> a() {
        return g().createItemsLoader();
      }
    }, false);
  }

  public void loadMenus() {
    a(3004, new com.stanfy.enroscar.a.b.b_2<Integer>() {
      @Override public com.stanfy.enroscar.a.b_2<Integer> a() {
        return g().createCountLoader();
      }
    }, false);
  }

  /**
   * Same id and loader as loadMenus, but passed to b rather than a.
   */
  public void reloadMenus() {
    b(3004, new com.stanfy.enroscar.a.b.b_2<Integer>() {
      @Override public com.stanfy.enroscar.a.b_2<Integer> a() {
        return g().createCountLoader();
      }
    }, false);
  }

  public void selectTarget(final TargetItem target, final String key) {
    // The Observable comes from the captured target and key, and the final flag is true, unlike
    // the other calls.
    b(3005, new com.stanfy.enroscar.a.b.f_2<MenuLoadResult>() {
      @Override
      protected Observable<MenuLoadResult> b() {
        return g().loadTargetItem(target, key);
      }
    }, true);
  }

  public void cancelTarget() {
    a(3005);
  }

}
