/*
 * Represents one key record: the Entity fields from the superclass plus its KeyAttributes and
 * KeyRelationships, which Gson fills from "attributes" and "relationships". It is the element type
 * of KeyList and the payload of KeyResponse. Parcelling writes the Entity part first through
 * super, then attributes, then relationships, and the Parcel constructor reads them back in the
 * same order; either nested part may be null.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

public class KeyData extends Entity implements Parcelable
{
    @com.google.gson.annotations.SerializedName("attributes")
    private KeyAttributes attributes;
    @com.google.gson.annotations.SerializedName("relationships")
    private KeyRelationships relationships;

    public KeyData()
    {
    }

    KeyData(Parcel in)
    {
        super(in);
        // This class's loader is passed so the nested Parcelables' creators can be found when
        // reading.
        attributes = (KeyAttributes) in.readParcelable(getClass().getClassLoader());
        relationships = (KeyRelationships) in.readParcelable(getClass().getClassLoader());
    }

    public KeyAttributes getAttributes()
    {
        return attributes;
    }

    public KeyRelationships getRelationships()
    {
        return relationships;
    }

    @Override
    public String toString()
    {
        return "KeyData: {\n  attributes=\"" + (attributes != null ? attributes.toString() : "null") + "\",\n  relationships=\"" + (relationships != null ? relationships.toString() : "null") + "\",\n  @parent = " + super.toString() + "\n}";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        super.writeToParcel(out, flags);
        out.writeParcelable(attributes, flags);
        out.writeParcelable(relationships, flags);
    }

    public static final Parcelable.Creator<KeyData> CREATOR = new Parcelable.Creator()
    {
        public KeyData createFromParcel(Parcel source)
        {
            return new KeyData(source);
        }

        public KeyData[] newArray(int size)
        {
            return new KeyData[size];
        }
    };
}
