/*
 * Lists the time windows for one day of the week, which Gson fills from "day" and "windows", and
 * copies itself through Parcels. In the Parcel, the day is stored first as its enum ordinal,
 * followed by the windows as a Parcelable array.
 */
package com.allatro.api.v1.menu;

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

    DaySchedule(Parcel source) {
        // A value of -1 means the day was null. Any other value is an index into
        // DayOfWeek.values(), so writer and reader must use the same constant order. For example,
        // 2 decodes to TUE because SUN comes first.
        int dayDex = source.readInt();
        day = dayDex != -1 ? DayOfWeek.values()[dayDex] : null;

        // The array comes back as a Parcelable[], so each element is cast into a ScheduleWindow[]
        // one at a time. A null array that was written stays null.
        Parcelable[] parseData = source.readParcelableArray(getClass().getClassLoader());
        if (parseData != null) {
            windows = new ScheduleWindow[parseData.length];
            for (int i = 0; i < parseData.length; i++) {
                windows[i] = (ScheduleWindow) parseData[i];
            }
        }
    }

    public DayOfWeek getDay() {
        return day;
    }

    public void setDay(DayOfWeek day) {
        this.day = day;
    }

    public ScheduleWindow[] getWindows() {
        return windows;
    }

    public void setWindows(ScheduleWindow[] windows) {
        this.windows = windows;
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
        // Mirrors the constructor by writing -1 for a null day and the ordinal otherwise; for
        // example, FRI writes 5.
        dest.writeInt(day != null ? day.ordinal() : -1);
        dest.writeParcelableArray(windows, flags);
    }

    public static final Parcelable.Creator<DaySchedule> CREATOR
            = new Parcelable.Creator<DaySchedule>() {
        public DaySchedule createFromParcel(Parcel in) {
            return new DaySchedule(in);
        }

        public DaySchedule[] newArray(int size) {
            return new DaySchedule[size];
        }
    };
}
