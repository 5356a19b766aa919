/*
 * Carries a user's profile and account fields, decoded by Gson from the snake_case keys in the
 * annotations: login and audit instants, contact and name strings, activity and role flags, and a
 * pin code string. The Parcel constructor and writeToParcel handle all thirteen fields in the same
 * declaration order. Getters expose most of them, while the staff, superuser and developer flags
 * and the pin code have no getter and appear only in toString and the parcel.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class User
  implements Parcelable
{

  public static final Parcelable.Creator<User>
      CREATOR = new Parcelable.Creator<User>()
  {
    public User createFromParcel(Parcel parcel)
    {
      return new User(parcel);
    }


    public User[] newArray(int i)
    {
      return new User[i];
    }

  };
  @SerializedName("last_login")
  private org.threeten.bp.Instant
      lastLogin;
  @SerializedName("email")
  private String
      email;
  @SerializedName("salutation")
  private String
      salutation;
  @SerializedName("first_name")
  private String
      firstName;
  @SerializedName("last_name")
  private String
      lastName;
  @SerializedName("primary_phone")
  private String
      primaryPhone;
  /**
   * This is a primitive, so if the is_active key is missing it keeps its default of false, unlike
   * the boxed flags below.
   */
  @SerializedName("is_active")
  private boolean
      isActive;
  /**
   * A boxed Boolean, so null records that the key was absent or null in the JSON, and parceling
   * keeps that third state.
   */
  @SerializedName("is_staff")
  private Boolean
      isStaff;
  @SerializedName("is_superuser")
  private Boolean
      isSuperuser;
  @SerializedName("is_developer")
  private Boolean
      isDeveloper;
  @SerializedName("pin_code")
  private String
      pinCode;
  @SerializedName("created_at")
  private org.threeten.bp.Instant
      createdAt;
  @SerializedName("updated_at")
  private org.threeten.bp.Instant
      updatedAt;

  public User()
  {
  }

  User(Parcel parcel)
  {
    // Reads must mirror writeToParcel field for field. Adding a field on one side only shifts
    // every later read.
    lastLogin = (org.threeten.bp.Instant)parcel.readValue(getClass().getClassLoader());
    email = parcel.readString();
    salutation = parcel.readString();
    firstName = parcel.readString();
    lastName = parcel.readString();
    primaryPhone = parcel.readString();
    // isActive travels as an int: 1 reads as true and any other value reads as false.
    isActive = parcel.readInt() == 1;
    // The boxed flags use readValue, so a null written by writeValue comes back as null rather
    // than false.
    isStaff = (Boolean)parcel.readValue(getClass().getClassLoader());
    isSuperuser = (Boolean)parcel.readValue(getClass().getClassLoader());
    isDeveloper = (Boolean)parcel.readValue(getClass().getClassLoader());
    pinCode = parcel.readString();
    createdAt = (org.threeten.bp.Instant)parcel.readValue(getClass().getClassLoader());
    updatedAt = (org.threeten.bp.Instant)parcel.readValue(getClass().getClassLoader());
  }

  public org.threeten.bp.Instant getLastLogin()
  {
    return lastLogin;
  }

  public String getEmail()
  {
    return email;
  }

  public String getSalutation()
  {
    return salutation;
  }

  public String getFirstName()
  {
    return firstName;
  }

  public String getLastName()
  {
    return lastName;
  }

  public String getPrimaryPhone()
  {
    return primaryPhone;
  }

  public boolean isActive()
  {
    return isActive;
  }

  public org.threeten.bp.Instant getCreatedAt()
  {
    return createdAt;
  }

  public org.threeten.bp.Instant getUpdatedAt()
  {
    return updatedAt;
  }

  public int describeContents()
  {
    return 0;
  }

  public String toString()
  {
    return (new StringBuilder()).append("User: {\n  lastLogin=\"").append(lastLogin).append("\",\n  email=\"").append(email).append("\",\n  salutation=\"").append(salutation).append("\",\n  firstName=\"").append(firstName).append("\",\n  lastName=\"").append(lastName).append("\",\n  primaryPhone=\"").append(primaryPhone).append("\",\n  isActive=\"").append(isActive).append("\",\n  isStaff=\"").append(isStaff).append("\",\n  isSuperuser=\"").append(isSuperuser).append("\",\n  isDeveloper=\"").append(isDeveloper).append("\",\n  pinCode=\"").append(pinCode).append("\",\n  createdAt=\"").append(createdAt).append("\",\n  updatedAt=\"").append(updatedAt).append("\"\n}").toString();
  }

  public void writeToParcel(Parcel parcel, int i)
  {
    parcel.writeValue(lastLogin);
    parcel.writeString(email);
    parcel.writeString(salutation);
    parcel.writeString(firstName);
    parcel.writeString(lastName);
    parcel.writeString(primaryPhone);
    // Encodes the primitive flag as 1 or 0; for example, true becomes 1, which the constructor
    // then compares against 1.
    parcel.writeInt(isActive ? 1 : 0);
    // writeValue writes a type tag ahead of each Boolean, or a null tag, which keeps absent flags
    // distinct from false.
    parcel.writeValue(isStaff);
    parcel.writeValue(isSuperuser);
    parcel.writeValue(isDeveloper);
    parcel.writeString(pinCode);
    parcel.writeValue(createdAt);
    parcel.writeValue(updatedAt);
  }

}
