/*
 * Wraps the list of comments that the API returns under "_items". The array stays null when the
 * JSON lacks that key, and that null survives parceling. Each element is parceled with its own
 * class name, so the elements read back as TicketComment.
 */
package com.allatro.api.v1.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class TicketComments implements Parcelable {

  @SerializedName("_items")
  private TicketComment[] items;

  public TicketComments() {
  }

  /**
   * @return May return null if no items
   */
  public TicketComment[] getItems() {
    return items;
  }

  @Override
  public String toString() {
    // deepToString prints each comment through its own toString.
    return "TicketComments: {\n" +
      "  items=\"" + (items != null ? Arrays.deepToString(items) : "null") + "\"\n" +
      "}";
  }

  public static final Creator<TicketComments> CREATOR = new Creator<TicketComments>() {
    @Override
    public TicketComments createFromParcel(Parcel source) {
      return new TicketComments(source);
    }

    @Override
    public TicketComments[] newArray(int size) {
      return new TicketComments[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  TicketComments(Parcel source) {
    // readParcelableArray returns Parcelable[], which cannot be cast to TicketComment[] directly.
    // The elements are therefore cast and copied one by one into a new array, and a null array is
    // left as null.
    Parcelable[] parcelables = source.readParcelableArray(getClass().getClassLoader());
    if (parcelables != null) {
      items = new TicketComment[parcelables.length];
      for (int index = 0; index < parcelables.length; index ++) {
        items[index] = (TicketComment) parcelables[index];
      }
    }
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelableArray(items, flags);
  }
}
