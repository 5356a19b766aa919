/*
 * Insertion-ordered map from each customization to its saved selections, made parcelable so it can
 * travel in a fragment argument bundle. Its order sets the group order in ForcedModifiersFragment.
 */
package com.allatro.roomservice.ui.options;

import android.os.Parcel;
import android.os.Parcelable;

import com.allatro.api.v1.menu.MenuItemCustomization;
import com.allatro.roomservice.data.order.SelectedCustomization;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OptionSelections extends LinkedHashMap<MenuItemCustomization, List<SelectedCustomization>> implements Parcelable {

  public OptionSelections() { }

  /**
   * Reads the layout writeToParcel writes: a pair count, then for each pair the customization
   * followed by its typed list. A list written as null comes back null, which keeps the meaning
   * "load defaults".
   */
  private OptionSelections(Parcel parcel) {
    int pairCount = parcel.readInt();
    for (int i=0; i<pairCount; i++) {
      put(parcel.<MenuItemCustomization>readParcelable(MenuItemCustomization.class.getClassLoader()),
        parcel.createTypedArrayList(SelectedCustomization.CREATOR));
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * The pair count must come first, because the reading constructor uses it to know how many pairs
   * to read.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(size());
    for (Map.Entry<MenuItemCustomization, List<SelectedCustomization>> entry : entrySet()) {
      dest.writeParcelable(entry.getKey(), 0);
      dest.writeTypedList(entry.getValue());
    }
  }

  public static final Parcelable.Creator<OptionSelections> CREATOR = new Parcelable.Creator<OptionSelections>() {

    public OptionSelections createFromParcel(Parcel source) {
      return new OptionSelections(source);
    }

    public OptionSelections[] newArray(int size) {
      return new OptionSelections[size];
    }
  };

}
