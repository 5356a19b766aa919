/*
 * Describes a task: its name, a TaskState status, three boolean flags and a status URL, as read
 * from JSON by Gson. For parceling, the enum is stored as its ordinal, with -1 for null, and each
 * boolean as the int 1 or 0. The Parcel constructor decodes the fields in the same order
 * writeToParcel encodes them.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class Task
  implements Parcelable
{

  public static final Parcelable.Creator<Task>
  CREATOR = new Parcelable.Creator<Task>()
  {
    public Task createFromParcel(Parcel parcel)
    {
      return new Task(parcel);
    }


    public Task[] newArray(int i)
    {
      return new Task[i];
    }

  }
      ;

  @SerializedName("name")
  private String
      name;
  @SerializedName("status")
  private TaskState
      status;
  @SerializedName("ready")
  private boolean
      ready;
  @SerializedName("successful")
  private boolean
      successful;
  @SerializedName("failed")
  private boolean
      failed;
  @SerializedName("status_url")
  private String
      statusUrl;

  public Task()
  {
  }

  Task(Parcel parcel)
  {
    name = parcel.readString();
    // The int is an index into TaskState.values(), and -1 marks null. For example, a status with
    // ordinal 2 is written as 2 and read back as values()[2]. Reordering the TaskState constants
    // changes which status a stored ordinal maps to.
    int i = parcel.readInt();
    TaskState taskstate;
    if (i == -1)
    {
      taskstate = null;
    } else
    {
      taskstate = TaskState.values()[i];
    }
    status = taskstate;
    // Only the int 1 means true; any other int reads as false.
    ready = parcel.readInt() == 1;
    successful = parcel.readInt() == 1;
    failed = parcel.readInt() == 1;
    statusUrl = parcel.readString();
  }

  public TaskState getStatus()
  {
    return status;
  }

  public int describeContents()
  {
    return 0;
  }

  public String toString()
  {
    return (new StringBuilder()).append("Task: {\n  name=\"").append(name).append("\",\n  status=\"").append(status).append("\",\n  ready=\"").append(ready).append("\",\n  successful=\"").append(successful).append("\",\n  failed=\"").append(failed).append("\",\n  statusUrl=\"").append(statusUrl).append("\"\n}").toString();
  }

  public void writeToParcel(Parcel parcel, int i)
  {
    parcel.writeString(name);
    int j;
    if (status != null)
    {
      j = status.ordinal();
    } else
    {
      j = -1;
    }
    parcel.writeInt(j);
    parcel.writeInt(ready ? 1 : 0);
    parcel.writeInt(successful ? 1 : 0);
    parcel.writeInt(failed ? 1 : 0);
    parcel.writeString(statusUrl);
  }

}
