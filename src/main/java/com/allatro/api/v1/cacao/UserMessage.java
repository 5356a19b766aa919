/*
 * Holds one message of a reservation as returned in UserMessagesList, mapped by Gson from its JSON
 * keys and copied across Android parcels. Only the read and dismiss flags can change after
 * creation. The server side of those flags is changed through MessagesApi with
 * MarkReadMessageRequest and MarkDismissMessageRequest. The parcel constructor and writeToParcel
 * must keep the same field order.
 */
package com.allatro.api.v1.cacao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.threeten.bp.Instant;

public class UserMessage implements Parcelable {
  /**
   * Gson accepts either "_id" or "id" as the key, and serializing writes "_id".
   */
  @SerializedName(value = "_id", alternate = "id")
  private String messageId;
  @SerializedName("message")
  private String message;
  /**
   * Stays null when message_type is absent or null.
   */
  @SerializedName("message_type")
  private MessageType messageType;
  @SerializedName("reservation_id")
  private String reservationId;
  @SerializedName("thread_id")
  private String threadId;
  @SerializedName("scheduled_time")
  private Instant scheduledTime;
  @SerializedName("affiliate_id")
  private String affiliateId;
  @SerializedName("locked")
  private boolean locked;
  @SerializedName("dismiss_flag")
  private boolean dismissFlag;
  @SerializedName("read_flag")
  private boolean readFlag;
  @SerializedName("notification_payload")
  private NotificationPayload notificationPayload;
  /**
   * Accepts "_created" or "created"; the update time below likewise accepts "_updated" or
   * "modified".
   */
  @SerializedName(value = "_created", alternate = "created")
  private Instant created;
  @SerializedName(value = "_updated", alternate = "modified")
  private Instant updated;

  public String getMessageId() {
    return messageId;
  }

  public String getMessage() {
    return message;
  }

  public MessageType getMessageType() {
    return messageType;
  }

  public String getReservationId() {
    return reservationId;
  }

  public String getThreadId() {
    return threadId;
  }

  public boolean isDismissFlag() {
    return dismissFlag;
  }

  /**
   * Changes only this object; nothing here tells the server.
   */
  public void setDismissFlag(boolean dismissFlag) {
    this.dismissFlag = dismissFlag;
  }

  public boolean isReadFlag() {
    return readFlag;
  }

  public void setReadFlag(boolean readFlag) {
    this.readFlag = readFlag;
  }

  public NotificationPayload getNotificationPayload() {
    return notificationPayload;
  }

  public Instant getCreated() {
    return created;
  }

  public Instant getUpdated() {
    return updated;
  }

  @Override
  public String toString() {
    return "UserMessage: {\n" +
        "  id=\""+messageId+"\",\n" +
        "  message=\""+message+"\",\n" +
        "  messageType=\""+messageType+"\",\n" +
        "  reservationId=\""+reservationId+"\",\n" +
        "  threadId=\""+threadId+"\",\n" +
        "  scheduledTime=\""+scheduledTime+"\",\n" +
        "  affiliateId=\""+affiliateId+"\",\n" +
        "  locked=\""+locked+"\",\n" +
        "  dismissFlag=\""+dismissFlag+"\",\n" +
        "  readFlag=\""+readFlag+"\",\n" +
        "  notificationPayload=\""+(notificationPayload != null ? notificationPayload.toString() : "null")+"\",\n" +
        "  created=\""+created+"\",\n" +
        "  updated=\""+updated+"\"\n" +
        "}";
  }

  @SuppressWarnings("PMD.UnnecessaryConstructor")
  public UserMessage() {
    // Default constructor
  }

  /**
   * Reads fields in writeToParcel's order: the strings and an ordinal, three booleans as ints, the
   * nested payload, then the two times.
   */
  UserMessage(Parcel source) {
    messageId = source.readString();
    message = source.readString();
    // -1 stands for null; otherwise the int indexes MessageType.values(), so 1 gives
    // SERVICEREQUEST.
    int localmessageTypeTmpOrdinal = source.readInt();
    messageType = localmessageTypeTmpOrdinal == -1 ? null : MessageType.values()[localmessageTypeTmpOrdinal];
    reservationId = source.readString();
    threadId = source.readString();
    scheduledTime = (Instant)source.readValue(getClass().getClassLoader());
    affiliateId = source.readString();
    // Each flag is true only when the stored int is 1.
    locked = source.readInt() == 1;
    dismissFlag = source.readInt() == 1;
    readFlag = source.readInt() == 1;
    // The class loader lets readParcelable find NotificationPayload's creator; a null payload
    // comes back null.
    notificationPayload = source.readParcelable(getClass().getClassLoader());
    created = (Instant)source.readValue(getClass().getClassLoader());
    updated = (Instant)source.readValue(getClass().getClassLoader());
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(messageId);
    dest.writeString(message);
    // Writes the ordinal or -1, e.g. OFFER writes 0; writer and reader must see the constants in
    // the same order.
    dest.writeInt(messageType == null ? -1 : messageType.ordinal());
    dest.writeString(reservationId);
    dest.writeString(threadId);
    dest.writeValue(scheduledTime);
    dest.writeString(affiliateId);
    dest.writeInt(locked ? 1 : 0);
    dest.writeInt(dismissFlag ? 1 : 0);
    dest.writeInt(readFlag ? 1 : 0);
    // Writes the payload with its class name so the reader can choose its creator.
    dest.writeParcelable(notificationPayload, flags);
    dest.writeValue(created);
    // Instants go through writeValue so that a missing time is stored as null.
    dest.writeValue(updated);
  }

  @Override
  public int describeContents() {
    return 0;
  }
  public static final Parcelable.Creator<UserMessage> CREATOR = new Parcelable.Creator<UserMessage>() {
    @Override
    public UserMessage createFromParcel(Parcel parcel) {
      return parseFromParcel(parcel);
    }

    @Override
    public UserMessage[] newArray(int size) {
      return createArray(size);
    }

    public UserMessage parseFromParcel(Parcel source) {
      return new UserMessage(source);
    }

    public UserMessage[] createArray(int size) {
      return new UserMessage[size];
    }
  };
}
