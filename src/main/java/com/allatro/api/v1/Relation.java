/*
 * Models a to-one relationship: optional links and meta blocks and a single related Entity under
 * data, which getData exposes. Parcelling writes links, meta and data as nested Parcelables in
 * that order, and the Parcel constructor reads them back the same way.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Relation implements Parcelable {

    @SerializedName("links")
    private Links links;

    @SerializedName("meta")
    private Meta meta;

    /**
     * Typed as Entity, so Gson fills only Entity's fields from this JSON object, whatever else the
     * related record holds.
     */
    @SerializedName("data")
    private Entity data;

    public Relation() {
    }
    Relation(Parcel parcel) {
        this.links = parcel.readParcelable(getClass().getClassLoader());
        this.meta = parcel.readParcelable(getClass().getClassLoader());
        // writeParcelable stores the runtime class name, so a subclass instance written here is
        // rebuilt as that subclass, and a null becomes null again.
        this.data = parcel.readParcelable(getClass().getClassLoader());
    }

    public Entity getData() { return data; }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Relation");
        builder.append(": {").append("\n");
        builder.append("  links=\"").append(this.links != null ? this.links.toString() : "null").append("\",").append("\n");
        builder.append("  meta=\"").append(this.meta != null ? this.meta.toString() : "null").append("\",").append("\n");
        builder.append("  data=\"").append(this.data != null ? this.data.toString() : "null").append("\"").append("\n");
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.links, flags);
        dest.writeParcelable(this.meta, flags);
        dest.writeParcelable(this.data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Relation> CREATOR = new Parcelable.Creator<Relation>() {
        @Override
        public Relation createFromParcel(Parcel source) {
            return new Relation(source);
        }

        @Override
        public Relation[] newArray(int size) {
            return new Relation[size];
        }
    };
}
