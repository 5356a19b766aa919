/*
 * ErrorResponse subtype that adds a UserMeta under the meta key and is itself extended by
 * UserResponse. Parceling chains through super, so the ErrorResponse fields come first and then
 * meta. A subclass appends its own fields after these.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class UserMetaResponse extends ErrorResponse
    implements Parcelable
{

  public static final Parcelable.Creator<UserMetaResponse>
      CREATOR = new Parcelable.Creator<UserMetaResponse>()
  {
    public UserMetaResponse createFromParcel(Parcel parcel)
    {
      return new UserMetaResponse(parcel);
    }


    public UserMetaResponse[] newArray(int i)
    {
      return new UserMetaResponse[i];
    }

  };
  @SerializedName("meta")
  private UserMeta
      meta;

  public UserMetaResponse()
  {
  }

  UserMetaResponse(Parcel parcel)
  {
    // This call must stay first so the parent reads its fields before meta, matching
    // writeToParcel.
    super(parcel);
    meta = (UserMeta)parcel.readParcelable(getClass().getClassLoader());
  }

  public int describeContents()
  {
    return 0;
  }

  public String toString()
  {
    return (new StringBuilder()).append("UserMetaResponse: {\n  meta=\"").append(meta != null ? meta.toString() : "null").append("\",\n  @parent = ").append(super.toString()).append("\n}").toString();
  }

  public void writeToParcel(Parcel parcel, int i)
  {
    super.writeToParcel(parcel, i);
    parcel.writeParcelable(meta, i);
  }

}
