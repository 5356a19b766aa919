/*
 * Holds an event's attributes as Gson parses them: threetenbp Instant timestamps for creation and
 * modification, and LocalTime start and end values without a date. Only the times, title and venue
 * have getters; createdAt and modifiedAt leave the object only through the Parcel and toString.
 * The four time fields go through writeValue and readValue, and the strings use writeString, in
 * one fixed order.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Event
        implements Parcelable {
    @SerializedName("created_at")
    private org.threeten.bp.Instant createdAt;
    @SerializedName("modified_at")
    private org.threeten.bp.Instant modifiedAt;
    @SerializedName("start_time")
    private org.threeten.bp.LocalTime startTime;
    @SerializedName("end_time")
    private org.threeten.bp.LocalTime endTime;
    @SerializedName("title")
    private String title;
    @SerializedName("venue")
    private String venue;

    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
            public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
            public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    public Event() {
    }

    /**
     * readValue returns Object, hence the casts. Each call reads the type tag that writeValue
     * stored, so a null time comes back as null. These six reads must follow writeToParcel's
     * order.
     */
    Event(Parcel in) {
        this.createdAt = (org.threeten.bp.Instant)in.readValue(getClass().getClassLoader());
        this.modifiedAt = (org.threeten.bp.Instant)in.readValue(getClass().getClassLoader());
        this.startTime = (org.threeten.bp.LocalTime)in.readValue(getClass().getClassLoader());
        this.endTime = (org.threeten.bp.LocalTime)in.readValue(getClass().getClassLoader());
        this.title = in.readString();
        this.venue = in.readString();
    }

    /**
     * Returns null when neither the JSON nor the parcel supplied a start_time.
     */
    public org.threeten.bp.LocalTime getStartTime() {
        return startTime;
    }

    public org.threeten.bp.LocalTime getEndTime() {
        return endTime;
    }

    public String getTitle() {
        return title;
    }

    public String getVenue() {
        return venue;
    }

    @Override public String toString() {
        return "Event: {\n" +
            "  createdAt=\"" + createdAt + "\",\n" +
            "  modifiedAt=\"" + modifiedAt + "\",\n" +
            "  startTime=\"" + startTime + "\",\n" +
            "  endTime=\"" + endTime + "\",\n" +
            "  title=\"" + title + "\",\n" +
            "  venue=\"" + venue + "\"\n" +
        "}";
    }

    /* Parcelable */

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // writeValue picks an encoding from the value's runtime type and stores a tag with it,
        // which lets readValue rebuild the same kind of value, or null.
        dest.writeValue(this.createdAt);
        dest.writeValue(this.modifiedAt);
        dest.writeValue(this.startTime);
        dest.writeValue(this.endTime);
        dest.writeString(this.title);
        dest.writeString(this.venue);
    }
}
