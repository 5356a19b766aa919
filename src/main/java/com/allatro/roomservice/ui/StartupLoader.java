/*
 * Applies the same pattern as RestaurantsLoader to StartupActivity: id 3000 carries an Integer
 * from createMenuImportLoader, and id 3001 a MenuLoadResult from createMenuLoader. reloadStatus
 * and reloadMenuItem pass only the id to the inherited a.
 */
package com.allatro.roomservice.ui;

import com.allatro.roomservice.ui.menu.MenuLoadResult;
import com.allatro.roomservice.ui.menu.TargetItem;
import com.stanfy.enroscar.a.b.j;

public class StartupLoader extends j<StartupActivity, StartupRequests> {

  static final int LOAD_STATUS = 3000;
  static final int LOAD_MENU = 3001;

  private StartupLoader(final j.b_2<StartupActivity> owner) {
    super(new StartupRequests(owner), owner);
  }

  public static com.stanfy.enroscar.a.e_2<StartupLoader, StartupActivity> create() {
    return new j.a_2<StartupLoader, StartupActivity>() {
      @Override
      protected StartupLoader b(final j.b_2<StartupActivity> owner) {
        return createLoader(owner);
      }

      protected StartupLoader createLoader(final j.b_2<StartupActivity> owner) {
        return new StartupLoader(owner);
      }
    };
  }

  public void loadStatus() {
    a(
        LOAD_STATUS,
        new com.stanfy.enroscar.a.b.b_2<Integer>() {
          @Override
          public com.stanfy.enroscar.a.b_2<Integer> a() {
            return ((StartupActivity) StartupLoader.this.g()).createMenuImportLoader();
          }
        },
        false
    );
  }

  public void reloadStatus() {
    a(LOAD_STATUS);
  }

  /**
   * The callback captures targetItem and targetId, so the activity receives them when it builds
   * the menu loader; the true flag matches the one in StartupRequests.menuRequest.
   */
  public void loadMenuItem(final TargetItem targetItem, final String targetId) {
    b(
        LOAD_MENU,
        new com.stanfy.enroscar.a.b.b_2<MenuLoadResult>() {
          @Override
          public com.stanfy.enroscar.a.b_2<MenuLoadResult> a() {
            return ((StartupActivity) StartupLoader.this.g()).createMenuLoader(targetItem, targetId);
          }
        },
        true
    );
  }

  public void reloadMenuItem() {
    a(LOAD_MENU);
  }

}
