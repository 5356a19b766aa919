/*
 * Carries the invitation code that RegistrationApi returns after registering an app install, read
 * by Gson from its single JSON key and copied across Android parcels as one string.
 */
package com.allatro.api.v1.registration;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AssaAbloyEndpoint implements Parcelable {
  /**
   * Null when the reply omits the key, and the parcel keeps that null.
   */
  @SerializedName("assa_abloy_invitation_code")
  private String assaAbloyInvitationCode;

  public String getAssaAbloyInvitationCode() {
    return assaAbloyInvitationCode;
  }

  @Override
  public String toString() {
    return "AssaAbloyEndpoint: {\n" +
        "  assaAbloyInvitationCode=\""+assaAbloyInvitationCode+"\"\n" +
        "}";
  }

  @SuppressWarnings("PMD.UnnecessaryConstructor")
  public AssaAbloyEndpoint() {
    // Default constructor
  }

  /**
   * Holds a single string, so the only ordering rule is that writeToParcel writes exactly one
   * string.
   */
  AssaAbloyEndpoint(Parcel source) {
    assaAbloyInvitationCode = source.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(assaAbloyInvitationCode);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Android rebuilds instances through this creator; both callbacks delegate to the helpers below.
   */
  public static final Parcelable.Creator<AssaAbloyEndpoint> CREATOR = new Parcelable.Creator<AssaAbloyEndpoint>() {
    @Override
    public AssaAbloyEndpoint createFromParcel(Parcel parcel) {
      return parseFromParcel(parcel);
    }

    @Override
    public AssaAbloyEndpoint[] newArray(int size) {
      return createArray(size);
    }

    public AssaAbloyEndpoint parseFromParcel(Parcel source) {
      return new AssaAbloyEndpoint(source);
    }

    public AssaAbloyEndpoint[] createArray(int size) {
      return new AssaAbloyEndpoint[size];
    }

  };
}
