/*
 * Holds the notification details nested in a UserMessage, filled by Gson from its JSON keys and
 * copied across Android parcels. The parcel constructor reads in the exact order writeToParcel
 * writes. Nullable objects go through writeValue, and the enum goes through its ordinal, with -1
 * for null.
 */
package com.allatro.api.v1.cacao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.threeten.bp.Instant;

public class NotificationPayload implements Parcelable {
  @SerializedName("start_time")
  private Instant startTime;
  @SerializedName("end_time")
  private Instant endTime;
  /**
   * Parsed from a JSON string by CharacterReferenceAdapter once TypeAdapterRegistrar has
   * configured the Gson builder; an unrecognised string gives code point -1.
   */
  @SerializedName("img_source")
  private CharacterReference imgSource;
  @SerializedName("status")
  private String status;
  @SerializedName("link")
  private String link;
  @SerializedName("trigger")
  private String trigger;
  @SerializedName("service_name")
  private String serviceName;
  /**
   * Gson fills this through the names declared on TicketStatus; only the ordinal crosses a parcel.
   */
  @SerializedName("service_request_state")
  private TicketStatus serviceRequestState;
  @SerializedName("service_ticket_id")
  private String serviceTicketId;
  /**
   * Stays 0 when the reply omits comment_count.
   */
  @SerializedName("comment_count")
  private int commentCount;

  public CharacterReference getImgSource() {
    return imgSource;
  }

  public String getLink() {
    return link;
  }

  public String getServiceName() {
    return serviceName;
  }

  public TicketStatus getServiceRequestState() {
    return serviceRequestState;
  }

  public String getServiceTicketId() {
    return serviceTicketId;
  }

  @Override
  public String toString() {
    return "NotificationPayload: {\n" +
        "  startTime=\""+startTime+"\",\n" +
        "  endTime=\""+endTime+"\",\n" +
        "  imgSource=\""+imgSource+"\",\n" +
        "  status=\""+status+"\",\n" +
        "  link=\""+link+"\",\n" +
        "  trigger=\""+trigger+"\",\n" +
        "  serviceName=\""+serviceName+"\",\n" +
        "  serviceRequestState=\""+serviceRequestState+"\",\n" +
        "  serviceTicketId=\""+serviceTicketId+"\",\n" +
        "  commentCount=\""+commentCount+"\"\n" +
        "}";
  }

  @SuppressWarnings("PMD.UnnecessaryConstructor")
  public NotificationPayload() {
    // Default constructor
  }

  NotificationPayload(Parcel source) {
    // readValue returns whatever writeValue stored, including null, so each cast must match the
    // type written in the same position.
    startTime = (Instant)source.readValue(getClass().getClassLoader());
    endTime = (Instant)source.readValue(getClass().getClassLoader());
    imgSource = (CharacterReference)source.readValue(getClass().getClassLoader());
    status = source.readString();
    link = source.readString();
    trigger = source.readString();
    serviceName = source.readString();
    // -1 marks null; any other value indexes TicketStatus.values(), so 5 gives RESOLVED, and
    // reordering the constants changes what a stored ordinal means.
    int localserviceRequestStateTmpOrdinal = source.readInt();
    serviceRequestState = localserviceRequestStateTmpOrdinal == -1 ? null : TicketStatus.values()[localserviceRequestStateTmpOrdinal];
    serviceTicketId = source.readString();
    commentCount = source.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeValue tags each value with its kind, which lets a null time or image source survive the
    // trip.
    dest.writeValue(startTime);
    dest.writeValue(endTime);
    dest.writeValue(imgSource);
    dest.writeString(status);
    dest.writeString(link);
    dest.writeString(trigger);
    dest.writeString(serviceName);
    // Writes the ordinal, e.g. CLOSED as 3, or -1 when no state is set.
    dest.writeInt(serviceRequestState == null ? -1 : serviceRequestState.ordinal());
    dest.writeString(serviceTicketId);
    dest.writeInt(commentCount);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<NotificationPayload> CREATOR = new Parcelable.Creator<NotificationPayload>() {
    @Override
    public NotificationPayload createFromParcel(Parcel parcel) {
      return parseFromParcel(parcel);
    }

    @Override
    public NotificationPayload[] newArray(int size) {
      return createArray(size);
    }

    public NotificationPayload parseFromParcel(Parcel source) {
      return new NotificationPayload(source);
    }

    public NotificationPayload[] createArray(int size) {
      return new NotificationPayload[size];
    }
  };
}
