package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * List of reservations together with the included resource objects.<br/><br/>
 *
 * <b>Returns:</b>
 *   <ul>
 *     <li>Array of {@link Parcelable} included</li>
 *     <li>Extends {@link ReservationList}</li>
 *   </ul>
 */
public class ReservationListWithGenericInformation extends ReservationList implements Parcelable {
  /**
   * Returns: array of {@link Parcelable} included
   */
  @SerializedName("included")
  private Parcelable[] included;

  /**
   * No args constructor for use in serialization
   */
  public ReservationListWithGenericInformation() {
  }

  /**
   * Gets the included resource objects
   *
   * @return included The included
   */
  public Parcelable[] getIncluded() {
    return included;
  }

  @Override
  public String toString() {
    return new StringBuilder("ReservationListWithGenericInformation: {\n")
        .append("  included=\"").append((included != null ? Arrays.toString(included) : "null")).append("\",\n")
        .append("  @parent = ").append(super.toString()).append("\n}")
        .toString();
  }

  /**
   * This array is appended after all ReservationList fields, including its data array. The
   * constructor reads it only once super(parcel) has consumed those fields.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    // A null included array is written as a marker and reads back as null. Null elements are
    // preserved.
    dest.writeParcelableArray(included, flags);
  }

  public static final Parcelable.Creator<ReservationListWithGenericInformation> CREATOR = new Parcelable.Creator<ReservationListWithGenericInformation>() {
    @Override
    public ReservationListWithGenericInformation createFromParcel(Parcel parcel) {
      return readFromParcel(parcel);
    }

    @Override
    public ReservationListWithGenericInformation[] newArray(int size) {
      return newArrayOf(size);
    }

    public ReservationListWithGenericInformation readFromParcel(Parcel parcel) {
      return new ReservationListWithGenericInformation(parcel);
    }

    public ReservationListWithGenericInformation[] newArrayOf(int size) {
      return new ReservationListWithGenericInformation[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  ReservationListWithGenericInformation(Parcel parcel) {
    super(parcel);

    // Read the output of writeParcelableArray()
    Parcelable[] input = parcel.readParcelableArray(getClass().getClassLoader());

    // When null was written, included stays null rather than empty. A zero-length array produces
    // an empty copy.
    if (input != null) {
      included = new Parcelable[input.length];

      // readParcelableArray() returns a Parcelable[], so iterate over that
      for(int i = 0; i < input.length; i++) {
        // Elements are stored without a cast because included is Parcelable[]. Mixed resource
        // types therefore come back as the types that were written.
        included[i] = input[i];
      }
    }
  }
}
