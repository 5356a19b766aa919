/*
 * Wraps an accept-invitation data object and inherits further fields from MetaResponse. Parceling
 * chains to the parent, so the MetaResponse fields go first and data follows. The constructor and
 * writeToParcel must keep that order, or every read after the parent's fields lands in the wrong
 * field.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class AcceptInvitationResponse extends MetaResponse
    implements Parcelable
{

  public static final Parcelable.Creator<AcceptInvitationResponse>
      CREATOR = new Parcelable.Creator<AcceptInvitationResponse>()
  {
    public AcceptInvitationResponse createFromParcel(Parcel parcel)
    {
      return new AcceptInvitationResponse(parcel);
    }


    public AcceptInvitationResponse[] newArray(int i)
    {
      return new AcceptInvitationResponse[i];
    }

  };
  @SerializedName("data")
  private AcceptInvitationResponseData
      data;

  public AcceptInvitationResponse()
  {
  }

  AcceptInvitationResponse(Parcel parcel)
  {
    // This call must stay first so the parent consumes its own fields before data is read,
    // matching writeToParcel.
    super(parcel);
    data = (AcceptInvitationResponseData)parcel.readParcelable(getClass().getClassLoader());
  }

  public int describeContents()
  {
    return 0;
  }

  public String toString()
  {
    // Nests the parent's toString output under the @parent label.
    return (new StringBuilder()).append("AcceptInvitationResponse: {\n  data=\"").append(data != null ? data.toString() : "null").append("\",\n  @parent = ").append(super.toString()).append("\n}").toString();
  }

  public void writeToParcel(Parcel parcel, int i)
  {
    super.writeToParcel(parcel, i);
    parcel.writeParcelable(data, i);
  }

}
