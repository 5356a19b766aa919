/*
 * Holds a comment as the ticket API returns it: the request fields inherited from
 * TicketCommentRequest, plus creation and update timestamps and an id. Gson fills the fields from
 * the JSON keys named in the annotations. Parceling is layered: the parent writes and reads its
 * fields first, then this class appends its own, so both sides must keep the same order.
 */
package com.allatro.api.v1.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.threeten.bp.Instant;

public class TicketComment extends TicketCommentRequest implements Parcelable {

  @SerializedName("_created")
  private Instant created;

  @SerializedName("_updated")
  private Instant updated;

  /**
   * Gson reads the id from either "_id" or "id", whichever is present.
   */
  @SerializedName(value = "_id", alternate = "id")
  private String commentId;

  public TicketComment() {
  }

  public Instant getCreated() {
    return created;
  }

  @Override
  public String toString() {
    return "TicketComment: {\n" +
      "  created=\"" + created + "\",\n" +
      "  updated=\"" + updated + "\",\n" +
      "  id=\"" + commentId + "\",\n" +
      "  @parent = " + super.toString() + "\n" +
      "}";
  }

  /**
   * Hides the parent's CREATOR, so unparceling through this class yields a TicketComment, not a
   * bare request.
   */
  public static final Creator<TicketComment> CREATOR = new Creator<TicketComment>() {
    @Override
    public TicketComment createFromParcel(Parcel source) {
      return new TicketComment(source);
    }

    @Override
    public TicketComment[] newArray(int size) {
      return new TicketComment[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  TicketComment(Parcel source) {
    super(source);
    // writeValue tags each value with its type, so a null timestamp reads back as null.
    created = (Instant) source.readValue(getClass().getClassLoader());
    updated = (Instant) source.readValue(getClass().getClassLoader());
    commentId = source.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeValue(created);
    dest.writeValue(updated);
    dest.writeString(commentId);
  }
}
