package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Reservation resource object.<br/><br/>
 *
 * <b>Returns:</b>
 *   <ul>
 *     <li>{@link Reservation} attributes</li>
 *     <li>{@link ReservationRelations} relationships</li>
 *     <li>{@link ReservationMeta} meta</li>
 *     <li>Extends {@link Entity}</li>
 *   </ul>
 */
public class ReservationData extends Entity implements Parcelable {
  /**
   * Returns: {@link Reservation} attributes
   */
  @SerializedName("attributes")
  private Reservation attributes;

  /**
   * Returns: {@link ReservationRelations} relationships
   */
  @SerializedName("relationships")
  private ReservationRelations relationships;

  /**
   * Returns: {@link ReservationMeta} meta
   */
  @SerializedName("meta")
  private ReservationMeta meta;

  /**
   * No args constructor for use in serialization
   */
  public ReservationData() {
  }

  /**
   * Gets the {@link Reservation} attributes
   *
   * @return attributes The attributes
   */
  public Reservation getAttributes() {
    return attributes;
  }

  /**
   * Gets the {@link ReservationRelations} relationships
   *
   * @return relationships The relationships
   */
  public ReservationRelations getRelationships() {
    return relationships;
  }

  /**
   * Gets the {@link ReservationMeta} meta
   *
   * @return meta The meta
   */
  public ReservationMeta getMeta() {
    return meta;
  }

  @Override
  public String toString() {
    return new StringBuilder("ReservationData: {\n")
        .append("  attributes=\"").append((attributes != null ? attributes.toString() : "null")).append("\",\n")
        .append("  relationships=\"").append((relationships != null ? relationships.toString() : "null")).append("\",\n")
        .append("  meta=\"").append((meta != null ? meta.toString() : "null")).append("\",\n")
        .append("  @parent = ").append(super.toString()).append("\n}")
        .toString();
  }

  /**
   * Writes the Entity fields first, then attributes, relationships and meta. The Parcel
   * constructor reads them in exactly this order, so any change here must be made there too.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    // writeParcelable stores the runtime class name before each object. A null field round-trips
    // as null, and a subclass instance is rebuilt through its own CREATOR.
    dest.writeParcelable(attributes, flags);
    dest.writeParcelable(relationships, flags);
    dest.writeParcelable(meta, flags);
  }

  /**
   * Android finds this field by the name CREATOR when it rebuilds an instance written with
   * writeParcelable, so the field must stay public, static and named this way.
   */
  public static final Parcelable.Creator<ReservationData> CREATOR = new Parcelable.Creator<ReservationData>() {
    @Override
    public ReservationData createFromParcel(Parcel parcel) {
      return readFromParcel(parcel);
    }

    @Override
    public ReservationData[] newArray(int size) {
      return newArrayOf(size);
    }

    public ReservationData readFromParcel(Parcel parcel) {
      return new ReservationData(parcel);
    }

    public ReservationData[] newArrayOf(int size) {
      return new ReservationData[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * This constructor is package-private so subclasses in this package can chain to it.
   * super(parcel) must run first so the Entity fields are consumed before these three reads.
   */
  ReservationData(Parcel parcel) {
    super(parcel);

    // The class loader resolves the class names stored by writeParcelable. Where null was written,
    // readParcelable returns null.
    attributes = parcel.readParcelable(getClass().getClassLoader());
    relationships = parcel.readParcelable(getClass().getClassLoader());
    meta = parcel.readParcelable(getClass().getClassLoader());
  }
}
