/*
 * Top of the user response chain: the ErrorResponse fields, then UserMetaResponse's meta, then
 * this class's UserData under data. Each level's writeToParcel calls super before writing its own
 * field, and each Parcel constructor calls super(parcel) first, so the parcel holds fields
 * parent-first. getData().getAttributes() reaches the User.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class UserResponse extends UserMetaResponse
    implements Parcelable
{

  public static final Parcelable.Creator<UserResponse>
      CREATOR = new Parcelable.Creator<UserResponse>()
  {
    public UserResponse createFromParcel(Parcel parcel)
    {
      return new UserResponse(parcel);
    }


    public UserResponse[] newArray(int i)
    {
      return new UserResponse[i];
    }

  };
  @SerializedName("data")
  private UserData
      data;

  public UserResponse()
  {
  }

  UserResponse(Parcel parcel)
  {
    super(parcel);
    // Read after super(parcel) has consumed the ErrorResponse fields and meta, in the same order
    // writeToParcel wrote them.
    data = (UserData)parcel.readParcelable(getClass().getClassLoader());
  }

  public UserData getData()
  {
    return data;
  }

  public int describeContents()
  {
    return 0;
  }

  public String toString()
  {
    return (new StringBuilder()).append("UserResponse: {\n  data=\"").append(data != null ? data.toString() : "null").append("\",\n  @parent = ").append(super.toString()).append("\n}").toString();
  }

  public void writeToParcel(Parcel parcel, int i)
  {
    super.writeToParcel(parcel, i);
    parcel.writeParcelable(data, i);
  }

}
