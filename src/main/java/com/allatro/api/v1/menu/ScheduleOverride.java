/*
 * Pairs a calendar date with an array of ScheduleWindow entries, filled by Gson from the date and
 * windows keys and moved through an Android Parcel. The date travels through writeValue and
 * readValue, and the windows as a Parcelable array rebuilt element by element. Both sides handle
 * the date first and the windows second.
 */
package com.allatro.api.v1.menu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

import org.threeten.bp.LocalDate;

@SuppressWarnings({"unused", "WeakerAccess", "FieldCanBeLocal"})
public class ScheduleOverride implements Parcelable
{
    @SerializedName("date") private LocalDate date;
    @SerializedName("windows") private ScheduleWindow[] windows;

    // Empty constructor for Gson.

    @SuppressWarnings("EmptyMethod")
    public ScheduleOverride()
    {
    }

    // Constructor for Parcel.

    ScheduleOverride(Parcel in)
    {
        // readValue restores the date written by writeValue, including null. The cast expects the
        // stored value to be a LocalDate.
        date = (LocalDate) in.readValue(getClass().getClassLoader());

        // The array comes back typed as Parcelable[], so each element is cast into a fresh
        // ScheduleWindow[]. If a null array was written, windows is left null.
        Parcelable[] parcelables = in.readParcelableArray(getClass().getClassLoader());

        if(parcelables != null)
        {
            windows = new ScheduleWindow[parcelables.length];
            for(int i = 0; i < windows.length; i++) windows[i] = (ScheduleWindow) parcelables[i];
        }
    }

    public LocalDate getDate()
    {
        return date;
    }

    public ScheduleWindow[] getWindows()
    {
        // The stored array is returned as is, so changes to its elements reach this object.
        return windows;
    }

    @Override
    public String toString()
    {
        return "ScheduleOverride: {\n" +
            "  date=" + '\"' + date + '\"' + ",\n" +
            "  windows=" + '\"' +
            (windows == null ? "null" : Arrays.deepToString(windows)) + '\"' + "\n" +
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
        dest.writeValue(date);
        dest.writeParcelableArray(windows, flags);
    }

    public static final Creator<ScheduleOverride> CREATOR = new Creator<ScheduleOverride>()
    {
        @Override
        public ScheduleOverride createFromParcel(Parcel in)
        {
            return new ScheduleOverride(in);
        }

        @Override
        public ScheduleOverride[] newArray(int size)
        {
            return new ScheduleOverride[size];
        }
    };
}
