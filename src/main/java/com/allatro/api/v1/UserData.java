/*
 * Entity subtype holding a user's attributes as a User and its relationships as UserRelations,
 * mapped from the attributes and relationships keys. Parceling writes the Entity fields through
 * super, then attributes, then relationships, and the constructor reads them in that same order.
 * Only attributes has a getter.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class UserData extends Entity
    implements Parcelable
{

  public static final Parcelable.Creator<UserData>
      CREATOR = new Parcelable.Creator<UserData>()
  {
    public UserData createFromParcel(Parcel parcel)
    {
      return new UserData(parcel);
    }


    public UserData[] newArray(int i)
    {
      return new UserData[i];
    }

  };
  @SerializedName("attributes")
  private User
      attributes;
  @SerializedName("relationships")
  private UserRelations
      relationships;

  public UserData()
  {
  }

  UserData(Parcel parcel)
  {
    super(parcel);
    // Each nested object is resolved with this class's loader. One that was null when written by
    // writeParcelable is read back as null.
    attributes = (User)parcel.readParcelable(getClass().getClassLoader());
    relationships = (UserRelations)parcel.readParcelable(getClass().getClassLoader());
  }

  public User getAttributes()
  {
    return attributes;
  }

  public int describeContents()
  {
    return 0;
  }

  public String toString()
  {
    return (new StringBuilder()).append("UserData: {\n  attributes=\"").append(attributes != null ? attributes.toString() : "null").append("\",\n  relationships=\"").append(relationships != null ? relationships.toString() : "null").append("\",\n  @parent = ").append(super.toString()).append("\n}").toString();
  }

  public void writeToParcel(Parcel parcel, int i)
  {
    super.writeToParcel(parcel, i);
    parcel.writeParcelable(attributes, i);
    parcel.writeParcelable(relationships, i);
  }

}
