package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * List of Service Credentials
 *
 * <b>Returns:</b>
 *   <ul>
 *     <li>Array of {@link ServiceCredentialsData} data</li>
 *     <li>Extends {@link MetaResponse}</li>
 *   </ul>
 */
public class ServiceCredentialsList extends MetaResponse implements Parcelable {
  /**
   * Returns: array of {@link ServiceCredentialsData} data
   */
  @SerializedName("data")
  private ServiceCredentialsData[] data;

  /**
   * No args constructor for use in serialization
   */
  public ServiceCredentialsList() {
  }

  @Override
  public String toString() {
    return new StringBuilder("ServiceCredentialsList: {\n")
        .append("  data=\"").append((data != null ? Arrays.deepToString(data) : "null")).append("\",\n")
        .append("  @parent = ").append(super.toString()).append("\n}")
        .toString();
  }

  /**
   * super writes the MetaResponse fields first, then the data array. The constructor must read
   * them in the same order.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    dest.writeParcelableArray(data, flags);
  }

  public static final Parcelable.Creator<ServiceCredentialsList> CREATOR = new Parcelable.Creator<ServiceCredentialsList>() {
    @Override
    public ServiceCredentialsList createFromParcel(Parcel parcel) {
      return readFromParcel(parcel);
    }

    @Override
    public ServiceCredentialsList[] newArray(int size) {
      return newArrayOf(size);
    }

    public ServiceCredentialsList readFromParcel(Parcel parcel) {
      return new ServiceCredentialsList(parcel);
    }

    public ServiceCredentialsList[] newArrayOf(int size) {
      return new ServiceCredentialsList[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  ServiceCredentialsList(Parcel parcel) {
    super(parcel);

    // Read the output of writeParcelableArray()
    Parcelable[] input = parcel.readParcelableArray(getClass().getClassLoader());

    // A null array reads back as null, which leaves data null. A zero-length array gives an empty
    // data array.
    if (input != null) {
      data = new ServiceCredentialsData[input.length];

      // readParcelableArray() returns a Parcelable[], so iterate over that
      for(int i = 0; i < input.length; i++) {
        // readParcelableArray returns a plain Parcelable[], so each element is cast. A
        // non-ServiceCredentialsData element throws ClassCastException, while null elements pass
        // through.
        data[i] = (ServiceCredentialsData) input[i];
      }
    }
  }
}
