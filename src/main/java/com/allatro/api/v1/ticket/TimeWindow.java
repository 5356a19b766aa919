/*
 * Holds a moment in time, an immediate flag and a label, filled by Gson from "value", "immediate"
 * and "label". Setters let callers build or change one, and it parcels the three fields in that
 * order.
 */
package com.allatro.api.v1.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TimeWindow implements Parcelable {

    @SerializedName("value")
    private org.threeten.bp.Instant value;

    @SerializedName("immediate")
    private boolean immediate;

    @SerializedName("label")
    private String label;

    public TimeWindow() {
    }

    TimeWindow(Parcel in) {
        // The Instant goes through readValue so a null value survives; the int that follows counts
        // as true only when it is 1.
        this.value = (org.threeten.bp.Instant)in.readValue(getClass().getClassLoader());
        this.immediate = in.readInt() == 1;
        this.label = in.readString();
    }

    public org.threeten.bp.Instant getValue() {
        return this.value;
    }

    public void setValue(org.threeten.bp.Instant value) {
        this.value = value;
    }

    public boolean getImmediate() {
        return this.immediate;
    }

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return "TimeWindow: {\n" +
                 "  value=\"" + value + "\",\n" +
                 "  immediate=\"" + immediate + "\",\n" +
                 "  label=\"" + label + "\"\n" +
               "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the Instant with its type ahead of its data, which readValue needs to
        // rebuild it or return null. The 1-or-0 int and the label must follow in the same order
        // the constructor reads them.
        dest.writeValue(this.value);
        dest.writeInt(this.immediate ? 1 : 0);
        dest.writeString(this.label);
    }

    public static final Parcelable.Creator<TimeWindow> CREATOR = new Parcelable.Creator<TimeWindow>() {

        @Override
        public TimeWindow createFromParcel(Parcel source) {
            return new TimeWindow(source);
        }

        @Override
        public TimeWindow[] newArray(int size) {
            return new TimeWindow[size];
        }
    };
}
