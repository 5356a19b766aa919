/*
 * Wraps one service credential object under the JSON key "data", on top of what MetaResponse
 * carries; it is the single-item counterpart of ServiceCredentialsList. Parcelling writes the
 * parent's fields before data, and the Parcel constructor reads them in the same order.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Service Credentials Details
 *
 * <b>Returns:</b>
 *   <ul>
 *     <li>{@link ServiceCredentialsData} data</li>
 *     <li>Extends {@link MetaResponse}</li>
 *   </ul>
 */
public class ServiceCredentialsDetails extends MetaResponse implements Parcelable {
  /**
   * Returns: {@link ServiceCredentialsData} data
   * - Service Credential object
   */
  @SerializedName("data")
  private ServiceCredentialsData data;

  /**
   * No args constructor for use in serialization
   */
  public ServiceCredentialsDetails() {
  }

  @Override
  public String toString() {
    return new StringBuilder("ServiceCredentialsDetails: {\n")
        .append("  data=\"").append((data != null ? data.toString() : "null")).append("\",\n")
        .append("  @parent = ").append(super.toString()).append("\n}")
        .toString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    dest.writeParcelable(data, flags);
  }

  public static final Parcelable.Creator<ServiceCredentialsDetails> CREATOR = new Parcelable.Creator<ServiceCredentialsDetails>() {
    @Override
    public ServiceCredentialsDetails createFromParcel(Parcel parcel) {
      // Delegates to readFromParcel, which only calls the package-private Parcel constructor, so
      // that constructor holds all of the reading logic.
      return readFromParcel(parcel);
    }

    @Override
    public ServiceCredentialsDetails[] newArray(int size) {
      return newArrayOf(size);
    }

    public ServiceCredentialsDetails readFromParcel(Parcel parcel) {
      return new ServiceCredentialsDetails(parcel);
    }

    public ServiceCredentialsDetails[] newArrayOf(int size) {
      return new ServiceCredentialsDetails[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  ServiceCredentialsDetails(Parcel parcel) {
    // Must run before data is read, since the parent's fields sit ahead of data in the Parcel.
    super(parcel);

    // This class's loader is passed so the nested credential class can be found when the Parcel is
    // read.
    data = parcel.readParcelable(getClass().getClassLoader());
  }
}
