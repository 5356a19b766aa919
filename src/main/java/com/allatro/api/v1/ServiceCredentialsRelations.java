/*
 * Holds the two relationship links of a service credential, mapped from the JSON keys
 * "service_credential_type" and "device". It has no parent type, so its Parcel form is just the
 * two nested Relation objects in field order. writeToParcel writes them and the Parcel constructor
 * reads them back.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Relationships of a service credential.<br/><br/>
 *
 * <b>Returns:</b>
 *   <ul>
 *     <li>{@link Relation} service_credential_type</li>
 *     <li>{@link Relation} device</li>
 *   </ul>
 */
public class ServiceCredentialsRelations implements Parcelable {
  /**
   * Returns: {@link Relation} service_credential_type
   */
  @SerializedName("service_credential_type")
  private Relation serviceCredentialType;

  /**
   * Returns: {@link Relation} device
   */
  @SerializedName("device")
  private Relation device;

  /**
   * No args constructor for use in serialization
   */
  public ServiceCredentialsRelations() {
  }

  @Override
  public String toString() {
    // Both links are null-checked, so a credential with no device link prints device="null".
    return new StringBuilder("ServiceCredentialsRelations: {\n")
        .append("  serviceCredentialType=\"").append((serviceCredentialType != null ? serviceCredentialType.toString() : "null")).append("\",\n")
        .append("  device=\"").append((device != null ? device.toString() : "null")).append("\"\n}")
        .toString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // serviceCredentialType must stay ahead of device, because the constructor reads the first
    // nested object back into serviceCredentialType.
    dest.writeParcelable(serviceCredentialType, flags);
    dest.writeParcelable(device, flags);
  }

  public static final Parcelable.Creator<ServiceCredentialsRelations> CREATOR = new Parcelable.Creator<ServiceCredentialsRelations>() {
    @Override
    public ServiceCredentialsRelations createFromParcel(Parcel parcel) {
      return readFromParcel(parcel);
    }

    @Override
    public ServiceCredentialsRelations[] newArray(int size) {
      return newArrayOf(size);
    }

    public ServiceCredentialsRelations readFromParcel(Parcel parcel) {
      return new ServiceCredentialsRelations(parcel);
    }

    public ServiceCredentialsRelations[] newArrayOf(int size) {
      // Reached through newArray; the returned array holds no instances until its slots are set.
      return new ServiceCredentialsRelations[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  ServiceCredentialsRelations(Parcel parcel) {
    serviceCredentialType = parcel.readParcelable(getClass().getClassLoader());
    device = parcel.readParcelable(getClass().getClassLoader());
  }
}
