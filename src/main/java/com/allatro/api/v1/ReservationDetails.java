/*
 * Wraps a single reservation resource under the JSON key "data", on top of what MetaResponse
 * carries, and moves it between Android components through a Parcel. writeToParcel writes the
 * parent's fields first and then data. The Parcel constructor reads them back in that same order,
 * so the two must change together.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Details of a single reservation.<br/><br/>
 *
 * <b>Returns:</b>
 *   <ul>
 *     <li>{@link ReservationData} data</li>
 *     <li>Extends {@link MetaResponse}</li>
 *   </ul>
 */
public class ReservationDetails extends MetaResponse implements Parcelable {
  /**
   * Returns: {@link ReservationData} data
   */
  @SerializedName("data")
  private ReservationData data;

  /**
   * No args constructor for use in serialization
   */
  public ReservationDetails() {
  }

  /**
   * Gets the {@link ReservationData} data
   *
   * @return data The data
   */
  public ReservationData getData() {
    return data;
  }

  @Override
  public String toString() {
    return new StringBuilder("ReservationDetails: {\n")
        .append("  data=\"").append((data != null ? data.toString() : "null")).append("\",\n")
        .append("  @parent = ").append(super.toString()).append("\n}")
        .toString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Parent fields go first because the Parcel constructor calls super(parcel) before reading
    // data; swapping this order would misalign every later read.
    super.writeToParcel(dest, flags);

    dest.writeParcelable(data, flags);
  }

  public static final Parcelable.Creator<ReservationDetails> CREATOR = new Parcelable.Creator<ReservationDetails>() {
    @Override
    public ReservationDetails createFromParcel(Parcel parcel) {
      return readFromParcel(parcel);
    }

    @Override
    public ReservationDetails[] newArray(int size) {
      return newArrayOf(size);
    }

    public ReservationDetails readFromParcel(Parcel parcel) {
      return new ReservationDetails(parcel);
    }

    public ReservationDetails[] newArrayOf(int size) {
      return new ReservationDetails[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  ReservationDetails(Parcel parcel) {
    super(parcel);

    // Reads back null when null was written, so getData can return null after a round trip.
    data = parcel.readParcelable(getClass().getClassLoader());
  }
}
