/*
 * Ties a day of the week to an array of schedule windows, filled by Gson from "day" and "windows"
 * and exposed through getters. It parcels the day's ordinal followed by the window array, and the
 * Parcel constructor reads them back in that order.
 */
package com.allatro.api.v1.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class DaySchedule implements Parcelable {

    @SerializedName("day")
    private DayOfWeek day;

    @SerializedName("windows")
    private ScheduleWindow[] windows;

    public DaySchedule() {
    }

    DaySchedule(Parcel in) {
        // the day is parcelled as its ordinal, -1 meaning no day
        int tmpday = in.readInt();
        // Example: a day that is the third constant of DayOfWeek was written as 2 and is read back
        // as values()[2], so the mapping holds only while the enum's declaration order is the same
        // on both sides of the Parcel.
        this.day = tmpday == -1 ? null : DayOfWeek.values()[tmpday];
        // The windows come back as Parcelable[] and are cast one by one into a typed
        // ScheduleWindow array; a null array leaves windows null.
        Parcelable[] tmp_windows = in.readParcelableArray(getClass().getClassLoader());
        if(tmp_windows != null) {
            this.windows = new ScheduleWindow[tmp_windows.length];
            for(int i = 0; i < tmp_windows.length; i++) {
                this.windows[i] = (ScheduleWindow)tmp_windows[i];
            }
        }
    }

    public DayOfWeek getDay() {
        return this.day;
    }

    public ScheduleWindow[] getWindows() {
        return this.windows;
    }

    @Override
    public String toString() {
        return "DaySchedule: {\n" +
                 "  day=\"" + day + "\",\n" +
                 "  windows=\"" + (windows != null ? Arrays.deepToString(windows) : "null") + "\"\n" +
               "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.day == null ? -1 : this.day.ordinal());
        dest.writeParcelableArray(this.windows, flags);
    }

    public static final Parcelable.Creator<DaySchedule> CREATOR = new Parcelable.Creator<DaySchedule>() {

        @Override
        public DaySchedule createFromParcel(Parcel source) {
            return new DaySchedule(source);
        }

        @Override
        public DaySchedule[] newArray(int size) {
            return new DaySchedule[size];
        }
    };
}
