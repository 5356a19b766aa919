/*
 * Holds one forecast day's timestamp as the separate parts the JSON supplies: epoch as text, seven
 * integer parts, and short and long time zone names. Gson fills each field by its annotated key.
 * The Parcel carries them as a string, seven ints and two strings in one fixed order.
 */
package com.allatro.api.v1.weather;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ForecastDate implements Parcelable {

    /**
     * Kept as a String, so no numeric parsing or range check happens here; callers that need a
     * number must convert it.
     */
    @SerializedName(value = "epoch")
    private String epoch;

    /**
     * The int fields stay 0 when their keys are absent from the JSON, because Gson leaves
     * primitives at their default.
     */
    @SerializedName(value = "day")
    private int day;

    @SerializedName(value = "month")
    private int month;

    @SerializedName(value = "year")
    private int year;

    @SerializedName(value = "yday")
    private int yday;

    @SerializedName(value = "hour")
    private int hour;

    @SerializedName(value = "min")
    private int min;

    @SerializedName(value = "sec")
    private int sec;

    @SerializedName(value = "tz_short")
    private String tzShort;

    @SerializedName(value = "tz_long")
    private String tzLong;


    // Construction
    public ForecastDate() {
    }


    // Parcelable
    ForecastDate(Parcel in) {
        // Performs ten reads in the order writeToParcel writes them. A new field must go in at the
        // same position in both methods, or every later value shifts; for example, a missed int
        // would put hour's value into min.
        this.epoch = in.readString();
        this.day = in.readInt();
        this.month = in.readInt();
        this.year = in.readInt();
        this.yday = in.readInt();
        this.hour = in.readInt();
        this.min = in.readInt();
        this.sec = in.readInt();
        this.tzShort = in.readString();
        this.tzLong = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ForecastDate: {\n");
        builder.append("  epoch=\"").append(epoch).append("\",\n");
        // Numbers are wrapped in quotes too, so day 5 prints as day="5".
        builder.append("  day=\"").append(day).append("\",\n");
        builder.append("  month=\"").append(month).append("\",\n");
        builder.append("  year=\"").append(year).append("\",\n");
        builder.append("  yday=\"").append(yday).append("\",\n");
        builder.append("  hour=\"").append(hour).append("\",\n");
        builder.append("  min=\"").append(min).append("\",\n");
        builder.append("  sec=\"").append(sec).append("\",\n");
        builder.append("  tzShort=\"").append(tzShort).append("\",\n");
        builder.append("  tzLong=\"").append(tzLong).append("\"\n");
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.epoch);
        dest.writeInt(this.day);
        dest.writeInt(this.month);
        dest.writeInt(this.year);
        dest.writeInt(this.yday);
        dest.writeInt(this.hour);
        dest.writeInt(this.min);
        dest.writeInt(this.sec);
        dest.writeString(this.tzShort);
        dest.writeString(this.tzLong);
    }

    public static final Creator<ForecastDate> CREATOR = new Creator<ForecastDate>() {
        @Override
        public ForecastDate createFromParcel(Parcel in) {
            return new ForecastDate(in);
        }

        @Override
        public ForecastDate[] newArray(int size) {
            return new ForecastDate[size];
        }
    };


    // Accessors
    public String getEpoch() {
        return epoch;
    }
}
