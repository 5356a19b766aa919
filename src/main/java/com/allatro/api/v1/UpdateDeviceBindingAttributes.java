/*
 * Holds the affiliate and location identifiers sent in a device binding update, as strings mapped
 * from the affiliate_id and location_id JSON keys. Both are parceled as plain strings, affiliateId
 * before locationId.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class UpdateDeviceBindingAttributes
  implements Parcelable
{

  public static final Parcelable.Creator<UpdateDeviceBindingAttributes>
  CREATOR = new Parcelable.Creator<UpdateDeviceBindingAttributes>()
  {
    public UpdateDeviceBindingAttributes createFromParcel(Parcel parcel)
    {
      return new UpdateDeviceBindingAttributes(parcel);
    }


    public UpdateDeviceBindingAttributes[] newArray(int i)
    {
      return new UpdateDeviceBindingAttributes[i];
    }

  }
      ;

  @SerializedName("affiliate_id")
  private String
      affiliateId;
  @SerializedName("location_id")
  private String
      locationId;

  public UpdateDeviceBindingAttributes()
  {
  }

  /**
   * Reads the two strings in the order writeToParcel writes them. Swapping either side would
   * exchange the two ids after a round trip.
   */
  UpdateDeviceBindingAttributes(Parcel parcel)
  {
    affiliateId = parcel.readString();
    locationId = parcel.readString();
  }

  public int describeContents()
  {
    return 0;
  }

  public String toString()
  {
    return (new StringBuilder()).append("UpdateDeviceBindingAttributes: {\n  affiliateId=\"").append(affiliateId).append("\",\n  locationId=\"").append(locationId).append("\"\n}").toString();
  }

  public void writeToParcel(Parcel parcel, int i)
  {
    parcel.writeString(affiliateId);
    parcel.writeString(locationId);
  }

}
