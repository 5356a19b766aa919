/*
 * Entity subtype whose attributes field holds a Task, so a JSON data object with an attributes
 * member maps onto it. Parceling writes the Entity fields through super first and then the Task,
 * and the Parcel constructor reads them in that order.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class TaskData extends Entity
    implements Parcelable
{

  public static final Parcelable.Creator<TaskData>
      CREATOR = new Parcelable.Creator<TaskData>()
  {
    public TaskData createFromParcel(Parcel parcel)
    {
      return new TaskData(parcel);
    }


    public TaskData[] newArray(int i)
    {
      return new TaskData[i];
    }

  };
  @SerializedName("attributes")
  private Task
      attributes;

  public TaskData()
  {
  }

  TaskData(Parcel parcel)
  {
    super(parcel);
    // Resolves Task with this class's loader. Attributes that were null when written come back as
    // null.
    attributes = (Task)parcel.readParcelable(getClass().getClassLoader());
  }

  public Task getAttributes()
  {
    return attributes;
  }

  public int describeContents()
  {
    return 0;
  }

  public String toString()
  {
    return (new StringBuilder()).append("TaskData: {\n  attributes=\"").append(attributes != null ? attributes.toString() : "null").append("\",\n  @parent = ").append(super.toString()).append("\n}").toString();
  }

  public void writeToParcel(Parcel parcel, int i)
  {
    super.writeToParcel(parcel, i);
    parcel.writeParcelable(attributes, i);
  }

}
