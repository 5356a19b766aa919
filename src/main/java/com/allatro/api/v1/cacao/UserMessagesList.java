/*
 * Wraps the array under the "data" key of the reply to MessagesApi.messages, and copies it across
 * Android parcels as a parcelable array.
 */
package com.allatro.api.v1.cacao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class UserMessagesList implements Parcelable {
  @SerializedName("data")
  private UserMessage[] data;

  public UserMessage[] getData() {
    return data;
  }

  @Override
  public String toString() {
    // deepToString prints each UserMessage through its own toString.
    return "UserMessagesList: {\n" +
        "  data=\""+(data != null ? Arrays.deepToString(data) : "null")+"\"\n" +
        "}";
  }

  @SuppressWarnings("PMD.UnnecessaryConstructor")
  public UserMessagesList() {
    // Default constructor
  }

  UserMessagesList(Parcel source) {
    // Returns Parcelable[], not UserMessage[], so each element is cast below; the class loader
    // resolves UserMessage's creator.
    Parcelable[] parcelables = source.readParcelableArray(getClass().getClassLoader());
    // A null array written by writeToParcel stays null here, while an empty one becomes an empty
    // array.
    if (parcelables != null) {
      data = new UserMessage[parcelables.length];

      for (int i = 0; i < parcelables.length; i++) {
        data[i] = (UserMessage) parcelables[i];
      }
    }
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Each element is written with its class name, and a null data field writes a null marker.
    dest.writeParcelableArray(data, flags);
  }

  @Override
  public int describeContents() {
    return 0;
  }
  public static final Parcelable.Creator<UserMessagesList> CREATOR = new Parcelable.Creator<UserMessagesList>() {
    @Override
    public UserMessagesList createFromParcel(Parcel parcel) {
      return parseFromParcel(parcel);
    }

    @Override
    public UserMessagesList[] newArray(int size) {
      return createArray(size);
    }

    public UserMessagesList parseFromParcel(Parcel source) {
      return new UserMessagesList(source);
    }

    public UserMessagesList[] createArray(int size) {
      return new UserMessagesList[size];
    }
  };
}
