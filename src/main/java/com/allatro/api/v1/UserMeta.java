/*
 * Holds the metadata that UserMetaResponse carries under its meta key: a scope, a client id, an
 * expiry count, and the OAuth application's type and name, mapped from the JSON keys in the
 * annotations. The five fields are parceled in declaration order: strings with writeString and the
 * expiry through writeValue.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class UserMeta
  implements Parcelable
{

  public static final Parcelable.Creator<UserMeta>
      CREATOR = new Parcelable.Creator<UserMeta>()
  {
    public UserMeta createFromParcel(Parcel parcel)
    {
      return new UserMeta(parcel);
    }


    public UserMeta[] newArray(int i)
    {
      return new UserMeta[i];
    }

  };
  @SerializedName("scope")
  private String
      scope;
  @SerializedName("client_id")
  private String
      clientId;
  /**
   * A boxed Long, so an absent expires_in stays null instead of becoming 0.
   */
  @SerializedName("expires_in")
  private Long
      expiresIn;
  @SerializedName("oauth_app_type")
  private String
      oauthAppType;
  @SerializedName("oauth_app_name")
  private String
      oauthAppName;

  public UserMeta()
  {
  }

  UserMeta(Parcel parcel)
  {
    scope = parcel.readString();
    clientId = parcel.readString();
    // readValue pairs with writeValue, which tags either the Long or a null, so both survive the
    // round trip.
    expiresIn = (Long)parcel.readValue(getClass().getClassLoader());
    oauthAppType = parcel.readString();
    oauthAppName = parcel.readString();
  }

  public int describeContents()
  {
    return 0;
  }

  public String toString()
  {
    return (new StringBuilder()).append("UserMeta: {\n  scope=\"").append(scope).append("\",\n  clientId=\"").append(clientId).append("\",\n  expiresIn=\"").append(expiresIn).append("\",\n  oauthAppType=\"").append(oauthAppType).append("\",\n  oauthAppName=\"").append(oauthAppName).append("\"\n}").toString();
  }

  public void writeToParcel(Parcel parcel, int i)
  {
    parcel.writeString(scope);
    parcel.writeString(clientId);
    parcel.writeValue(expiresIn);
    parcel.writeString(oauthAppType);
    parcel.writeString(oauthAppName);
  }

}
