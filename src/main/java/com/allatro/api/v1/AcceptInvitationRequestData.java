/*
 * Holds the type and attributes of an accept-invitation request body, which Gson maps from the
 * JSON keys in the annotations and Android components pass around as a Parcelable. Both parcel
 * methods handle the fields in one fixed order: type first, then attributes.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class AcceptInvitationRequestData
    implements Parcelable
{

  /**
   * The Parcel framework uses this creator: createFromParcel delegates to the Parcel constructor,
   * and newArray only allocates an array filled with nulls.
   */
  public static final Parcelable.Creator<AcceptInvitationRequestData>
      CREATOR = new Parcelable.Creator<AcceptInvitationRequestData>()
  {
    public AcceptInvitationRequestData createFromParcel(Parcel parcel)
    {
      return new AcceptInvitationRequestData(parcel);
    }


    public AcceptInvitationRequestData[] newArray(int i)
    {
      return new AcceptInvitationRequestData[i];
    }

  };
  @SerializedName("type")
  private String
      type;
  @SerializedName("attributes")
  private AcceptInvitationRequestAttrs
      attributes;

  public AcceptInvitationRequestData()
  {
  }

  /**
   * Reads must follow the order writeToParcel writes in. An attributes object that was null when
   * written by writeParcelable comes back as null.
   */
  AcceptInvitationRequestData(Parcel parcel)
  {
    type = parcel.readString();
    attributes = (AcceptInvitationRequestAttrs)parcel.readParcelable(getClass().getClassLoader());
  }

  public int describeContents()
  {
    return 0;
  }

  public String toString()
  {
    return (new StringBuilder()).append("AcceptInvitationRequestData: {\n  type=\"").append(type).append("\",\n  attributes=\"").append(attributes != null ? attributes.toString() : "null").append("\"\n}").toString();
  }

  public void writeToParcel(Parcel parcel, int i)
  {
    parcel.writeString(type);
    parcel.writeParcelable(attributes, i);
  }

}
