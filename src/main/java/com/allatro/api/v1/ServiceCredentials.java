/*
 * Holds the attribute values of a service credential, filled from JSON through the Gson key names
 * and copied between components through a Parcel. writeToParcel and the Parcel constructor walk
 * the seven fields in one fixed order. Any field added, removed or reordered must be changed in
 * both places at once. CREATOR routes unparcelling to that constructor.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Service credential attributes.
 *
 * <b>Returns:</b>
 *   <ul>
 *     <li>{@link String} data</li>
 *     <li>boolean is_valid</li>
 *     <li>{@link Boolean} activated</li>
 *     <li>{@link org.threeten.bp.Instant} start_time</li>
 *     <li>{@link org.threeten.bp.Instant} expiration_time</li>
 *     <li>{@link org.threeten.bp.Instant} created_at</li>
 *     <li>{@link org.threeten.bp.Instant} modified_at</li>
 *   </ul>
 */
public class ServiceCredentials implements Parcelable {
  /**
   * Returns: {@link String} data
   */
  @SerializedName("data")
  private String data;

  /**
   * Returns: boolean is_valid
   */
  @SerializedName("is_valid")
  private boolean isValid;

  /**
   * Returns: {@link Boolean} activated
   */
  @SerializedName("activated")
  private Boolean activated;

  /**
   * Returns: {@link org.threeten.bp.Instant} start_time
   */
  @SerializedName("start_time")
  private org.threeten.bp.Instant startTime;

  /**
   * Returns: {@link org.threeten.bp.Instant} expiration_time
   */
  @SerializedName("expiration_time")
  private org.threeten.bp.Instant expirationTime;

  /**
   * Returns: {@link org.threeten.bp.Instant} created_at
   */
  @SerializedName("created_at")
  private org.threeten.bp.Instant createdAt;

  /**
   * Returns: {@link org.threeten.bp.Instant} modified_at
   */
  @SerializedName("modified_at")
  private org.threeten.bp.Instant modifiedAt;

  /**
   * No args constructor for use in serialization
   */
  public ServiceCredentials() {
  }

  @Override
  public String toString() {
    // Fields are appended straight to the builder, so a null String, Boolean or Instant prints as
    // null inside the quotes.
    return new StringBuilder("ServiceCredentials: {\n")
        .append("  data=\"").append(data).append("\",\n")
        .append("  isValid=\"").append(isValid).append("\",\n")
        .append("  activated=\"").append(activated).append("\",\n")
        .append("  startTime=\"").append(startTime).append("\",\n")
        .append("  expirationTime=\"").append(expirationTime).append("\",\n")
        .append("  createdAt=\"").append(createdAt).append("\",\n")
        .append("  modifiedAt=\"").append(modifiedAt).append("\"\n}")
        .toString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(data);
    // The primitive flag cannot be null, so it is stored as an int: true becomes 1 and false
    // becomes 0.
    dest.writeInt(isValid ? 1 : 0);
    // writeValue tags each value with its type, which lets readValue in the constructor rebuild
    // the nullable Boolean and the Instant fields, null ones included.
    dest.writeValue(activated);
    dest.writeValue(startTime);
    dest.writeValue(expirationTime);
    dest.writeValue(createdAt);
    dest.writeValue(modifiedAt);
  }

  public static final Parcelable.Creator<ServiceCredentials> CREATOR = new Parcelable.Creator<ServiceCredentials>() {
    @Override
    public ServiceCredentials createFromParcel(Parcel parcel) {
      return readFromParcel(parcel);
    }

    @Override
    public ServiceCredentials[] newArray(int size) {
      return newArrayOf(size);
    }

    public ServiceCredentials readFromParcel(Parcel parcel) {
      return new ServiceCredentials(parcel);
    }

    public ServiceCredentials[] newArrayOf(int size) {
      return new ServiceCredentials[size];
    }
  };

  @Override
  public int describeContents() {
    // No file descriptors are written, so no content flags are reported.
    return 0;
  }

  ServiceCredentials(Parcel parcel) {
    data = parcel.readString();
    // Only the exact value 1 reads as true; 0, or any other int, reads as false, which matches the
    // 1 or 0 written above.
    isValid = (parcel.readInt() == 1);
    activated = (Boolean) parcel.readValue(getClass().getClassLoader());
    // readValue returns Object, so each Instant is cast back; the cast also succeeds for the null
    // written for an absent time.
    startTime = (org.threeten.bp.Instant) parcel.readValue(getClass().getClassLoader());
    expirationTime = (org.threeten.bp.Instant) parcel.readValue(getClass().getClassLoader());
    createdAt = (org.threeten.bp.Instant) parcel.readValue(getClass().getClassLoader());
    modifiedAt = (org.threeten.bp.Instant) parcel.readValue(getClass().getClassLoader());
  }
}
