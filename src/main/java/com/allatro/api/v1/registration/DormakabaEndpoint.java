/*
 * Carries the token that RegistrationApi returns from the second registration call, read by Gson
 * from its one JSON key and copied across Android parcels as a single string.
 */
package com.allatro.api.v1.registration;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DormakabaEndpoint implements Parcelable {
  /**
   * Stays null if the reply lacks the key, and writeString and readString carry that null through
   * a parcel.
   */
  @SerializedName("dormakaba_token")
  private String dormakabaToken;

  public String getDormakabaToken() {
    return dormakabaToken;
  }

  @Override
  public String toString() {
    return "DormakabaEndpoint: {\n" +
        "  dormakabaToken=\""+dormakabaToken+"\"\n" +
        "}";
  }

  @SuppressWarnings("PMD.UnnecessaryConstructor")
  public DormakabaEndpoint() {
    // Default constructor
  }

  /**
   * Must read exactly what writeToParcel writes, which is one string.
   */
  DormakabaEndpoint (Parcel source) {
    dormakabaToken = source.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(dormakabaToken);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Looked up by name when Android unparcels this type; its callbacks just call the helpers.
   */
  public static final Parcelable.Creator<DormakabaEndpoint> CREATOR = new Parcelable.Creator<DormakabaEndpoint>() {
    @Override
    public DormakabaEndpoint createFromParcel(Parcel parcel) {
      return parseFromParcel(parcel);
    }

    @Override
    public DormakabaEndpoint[] newArray(int size) {
      return createArray(size);
    }

    public DormakabaEndpoint parseFromParcel(Parcel source) {
      return new DormakabaEndpoint(source);
    }

    public DormakabaEndpoint[] createArray(int size) {
      return new DormakabaEndpoint[size];
    }

  };
}
