/*
 * Models a to-many relationship: optional links and meta blocks plus an array of related Entity
 * objects from the JSON key data, which getData exposes. The Parcel layout is links, meta, then
 * the array, and the Parcel constructor reads in that order.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class RelationList implements Parcelable {

    @SerializedName("links")
    private Links links;

    @SerializedName("meta")
    private Meta meta;

    @SerializedName("data")
    private Entity[] data;

    public RelationList() {
    }
    RelationList(Parcel parcel) {
        this.links = parcel.readParcelable(getClass().getClassLoader());
        this.meta = parcel.readParcelable(getClass().getClassLoader());

        {
            // readParcelableArray returns a Parcelable[], which is copied into an Entity[] with a
            // cast per element. If the array was written as null, data stays null, while an empty
            // array comes back as an empty Entity[].
            Parcelable[] temps = parcel.readParcelableArray(getClass().getClassLoader());
            if (temps != null) {
                this.data = new Entity[temps.length];
                for (int i = 0; i < this.data.length; i++) {
                    this.data[i] = (Entity) temps[i];
                }
            }
        }
    }

    /**
     * Returns the internal array itself, so changes made through it show up in this object.
     */
    public Entity[] getData() { return data; }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("RelationList");
        builder.append(": {").append("\n");
        builder.append("  links=\"").append(this.links != null ? this.links.toString() : "null").append("\",").append("\n");
        builder.append("  meta=\"").append(this.meta != null ? this.meta.toString() : "null").append("\",").append("\n");
        // deepToString prints each entity through its toString.
        builder.append("  data=\"").append(this.data != null ? Arrays.deepToString(this.data) : "null").append("\"").append("\n");
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.links, flags);
        dest.writeParcelable(this.meta, flags);
        dest.writeParcelableArray(this.data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RelationList> CREATOR = new Parcelable.Creator<RelationList>() {
        @Override
        public RelationList createFromParcel(Parcel source) {
            return new RelationList(source);
        }

        @Override
        public RelationList[] newArray(int size) {
            return new RelationList[size];
        }
    };
}
