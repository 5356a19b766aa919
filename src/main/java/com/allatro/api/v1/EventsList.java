/*
 * Holds a list response of events: the data array of EventData plus the MetaResponse part, which
 * is parcelled first.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class EventsList extends MetaResponse
        implements Parcelable {
    @SerializedName("data")
    private EventData[] data;

    public static final Parcelable.Creator<EventsList> CREATOR = new Parcelable.Creator<EventsList>() {
        @Override
            public EventsList createFromParcel(Parcel in) {
            return new EventsList(in);
        }

        @Override
            public EventsList[] newArray(int size) {
            return new EventsList[size];
        }
    };

    public EventsList() {
    }

    /**
     * The parent's fields must be read before the array because writeToParcel writes them first.
     */
    EventsList(Parcel in) {
        super(in);

        // The untyped array is copied element by element into an EventData array; a null array
        // stays null, and an empty one becomes length zero.
        Parcelable[] temp = in.readParcelableArray(getClass().getClassLoader());
        if (temp != null) {
            this.data = new EventData[temp.length];
            for (int i = 0; i < temp.length; i++) {
                this.data[i] = (EventData)temp[i];
            }
        }
    }

    /**
     * Returns the internal array itself, so a caller's changes to it show up in this object; null
     * when no data was parsed.
     */
    public EventData[] getData() {
        return data;
    }

    @Override public String toString() {
        return "EventsList: {\n" +
            "  data=\"" + (data != null ? Arrays.deepToString(data) : "null") + "\",\n" +
            "  @parent = " + super.toString() + "\n" +
        "}";
    }

    /* Parcelable */

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelableArray(this.data, flags);
    }
}
