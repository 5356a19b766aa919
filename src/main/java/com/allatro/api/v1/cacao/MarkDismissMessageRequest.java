/*
 * Request body for MessagesApi.markMessageDismiss: Gson writes the single flag as dismiss_flag,
 * and the same flag can travel in an Android parcel as an int.
 */
package com.allatro.api.v1.cacao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MarkDismissMessageRequest implements Parcelable {
  /**
   * Starts false until setDismissFlag is called, so an untouched request sends dismiss_flag false.
   */
  @SerializedName("dismiss_flag")
  private boolean dismissFlag;

  public void setDismissFlag(boolean dismissFlag) {
    this.dismissFlag = dismissFlag;
  }

  @Override
  public String toString() {
    return "MarkDismissMessageRequest: {\n" +
        "  dismissFlag=\""+dismissFlag+"\"\n" +
        "}";
  }

  @SuppressWarnings("PMD.UnnecessaryConstructor")
  public MarkDismissMessageRequest() {
    // Default constructor
  }

  MarkDismissMessageRequest(Parcel source) {
    // Only 1 decodes as true; any other int, including a stray value from a misaligned parcel,
    // decodes as false.
    dismissFlag = source.readInt() == 1;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Encodes true as 1 and false as 0, the pair the parcel constructor expects.
    dest.writeInt(dismissFlag ? 1 : 0);
  }

  @Override
  public int describeContents() {
    return 0;
  }
  public static final Parcelable.Creator<MarkDismissMessageRequest> CREATOR = new Parcelable.Creator<MarkDismissMessageRequest>() {
    @Override
    public MarkDismissMessageRequest createFromParcel(Parcel parcel) {
      return parseFromParcel(parcel);
    }

    @Override
    public MarkDismissMessageRequest[] newArray(int size) {
      return createArray(size);
    }

    public MarkDismissMessageRequest parseFromParcel(Parcel source) {
      return new MarkDismissMessageRequest(source);
    }

    public MarkDismissMessageRequest[] createArray(int size) {
      return new MarkDismissMessageRequest[size];
    }

  };
}
