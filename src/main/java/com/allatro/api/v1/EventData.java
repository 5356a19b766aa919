/*
 * Pairs an event's type and id, inherited from Entity, with its Event attributes. The parcel holds
 * the Entity strings first and the attributes second, on both sides.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class EventData extends Entity
        implements Parcelable {
    @SerializedName("attributes")
    private Event attributes;

    public static final Parcelable.Creator<EventData> CREATOR = new Parcelable.Creator<EventData>() {
        @Override
            public EventData createFromParcel(Parcel in) {
            return new EventData(in);
        }

        @Override
            public EventData[] newArray(int size) {
            return new EventData[size];
        }
    };

    public EventData() {
    }

    /**
     * super(in) consumes the type and id strings; attributes are read only after that, so the
     * stream lines up with writeToParcel.
     */
    EventData(Parcel in) {
        super(in);
        this.attributes = in.readParcelable(getClass().getClassLoader());
    }

    /**
     * May return null when the resource carried no attributes.
     */
    public Event getAttributes() {
        return attributes;
    }

    @Override public String toString() {
        return "EventData: {\n" +
            "  attributes=\"" + (attributes != null ? attributes.toString() : "null") + "\",\n" +
            "  @parent = " + super.toString() + "\n" +
        "}";
    }

    /* Parcelable */

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.attributes, flags);
    }
}
