package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Meta object of reservation
 *
 * <b>Returns:</b>
 *   <ul>
 *     <li>{@link String} folio_details_url</li>
 *     <li>{@link String} reservation_details_url</li>
 *     <li>{@link Boolean} can_check_in</li>
 *     <li>{@link Boolean} can_check_out</li>
 *     <li>{@link Boolean} is_due_in</li>
 *     <li>{@link Boolean} is_due_out</li>
 *     <li>{@link Boolean} is_assigned</li>
 *     <li>Extends {@link Meta}</li>
 *   </ul>
 */
public class ReservationMeta extends Meta implements Parcelable {
  /**
   * Returns: {@link String} folio_details_url
   */
  @SerializedName("folio_details_url")
  private String folioDetailsUrl;

  /**
   * Returns: {@link String} reservation_details_url
   */
  @SerializedName("reservation_details_url")
  private String reservationDetailsUrl;

  /**
   * Returns: {@link Boolean} can_check_in
   */
  @SerializedName("can_check_in")
  private Boolean canCheckIn;

  /**
   * Returns: {@link Boolean} can_check_out
   */
  @SerializedName("can_check_out")
  private Boolean canCheckOut;

  /**
   * Returns: {@link Boolean} is_due_in
   */
  @SerializedName("is_due_in")
  private Boolean isDueIn;

  /**
   * Returns: {@link Boolean} is_due_out
   */
  @SerializedName("is_due_out")
  private Boolean isDueOut;

  /**
   * Returns: {@link Boolean} is_assigned
   */
  @SerializedName("is_assigned")
  private Boolean isAssigned;

  /**
   * No args constructor for use in serialization
   */
  public ReservationMeta() {
  }

  /**
   * Gets the {@link String} folio_details_url
   *
   * @return folioDetailsUrl The folio_details_url
   */
  public String getFolioDetailsUrl() {
    return folioDetailsUrl;
  }

  /**
   * Gets the {@link Boolean} can_check_in
   *
   * @return canCheckIn The can_check_in
   */
  public Boolean getCanCheckIn() {
    return canCheckIn;
  }

  /**
   * Gets the {@link Boolean} can_check_out
   *
   * @return canCheckOut The can_check_out
   */
  public Boolean getCanCheckOut() {
    return canCheckOut;
  }

  /**
   * Gets the {@link Boolean} is_due_in
   *
   * @return isDueIn The is_due_in
   */
  public Boolean getIsDueIn() {
    return isDueIn;
  }

  /**
   * Gets the {@link Boolean} is_due_out
   *
   * @return isDueOut The is_due_out
   */
  public Boolean getIsDueOut() {
    return isDueOut;
  }

  /**
   * Gets the {@link Boolean} is_assigned
   *
   * @return isAssigned The is_assigned
   */
  public Boolean getIsAssigned() {
    return isAssigned;
  }

  @Override
  public String toString() {
    // StringBuilder.append prints a null String or Boolean as the text null, so these fields need
    // no null checks.
    return new StringBuilder("ReservationMeta: {\n")
        .append("  folioDetailsUrl=\"").append(folioDetailsUrl).append("\",\n")
        .append("  reservationDetailsUrl=\"").append(reservationDetailsUrl).append("\",\n")
        .append("  canCheckIn=\"").append(canCheckIn).append("\",\n")
        .append("  canCheckOut=\"").append(canCheckOut).append("\",\n")
        .append("  isDueIn=\"").append(isDueIn).append("\",\n")
        .append("  isDueOut=\"").append(isDueOut).append("\",\n")
        .append("  isAssigned=\"").append(isAssigned).append("\",\n")
        .append("  @parent = ").append(super.toString()).append("\n}")
        .toString();
  }

  /**
   * Meta fields are written first, then two strings and five Booleans. The constructor reads them
   * in the same order, so inserting or reordering a field here needs the same change there.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    // writeString accepts null, and readString returns it as null.
    dest.writeString(folioDetailsUrl);
    dest.writeString(reservationDetailsUrl);
    // The Boolean fields can be null, so they go through writeValue. This keeps true, false and
    // absent distinct across the round trip, which writing 1 or 0 would not.
    dest.writeValue(canCheckIn);
    dest.writeValue(canCheckOut);
    dest.writeValue(isDueIn);
    dest.writeValue(isDueOut);
    dest.writeValue(isAssigned);
  }

  public static final Parcelable.Creator<ReservationMeta> CREATOR = new Parcelable.Creator<ReservationMeta>() {
    @Override
    public ReservationMeta createFromParcel(Parcel parcel) {
      return readFromParcel(parcel);
    }

    @Override
    public ReservationMeta[] newArray(int size) {
      return newArrayOf(size);
    }

    public ReservationMeta readFromParcel(Parcel parcel) {
      return new ReservationMeta(parcel);
    }

    public ReservationMeta[] newArrayOf(int size) {
      return new ReservationMeta[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * super(parcel) must run first so the Meta fields are consumed before the two strings and five
   * Booleans.
   */
  ReservationMeta(Parcel parcel) {
    super(parcel);

    folioDetailsUrl = parcel.readString();
    reservationDetailsUrl = parcel.readString();
    // readValue returns an Object, hence the cast. It yields null where null was written.
    canCheckIn = (Boolean) parcel.readValue(getClass().getClassLoader());
    canCheckOut = (Boolean) parcel.readValue(getClass().getClassLoader());
    isDueIn = (Boolean) parcel.readValue(getClass().getClassLoader());
    isDueOut = (Boolean) parcel.readValue(getClass().getClassLoader());
    isAssigned = (Boolean) parcel.readValue(getClass().getClassLoader());
  }
}
