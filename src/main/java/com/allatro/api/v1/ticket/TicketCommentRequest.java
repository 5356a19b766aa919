/*
 * Carries the body of a new ticket comment: author, text and context ids, with snake_case JSON
 * keys for Gson. The same fields travel through a Parcel. writeToParcel and the Parcel constructor
 * handle them in one fixed order, which TicketComment extends by appending its own fields after
 * them.
 */
package com.allatro.api.v1.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TicketCommentRequest implements Parcelable {

  /**
   * Written with writeParcelable, so CommentAuthor must itself be Parcelable.
   */
  @SerializedName("created_by")
  private CommentAuthor createdBy;
  @SerializedName("text")
  private String text;
  @SerializedName("source")
  private String source;
  @SerializedName("affiliate_id")
  private String affiliateId;
  @SerializedName("service_id")
  private String serviceId;
  @SerializedName("acting_user")
  private String actingUser;
  @SerializedName("acting_user_full_name")
  private String actingUserFullName;

  public TicketCommentRequest() {
  }

  public CommentAuthor getCreatedBy() {
    return createdBy;
  }

  public void setCreatedBy(CommentAuthor createdBy) {
    this.createdBy = createdBy;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setSource(String source) {
    this.source = source;
  }

  public String getAffiliateId() {
    return affiliateId;
  }

  public void setAffiliateId(String affiliateId) {
    this.affiliateId = affiliateId;
  }

  public void setServiceId(String serviceId) {
    this.serviceId = serviceId;
  }

  public void setActingUser(String actingUser) {
    this.actingUser = actingUser;
  }

  public void setActingUserFullName(String actingUserFullName) {
    this.actingUserFullName = actingUserFullName;
  }

  @Override
  public String toString() {
    // createdBy is null-checked to call its toString; the String fields concatenate as "null" on
    // their own.
    return "TicketCommentRequest: {\n" +
      "  createdBy=\"" + (createdBy != null ? createdBy.toString() : "null") + "\",\n" +
      "  text=\"" + text + "\",\n" +
      "  source=\"" + source + "\",\n" +
      "  affiliateId=\"" + affiliateId + "\",\n" +
      "  serviceId=\"" + serviceId + "\",\n" +
      "  actingUser=\"" + actingUser + "\",\n" +
      "  actingUserFullName=\"" + actingUserFullName + "\"\n" +
      "}";
  }

  public static final Creator<TicketCommentRequest> CREATOR = new Creator<TicketCommentRequest>() {
    @Override
    public TicketCommentRequest createFromParcel(Parcel source) {
      return new TicketCommentRequest(source);
    }

    @Override
    public TicketCommentRequest[] newArray(int size) {
      return new TicketCommentRequest[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Package-private: it is used by CREATOR and by TicketComment's Parcel constructor through
   * super. Each read must match the order of the writes in writeToParcel, or the fields shift into
   * each other.
   */
  TicketCommentRequest(Parcel source) {
    // getClass() is the runtime class, so for a TicketComment this uses that class's loader to
    // resolve the author's class name.
    createdBy = source.readParcelable(getClass().getClassLoader());
    text = source.readString();
    // The Parcel parameter shadows the field named source, so the field needs "this.".
    this.source = source.readString();
    affiliateId = source.readString();
    serviceId = source.readString();
    actingUser = source.readString();
    actingUserFullName = source.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeParcelable records the author's class name before its data, and records a null author
    // as null, so readParcelable rebuilds the right type or null.
    dest.writeParcelable(createdBy, flags);
    dest.writeString(text);
    dest.writeString(source);
    dest.writeString(affiliateId);
    dest.writeString(serviceId);
    dest.writeString(actingUser);
    dest.writeString(actingUserFullName);
  }
}
