/*
 * JSON body for MessagesApi.markMessageRead, carrying one read_flag; it can also cross Android
 * parcels as a single int.
 */
package com.allatro.api.v1.cacao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MarkReadMessageRequest implements Parcelable {
  /**
   * Defaults to false, so a request sent without setReadFlag(true) sends read_flag false.
   */
  @SerializedName("read_flag")
  private boolean readFlag;

  public void setReadFlag(boolean readFlag) {
    this.readFlag = readFlag;
  }

  @Override
  public String toString() {
    return "MarkReadMessageRequest: {\n" +
        "  readFlag=\""+readFlag+"\"\n" +
        "}";
  }

  @SuppressWarnings("PMD.UnnecessaryConstructor")
  public MarkReadMessageRequest() {
    // Default constructor
  }

  MarkReadMessageRequest(Parcel source) {
    // Turns the int from writeToParcel back into a boolean: 1 gives true, while 0 or any other
    // value gives false.
    readFlag = source.readInt() == 1;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(readFlag ? 1 : 0);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The Parcelable creator Android looks up by this name; it delegates to the parcel constructor
   * and to plain array allocation.
   */
  public static final Parcelable.Creator<MarkReadMessageRequest> CREATOR = new Parcelable.Creator<MarkReadMessageRequest>() {
    @Override
    public MarkReadMessageRequest createFromParcel(Parcel parcel) {
      return parseFromParcel(parcel);
    }

    @Override
    public MarkReadMessageRequest[] newArray(int size) {
      return createArray(size);
    }

    public MarkReadMessageRequest parseFromParcel(Parcel source) {
      return new MarkReadMessageRequest(source);
    }

    public MarkReadMessageRequest[] createArray(int size) {
      return new MarkReadMessageRequest[size];
    }

  };
}
