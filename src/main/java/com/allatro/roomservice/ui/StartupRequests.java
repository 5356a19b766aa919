/*
 * Typed request objects for StartupLoader's ids: an Integer under LOAD_STATUS with false, a
 * MenuLoadResult under LOAD_MENU with true, matching the flags StartupLoader passes.
 */
package com.allatro.roomservice.ui;

import com.allatro.roomservice.ui.menu.MenuLoadResult;
import com.stanfy.enroscar.a.b.e_2;
import com.stanfy.enroscar.a.b.h;
import com.stanfy.enroscar.a.b.j;

public class StartupRequests extends e_2<StartupRequests> {

  public StartupRequests(final j.b_2<StartupActivity> owner) {
    super(owner);
  }

  public h<Integer, StartupRequests> statusRequest() {
    return new h<Integer, StartupRequests>(StartupLoader.LOAD_STATUS, this, false);
  }

  public h<MenuLoadResult, StartupRequests> menuRequest() {
    return new h<MenuLoadResult, StartupRequests>(StartupLoader.LOAD_MENU, this, true);
  }

}
