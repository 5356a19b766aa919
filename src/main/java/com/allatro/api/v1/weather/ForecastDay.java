/*
 * Represents one forecast period: its ForecastDate, period number, conditions text, icon name, and
 * high and low Temperature. Nested objects are parceled with writeParcelable and rebuilt by their
 * own CREATOR, with the scalar fields written between them. The read constructor mirrors
 * writeToParcel field for field.
 */
package com.allatro.api.v1.weather;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ForecastDay implements Parcelable {

    @SerializedName(value = "date")
    private ForecastDate date;

    @SerializedName(value = "period")
    private int period;

    @SerializedName(value = "conditions")
    private String conditions;

    @SerializedName(value = "icon")
    private String icon;

    @SerializedName(value = "high")
    private Temperature high;

    @SerializedName(value = "low")
    private Temperature low;


    // Construction
    public ForecastDay() {
    }


    // Parcelable
    ForecastDay(Parcel in) {
        // Reads date, period, conditions, icon, high, low. high and low share a type, so swapping
        // them on one side would not fail; it would silently exchange the two values.
        this.date = in.readParcelable(getClass().getClassLoader());
        this.period = in.readInt();
        this.conditions = in.readString();
        this.icon = in.readString();
        this.high = in.readParcelable(getClass().getClassLoader());
        this.low = in.readParcelable(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ForecastDay: {\n");
        // Nested members are checked for null before toString is called; the Strings need no check
        // because append prints null for them.
        builder.append("  date=\"").append((date != null ? date.toString() : "null")).append("\",\n");
        builder.append("  period=\"").append(period).append("\",\n");
        builder.append("  conditions=\"").append(conditions).append("\",\n");
        builder.append("  icon=\"").append(icon).append("\",\n");
        builder.append("  high=\"").append((high != null ? high.toString() : "null")).append("\",\n");
        builder.append("  low=\"").append((low != null ? low.toString() : "null")).append("\"\n");
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.date, flags);
        // period is a primitive int, so an absent JSON key is parceled as 0.
        dest.writeInt(this.period);
        dest.writeString(this.conditions);
        dest.writeString(this.icon);
        dest.writeParcelable(this.high, flags);
        dest.writeParcelable(this.low, flags);
    }

    public static final Creator<ForecastDay> CREATOR = new Creator<ForecastDay>() {
        @Override
        public ForecastDay createFromParcel(Parcel in) {
            return new ForecastDay(in);
        }

        @Override
        public ForecastDay[] newArray(int size) {
            return new ForecastDay[size];
        }
    };


    // Accessors
    public ForecastDate getDate() {
        return date;
    }

    public String getConditions() {
        return conditions;
    }

    /**
     * May be null if the reply lacked a "high" object, so callers should check before reading its
     * strings.
     */
    public Temperature getHigh() {
        return high;
    }

    public Temperature getLow() {
        return low;
    }
}
