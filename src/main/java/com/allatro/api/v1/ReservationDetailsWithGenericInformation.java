package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * Reservation details together with the included resource objects.<br/><br/>
 *
 * <b>Returns:</b>
 *   <ul>
 *     <li>Array of {@link Parcelable} included</li>
 *     <li>Extends {@link ReservationDetails}</li>
 *   </ul>
 */
public class ReservationDetailsWithGenericInformation extends ReservationDetails implements Parcelable {
  /**
   * Returns: array of {@link Parcelable} included
   */
  @SerializedName("included")
  private Parcelable[] included;

  /**
   * No args constructor for use in serialization
   */
  public ReservationDetailsWithGenericInformation() {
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
    return new StringBuilder("ReservationDetailsWithGenericInformation: {\n")
        .append("  included=\"").append((included != null ? Arrays.toString(included) : "null")).append("\",\n")
        .append("  @parent = ").append(super.toString()).append("\n}")
        .toString();
  }

  /**
   * This array is written after everything ReservationDetails writes. The constructor reads it
   * only after super(parcel) has consumed those fields, so both sides must keep this layout.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    // A null array is written as a marker and reads back as null. Null elements inside a non-null
    // array stay null.
    dest.writeParcelableArray(included, flags);
  }

  public static final Parcelable.Creator<ReservationDetailsWithGenericInformation> CREATOR = new Parcelable.Creator<ReservationDetailsWithGenericInformation>() {
    @Override
    public ReservationDetailsWithGenericInformation createFromParcel(Parcel parcel) {
      return readFromParcel(parcel);
    }

    @Override
    public ReservationDetailsWithGenericInformation[] newArray(int size) {
      return newArrayOf(size);
    }

    public ReservationDetailsWithGenericInformation readFromParcel(Parcel parcel) {
      return new ReservationDetailsWithGenericInformation(parcel);
    }

    public ReservationDetailsWithGenericInformation[] newArrayOf(int size) {
      return new ReservationDetailsWithGenericInformation[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  ReservationDetailsWithGenericInformation(Parcel parcel) {
    super(parcel);

    // Read the output of writeParcelableArray()
    Parcelable[] input = parcel.readParcelableArray(getClass().getClassLoader());

    // When the written array was null, included stays null instead of becoming empty. An empty
    // array yields a zero-length copy.
    if (input != null) {
      included = new Parcelable[input.length];

      // readParcelableArray() returns a Parcelable[], so iterate over that
      for(int i = 0; i < input.length; i++) {
        // No cast is needed because the field is Parcelable[]. Each element keeps whatever
        // Parcelable type was written, loaded through this class loader.
        included[i] = input[i];
      }
    }
  }
}
