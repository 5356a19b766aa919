/*
 * Carries the attributes returned after an invitation is accepted: a state string, created and
 * modified instants, the invite code, an email and a phone. Gson fills the fields from the JSON
 * keys in the annotations. The six fields are parceled in declaration order, and the Parcel
 * constructor reads them back in that same order.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class AcceptInvitationResponseAttrs
    implements Parcelable
{

  public static final Parcelable.Creator<AcceptInvitationResponseAttrs>
      CREATOR = new Parcelable.Creator<AcceptInvitationResponseAttrs>()
  {
    public AcceptInvitationResponseAttrs createFromParcel(Parcel parcel)
    {
      return new AcceptInvitationResponseAttrs(parcel);
    }


    public AcceptInvitationResponseAttrs[] newArray(int i)
    {
      return new AcceptInvitationResponseAttrs[i];
    }

  };
  @SerializedName("state")
  private String
      state;
  @SerializedName("created_at")
  private org.threeten.bp.Instant
      createdAt;
  @SerializedName("modified_at")
  private org.threeten.bp.Instant
      modifiedAt;
  @SerializedName("invite_code")
  private String
      invitationCote;
  @SerializedName("email")
  private String
      email;
  @SerializedName("phone")
  private String
      phone;

  public AcceptInvitationResponseAttrs()
  {
  }

  /**
   * Reads in exactly the sequence writeToParcel writes: one string, two values, then three
   * strings.
   */
  AcceptInvitationResponseAttrs(Parcel parcel)
  {
    state = parcel.readString();
    // Instants are not strings, so they go through readValue, which pairs with writeValue. The
    // value's type is tagged before it, so a null instant round-trips as null.
    createdAt = (org.threeten.bp.Instant)parcel.readValue(getClass().getClassLoader());
    modifiedAt = (org.threeten.bp.Instant)parcel.readValue(getClass().getClassLoader());
    invitationCote = parcel.readString();
    email = parcel.readString();
    phone = parcel.readString();
  }

  public int describeContents()
  {
    return 0;
  }

  public String toString()
  {
    // A null field is printed as the text null, because StringBuilder.append does this for null
    // objects.
    return (new StringBuilder()).append("AcceptInvitationResponseAttrs: {\n  state=\"").append(state).append("\",\n  createdAt=\"").append(createdAt).append("\",\n  modifiedAt=\"").append(modifiedAt).append("\",\n  invitationCote=\"").append(invitationCote).append("\",\n  email=\"").append(email).append("\",\n  phone=\"").append(phone).append("\"\n}").toString();
  }

  public void writeToParcel(Parcel parcel, int i)
  {
    parcel.writeString(state);
    parcel.writeValue(createdAt);
    parcel.writeValue(modifiedAt);
    parcel.writeString(invitationCote);
    parcel.writeString(email);
    parcel.writeString(phone);
  }

}
