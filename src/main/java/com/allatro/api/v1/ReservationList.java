package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * List of reservations.<br/><br/>
 *
 * <b>Returns:</b>
 *   <ul>
 *     <li>Array of {@link ReservationData} data</li>
 *     <li>Extends {@link MetaResponse}</li>
 *   </ul>
 */
public class ReservationList extends MetaResponse implements Parcelable {
  /**
   * Returns: array of {@link ReservationData} data
   */
  @SerializedName("data")
  private ReservationData[] data;

  /**
   * No args constructor for use in serialization
   */
  public ReservationList() {
  }

  /**
   * Gets the {@link ReservationData} data
   *
   * @return data The data
   */
  public ReservationData[] getData() {
    return data;
  }

  @Override
  public String toString() {
    return new StringBuilder("ReservationList: {\n")
        .append("  data=\"").append((data != null ? Arrays.deepToString(data) : "null")).append("\",\n")
        .append("  @parent = ").append(super.toString()).append("\n}")
        .toString();
  }

  /**
   * super writes the MetaResponse fields first. ReservationListWithGenericInformation writes its
   * own array after this one, so both orders must stay in step with the constructors.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    dest.writeParcelableArray(data, flags);
  }

  public static final Parcelable.Creator<ReservationList> CREATOR = new Parcelable.Creator<ReservationList>() {
    @Override
    public ReservationList createFromParcel(Parcel parcel) {
      return readFromParcel(parcel);
    }

    @Override
    public ReservationList[] newArray(int size) {
      return newArrayOf(size);
    }

    public ReservationList readFromParcel(Parcel parcel) {
      return new ReservationList(parcel);
    }

    public ReservationList[] newArrayOf(int size) {
      return new ReservationList[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  ReservationList(Parcel parcel) {
    super(parcel);

    // Read the output of writeParcelableArray()
    Parcelable[] input = parcel.readParcelableArray(getClass().getClassLoader());

    // A null array reads back as null, which leaves data null. A zero-length array gives an empty
    // data array.
    if (input != null) {
      data = new ReservationData[input.length];

      // readParcelableArray() returns a Parcelable[], so iterate over that
      for(int i = 0; i < input.length; i++) {
        // readParcelableArray returns a plain Parcelable[], so each element is cast. An element
        // that is not a ReservationData throws ClassCastException here, while null elements pass
        // through.
        data[i] = (ReservationData) input[i];
      }
    }
  }
}
