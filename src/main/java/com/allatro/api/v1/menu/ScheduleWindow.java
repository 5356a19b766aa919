/*
 * Describes one time window of a schedule: a start and stop time, an int interval and an optional
 * immediate-option flag. Gson fills these from the annotated keys, and they are carried through an
 * Android Parcel. writeToParcel and the Parcel constructor handle the four fields in the same
 * order, the Boolean and times through writeValue and readValue, and the interval as a plain int.
 */
package com.allatro.api.v1.menu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.threeten.bp.LocalTime;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class ScheduleWindow implements Parcelable
{
    // Boxed, so it stays null when the key is missing and round-trips null through writeValue. The
    // primitive interval defaults to 0 in the same case.
    @SerializedName("immediate_option") private Boolean immediateOption;
    @SerializedName("interval") private int interval;
    @SerializedName("start_time") private LocalTime startTime;
    @SerializedName("stop_time") private LocalTime stopTime;

    // Empty constructor for Gson.

    @SuppressWarnings("EmptyMethod")
    public ScheduleWindow()
    {
    }

    // Constructor for Parcel.

    ScheduleWindow(Parcel in)
    {
        immediateOption = (Boolean) in.readValue(getClass().getClassLoader());
        // Read with readInt because interval is written with writeInt. It sits between the Boolean
        // and the two times, so moving it on only one side shifts every later field.
        interval = in.readInt();
        startTime = (LocalTime) in.readValue(getClass().getClassLoader());
        stopTime = (LocalTime) in.readValue(getClass().getClassLoader());
    }

    public Boolean getImmediateOption()
    {
        return immediateOption;
    }

    public void setImmediateOption(Boolean immediateOption)
    {
        this.immediateOption = immediateOption;
    }

    public int getInterval()
    {
        return interval;
    }

    public void setInterval(int interval)
    {
        this.interval = interval;
    }

    public LocalTime getStartTime()
    {
        return startTime;
    }

    public void setStartTime(LocalTime startTime)
    {
        this.startTime = startTime;
    }

    public LocalTime getStopTime()
    {
        return stopTime;
    }

    public void setStopTime(LocalTime stopTime)
    {
        this.stopTime = stopTime;
    }

    @Override
    public String toString()
    {
        // Every value prints in quotes, and the times use LocalTime's own toString.
        return "ScheduleWindow: {\n" +
            "  immediateOption=" + '\"' + immediateOption + '\"' + ",\n" +
            "  interval=" + '\"' + interval + '\"' + ",\n" +
            "  startTime=" + '\"' + startTime + '\"' + ",\n" +
            "  stopTime=" + '\"' + stopTime + '\"' + "\n" +
            '}';
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(immediateOption);
        dest.writeInt(interval);
        dest.writeValue(startTime);
        dest.writeValue(stopTime);
    }

    public static final Creator<ScheduleWindow> CREATOR = new Creator<ScheduleWindow>()
    {
        @Override
        public ScheduleWindow createFromParcel(Parcel in)
        {
            return new ScheduleWindow(in);
        }

        @Override
        public ScheduleWindow[] newArray(int size)
        {
            return new ScheduleWindow[size];
        }
    };
}
