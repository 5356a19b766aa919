/*
 * Holds a start and stop time of day, read by Gson from "start_time" and "stop_time" as threeten
 * LocalTime values and exposed only through getters. Both times are parceled with
 * writeValue/readValue as generic values, so the reads in the Parcel constructor must follow the
 * order of the writes.
 */
package com.allatro.api.v1.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ScheduleWindow implements Parcelable {

    @SerializedName("start_time")
    private org.threeten.bp.LocalTime startTime;

    @SerializedName("stop_time")
    private org.threeten.bp.LocalTime stopTime;

    public ScheduleWindow() {
    }

    ScheduleWindow(Parcel in) {
        // readValue returns Object, hence the casts; a null time written with writeValue comes
        // back as null.
        startTime = (org.threeten.bp.LocalTime) in.readValue(getClass().getClassLoader());
        stopTime = (org.threeten.bp.LocalTime) in.readValue(getClass().getClassLoader());
    }

    public org.threeten.bp.LocalTime getStartTime() {
        return startTime;
    }

    public org.threeten.bp.LocalTime getStopTime() {
        return stopTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ScheduleWindow: {\n  startTime=\"" + startTime + "\",\n  stopTime=\"" + stopTime + "\"\n}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(startTime);
        dest.writeValue(stopTime);
    }

    public static final Parcelable.Creator<ScheduleWindow> CREATOR = new Parcelable.Creator<ScheduleWindow>() {
        public ScheduleWindow createFromParcel(Parcel in) {
            return new ScheduleWindow(in);
        }

        public ScheduleWindow[] newArray(int size) {
            return new ScheduleWindow[size];
        }
    };
}
