/*
 * Top-level wrapper whose data member holds a TaskData, so a task's state is reached through
 * getData().getAttributes().getStatus(). Only that one nested Parcelable is parceled, and it may
 * be null.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class TaskDetails
    implements Parcelable
{

  public static final Parcelable.Creator<TaskDetails>
      CREATOR = new Parcelable.Creator<TaskDetails>()
  {
    public TaskDetails createFromParcel(Parcel parcel)
    {
      return new TaskDetails(parcel);
    }


    public TaskDetails[] newArray(int i)
    {
      return new TaskDetails[i];
    }

  };
  @SerializedName("data")
  private TaskData
      data;

  public TaskDetails()
  {
  }

  TaskDetails(Parcel parcel)
  {
    data = (TaskData)parcel.readParcelable(getClass().getClassLoader());
  }

  public TaskData getData()
  {
    return data;
  }

  public int describeContents()
  {
    return 0;
  }

  public String toString()
  {
    // Delegates to the nested object's toString, or prints the text null when no data is set.
    return (new StringBuilder()).append("TaskDetails: {\n  data=\"").append(data != null ? data.toString() : "null").append("\"\n}").toString();
  }

  public void writeToParcel(Parcel parcel, int i)
  {
    parcel.writeParcelable(data, i);
  }

}
