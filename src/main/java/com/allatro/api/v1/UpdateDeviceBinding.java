/*
 * Request body for updating a device binding. Its single data member holds an
 * UpdateDeviceBindingData, which in turn holds the affiliate and location attributes. Gson maps
 * the data key, and parceling writes and reads only that nested object.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class UpdateDeviceBinding
  implements Parcelable
{

  public static final Parcelable.Creator<UpdateDeviceBinding>
  CREATOR = new Parcelable.Creator<UpdateDeviceBinding>()
  {
    public UpdateDeviceBinding createFromParcel(Parcel parcel)
    {
      return new UpdateDeviceBinding(parcel);
    }


    public UpdateDeviceBinding[] newArray(int i)
    {
      return new UpdateDeviceBinding[i];
    }

  }
      ;

  @SerializedName("data")
  private UpdateDeviceBindingData
      data;

  public UpdateDeviceBinding()
  {
  }

  UpdateDeviceBinding(Parcel parcel)
  {
    data = (UpdateDeviceBindingData)parcel.readParcelable(getClass().getClassLoader());
  }

  public int describeContents()
  {
    return 0;
  }

  public String toString()
  {
    return (new StringBuilder()).append("UpdateDeviceBinding: {\n  data=\"").append(data != null ? data.toString() : "null").append("\"\n}").toString();
  }

  public void writeToParcel(Parcel parcel, int i)
  {
    // writeParcelable records the object's class name so that readParcelable in the constructor
    // can find the matching CREATOR. A null data is written and read back as null.
    parcel.writeParcelable(data, i);
  }

}
