/*
 * Holds a set of keys as returned by the key listing and creation calls: MetaResponse fields from
 * the superclass, the KeyData array under "data", and side-loaded related resources under
 * "included" as generic Parcelables. Parcelling writes the superclass part, then data, then
 * included, and the constructor reads them in the same order.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * A wrapper containing a list of KeyData instances.
 */
public class KeyList extends MetaResponse implements Parcelable
{
    @com.google.gson.annotations.SerializedName("data")
    private KeyData[] data;
    @com.google.gson.annotations.SerializedName("included")
    private Parcelable[] included;

    public KeyList()
    {
    }

    KeyList(Parcel in)
    {
        super(in);
        // readParcelableArray yields a Parcelable[] that cannot be cast to KeyData[] as a whole,
        // so each element is cast one by one; a null array leaves data null.
        Parcelable[] parcelableData = in.readParcelableArray(getClass().getClassLoader());
        if (parcelableData != null)
        {
            data = new KeyData[parcelableData.length];
            for (int i = 0; i < parcelableData.length; i++)
                data[i] = (KeyData) parcelableData[i];
        }
        // included keeps its elements as plain Parcelables, so copying into a fresh array is
        // enough; each element's concrete class was recorded when it was written and its own
        // creator rebuilds it.
        Parcelable[] parcelableIncluded = in.readParcelableArray(getClass().getClassLoader());
        if (parcelableIncluded != null)
        {
            included = new Parcelable[parcelableIncluded.length];
            for (int i = 0; i < parcelableIncluded.length; i++)
                included[i] = parcelableIncluded[i];
        }
    }

    public KeyData[] getData()
    {
        return data;
    }

    public Parcelable[] getIncluded()
    {
        return included;
    }

    @Override
    public String toString()
    {
        return "KeyList: {\n  data=\"" + (data != null ? Arrays.deepToString(data) : "null") + "\",\n  included=\"" + (included != null ? Arrays.toString(included) : "null") + "\",\n  @parent = " + super.toString() + "\n}";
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
        out.writeParcelableArray(data, flags);
        out.writeParcelableArray(included, flags);
    }

    public static final Parcelable.Creator<KeyList> CREATOR = new Parcelable.Creator()
    {
        public KeyList createFromParcel(Parcel source)
        {
            return new KeyList(source);
        }

        public KeyList[] newArray(int size)
        {
            return new KeyList[size];
        }
    };
}
