/*
 * Holds one targeting rule read from JSON: a TargetingCategory, condition, value, include flag,
 * match and name. Parceling writes the fields in declaration order, the enum as its ordinal and
 * the boolean as an int. The Parcel constructor decodes them in exactly that order.
 */
package com.allatro.api.v1.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TargetingData implements Parcelable {

    @SerializedName("category")
    private TargetingCategory category;

    @SerializedName("condition")
    private String condition;

    @SerializedName("value")
    private String value;

    @SerializedName("include")
    private boolean include;

    @SerializedName("match")
    private String match;

    @SerializedName("name")
    private String name;

    public TargetingData() {
    }

    TargetingData(Parcel in) {
        int categoryIndex = in.readInt();
        // -1 stands for a null category; any other number indexes values(), so ordinal 2 becomes
        // values()[2]. This holds only while the enum constants keep their order between writing
        // and reading.
        category = (categoryIndex != -1 ? TargetingCategory.values()[categoryIndex] : null);
        condition = in.readString();
        value = in.readString();
        // Only 1 reads as true; 0, and any other number, reads as false.
        include = in.readInt() == 1;
        match = in.readString();
        name = in.readString();
    }

    public TargetingCategory getCategory() {
        return category;
    }

    public String getCondition() {
        return condition;
    }

    public String getValue() {
        return value;
    }

    public boolean isInclude() {
        return include;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "TargetingData: {\n  category=\"" + category + "\",\n  condition=\"" + condition + "\",\n  value=\"" + value + "\",\n  include=\"" + include + "\",\n  match=\"" + match + "\",\n  name=\"" + name + "\"\n}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the encoding in the Parcel constructor: ordinal or -1 for null.
        dest.writeInt(category != null ? category.ordinal() : -1);
        dest.writeString(condition);
        dest.writeString(value);
        dest.writeInt(include ? 1 : 0);
        dest.writeString(match);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<TargetingData> CREATOR = new Parcelable.Creator<TargetingData>() {
        public TargetingData createFromParcel(Parcel in) {
            return new TargetingData(in);
        }

        public TargetingData[] newArray(int size) {
            return new TargetingData[size];
        }
    };
}
