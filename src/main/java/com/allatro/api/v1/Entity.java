/*
 * Base for JSON resource objects identified by a type and id pair. EventData and InvitationData
 * extend it and call its Parcel constructor and writeToParcel before handling their own fields, so
 * these two strings lead their parcels.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Entity
        implements Parcelable {
    @SerializedName("type")
    private String type;
    @SerializedName("id")
    private String id;

    public static final Parcelable.Creator<Entity> CREATOR = new Parcelable.Creator<Entity>() {
        @Override
            public Entity createFromParcel(Parcel in) {
            return new Entity(in);
        }

        @Override
            public Entity[] newArray(int size) {
            return new Entity[size];
        }
    };

    public Entity() {
    }

    /**
     * Reads type then id, matching writeToParcel; subclasses depend on this reading exactly two
     * strings before their own fields.
     */
    Entity(Parcel in) {
        this.type = in.readString();
        this.id = in.readString();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override public String toString() {
        return "Entity: {\n" +
            "  type=\"" + type + "\",\n" +
            "  id=\"" + id + "\"\n" +
        "}";
    }

    /* Parcelable */

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.id);
    }
}
