/*
 * Request body that carries one service credential object under the JSON key "data", with no
 * parent type and no meta. Its Parcel form is that single nested object, written by writeToParcel
 * and read back by the Parcel constructor.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Request Service Credential
 *
 * <b>Returns:</b>
 *   <ul>
 *     <li>{@link ServiceCredentialsData} data</li>
 *   </ul>
 */
public class ServiceCredentialsRequest implements Parcelable {
  /**
   * Returns: {@link ServiceCredentialsData} data
   * - Service Credential object
   */
  @SerializedName("data")
  private ServiceCredentialsData data;

  /**
   * No args constructor for use in serialization
   */
  public ServiceCredentialsRequest() {
  }

  @Override
  public String toString() {
    // A null data field prints as data="null" instead of being dereferenced.
    return new StringBuilder("ServiceCredentialsRequest: {\n")
        .append("  data=\"").append((data != null ? data.toString() : "null")).append("\"\n}")
        .toString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(data, flags);
  }

  public static final Parcelable.Creator<ServiceCredentialsRequest> CREATOR = new Parcelable.Creator<ServiceCredentialsRequest>() {
    @Override
    public ServiceCredentialsRequest createFromParcel(Parcel parcel) {
      return readFromParcel(parcel);
    }

    @Override
    public ServiceCredentialsRequest[] newArray(int size) {
      return newArrayOf(size);
    }

    public ServiceCredentialsRequest readFromParcel(Parcel parcel) {
      return new ServiceCredentialsRequest(parcel);
    }

    public ServiceCredentialsRequest[] newArrayOf(int size) {
      return new ServiceCredentialsRequest[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  ServiceCredentialsRequest(Parcel parcel) {
    // Reads back null when writeToParcel was given a null data field, so a request parcelled
    // before data was set comes back empty.
    data = parcel.readParcelable(getClass().getClassLoader());
  }
}
