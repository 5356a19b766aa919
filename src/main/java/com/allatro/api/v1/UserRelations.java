/*
 * Holds a user's relationships; the code limits these to one Relation under the
 * default_payment_method key. Only that single nested Parcelable is parceled, and a null relation
 * round-trips as null.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class UserRelations
    implements Parcelable
{

  public static final Parcelable.Creator<UserRelations>
      CREATOR = new Parcelable.Creator<UserRelations>()
  {
    public UserRelations createFromParcel(Parcel parcel)
    {
      return new UserRelations(parcel);
    }


    public UserRelations[] newArray(int i)
    {
      return new UserRelations[i];
    }

  };
  @SerializedName("default_payment_method")
  private Relation
      defaultPaymentMethod;

  public UserRelations()
  {
  }

  UserRelations(Parcel parcel)
  {
    defaultPaymentMethod = (Relation)parcel.readParcelable(getClass().getClassLoader());
  }

  public int describeContents()
  {
    return 0;
  }

  public String toString()
  {
    // Prints the nested relation's own toString, or the text null when none is set.
    return (new StringBuilder()).append("UserRelations: {\n  defaultPaymentMethod=\"").append(defaultPaymentMethod != null ? defaultPaymentMethod.toString() : "null").append("\"\n}").toString();
  }

  public void writeToParcel(Parcel parcel, int i)
  {
    parcel.writeParcelable(defaultPaymentMethod, i);
  }

}
