/*
 * Carries the outcome of a menu lookup, surviving parcelling: local ids for menu, section and
 * item, the restaurant, and any error. Ids stay -1 until set, and hasTarget checks whether the
 * field for a given TargetItem was filled.
 */
package com.allatro.roomservice.ui.menu;

import android.os.Parcel;
import android.os.Parcelable;

import com.allatro.api.v1.menu.Restaurant;

public class MenuLoadResult implements Parcelable {

  private long menuId = -1;
  private long sectionId = -1;
  private long itemId = -1;
  private Restaurant restaurant;
  /**
   * Set only by a constructor; the no-argument one leaves it null.
   */
  private final Throwable error;

  public MenuLoadResult() {
    this.error = null;
  }

  public MenuLoadResult(Parcel in) {
    menuId = in.readLong();
    sectionId = in.readLong();
    itemId = in.readLong();
    restaurant = (Restaurant) in.readParcelable(Restaurant.class.getClassLoader());
    error = (Throwable) in.readSerializable();
  }

  public MenuLoadResult(Throwable e) {
    this.error = e;
  }

  public long getItemId() {
    return itemId;
  }

  public void setItemId(long itemId) {
    this.itemId = itemId;
  }

  public Restaurant getRestaurant() {
    return restaurant;
  }

  public void setRestaurant(Restaurant restaurant) {
    this.restaurant = restaurant;
  }

  public void setMenuId(long menuId) {
    this.menuId = menuId;
  }

  public long getMenuId() {
    return menuId;
  }

  public void setSectionId(long sectionId) {
    this.sectionId = sectionId;
  }

  public long getSectionId() {
    return sectionId;
  }

  public Throwable getError() {
    return error;
  }

  /**
   * A null target, an id still at -1, or a null restaurant for the requested level gives false;
   * for example an ITEM check with itemId 42 gives true even if no restaurant was found.
   */
  public boolean hasTarget(TargetItem target) {
    if (target == null) return false;
    switch (target) {
      case ITEM:
        return itemId != -1;
      case SECTION:
        return sectionId != -1;
      case MENU:
        return menuId != -1;
      case RESTAURANT:
        return restaurant != null;
    }
    return false;
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Field order must match the Parcel constructor: three longs, the restaurant, then the error as
   * Serializable.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(menuId);
    dest.writeLong(sectionId);
    dest.writeLong(itemId);
    dest.writeParcelable(restaurant, flags);
    dest.writeSerializable(error);
  }

  public static final Creator<MenuLoadResult> CREATOR = new Creator<MenuLoadResult>() {
    @Override public MenuLoadResult createFromParcel(Parcel in) {
      return new MenuLoadResult(in);
    }

    @Override public MenuLoadResult[] newArray(int size) {
      return new MenuLoadResult[size];
    }
  };
}
