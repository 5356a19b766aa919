/*
 * Pairs the credential attributes with its relationships, on top of the fields Entity carries,
 * mapped from the JSON keys "attributes" and "relationships". Parcelling writes Entity's part
 * first, then attributes, then relationships. The Parcel constructor reads them in the same order,
 * and a mismatch would hand one field's bytes to the next.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Service Credential object
 *
 * <b>Returns:</b>
 *   <ul>
 *     <li>{@link ServiceCredentials} attributes</li>
 *     <li>{@link ServiceCredentialsRelations} relationships</li>
 *     <li>Extends {@link Entity}</li>
 *   </ul>
 */
public class ServiceCredentialsData extends Entity implements Parcelable {
  /**
   * Returns: {@link ServiceCredentials} attributes
   */
  @SerializedName("attributes")
  private ServiceCredentials attributes;

  /**
   * Returns: {@link ServiceCredentialsRelations} relationships
   */
  @SerializedName("relationships")
  private ServiceCredentialsRelations relationships;

  /**
   * No args constructor for use in serialization
   */
  public ServiceCredentialsData() {
  }

  @Override
  public String toString() {
    // Nested objects are checked for null before toString is called on them, so a missing
    // attribute block prints as null instead of throwing.
    return new StringBuilder("ServiceCredentialsData: {\n")
        .append("  attributes=\"").append((attributes != null ? attributes.toString() : "null")).append("\",\n")
        .append("  relationships=\"").append((relationships != null ? relationships.toString() : "null")).append("\",\n")
        .append("  @parent = ").append(super.toString()).append("\n}")
        .toString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    // writeParcelable stores the nested object's class name ahead of its contents, which
    // readParcelable needs in order to find the CREATOR; null is written as a marker and read back
    // as null.
    dest.writeParcelable(attributes, flags);
    dest.writeParcelable(relationships, flags);
  }

  public static final Parcelable.Creator<ServiceCredentialsData> CREATOR = new Parcelable.Creator<ServiceCredentialsData>() {
    @Override
    public ServiceCredentialsData createFromParcel(Parcel parcel) {
      return readFromParcel(parcel);
    }

    @Override
    public ServiceCredentialsData[] newArray(int size) {
      return newArrayOf(size);
    }

    public ServiceCredentialsData readFromParcel(Parcel parcel) {
      return new ServiceCredentialsData(parcel);
    }

    public ServiceCredentialsData[] newArrayOf(int size) {
      return new ServiceCredentialsData[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  ServiceCredentialsData(Parcel parcel) {
    super(parcel);

    attributes = parcel.readParcelable(getClass().getClassLoader());
    relationships = parcel.readParcelable(getClass().getClassLoader());
  }
}
