/*
 * Entity subtype that pairs the inherited Entity fields with UpdateDeviceBindingAttributes under
 * the attributes key. Parceling is chained: super writes and reads the Entity part first, then the
 * attributes object follows. Both the constructor and writeToParcel must keep the super call first
 * for a round trip to line up.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class UpdateDeviceBindingData extends Entity
    implements Parcelable
{

  public static final Parcelable.Creator<UpdateDeviceBindingData>
      CREATOR = new Parcelable.Creator<UpdateDeviceBindingData>()
  {
    public UpdateDeviceBindingData createFromParcel(Parcel parcel)
    {
      return new UpdateDeviceBindingData(parcel);
    }


    public UpdateDeviceBindingData[] newArray(int i)
    {
      return new UpdateDeviceBindingData[i];
    }

  };
  @SerializedName("attributes")
  private UpdateDeviceBindingAttributes
      attributes;

  public UpdateDeviceBindingData()
  {
  }

  UpdateDeviceBindingData(Parcel parcel)
  {
    super(parcel);
    // An attributes object that was null when written by writeParcelable is read back as null.
    attributes = (UpdateDeviceBindingAttributes)parcel.readParcelable(getClass().getClassLoader());
  }

  public int describeContents()
  {
    return 0;
  }

  public String toString()
  {
    return (new StringBuilder()).append("UpdateDeviceBindingData: {\n  attributes=\"").append(attributes != null ? attributes.toString() : "null").append("\",\n  @parent = ").append(super.toString()).append("\n}").toString();
  }

  public void writeToParcel(Parcel parcel, int i)
  {
    super.writeToParcel(parcel, i);
    parcel.writeParcelable(attributes, i);
  }

}
