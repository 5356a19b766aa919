/*
 * Holds one key record (ids, lock name, a Base64 key string and a comma-separated list of special
 * area ids) and moves it between components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order, and CREATOR rebuilds instances from a parcel.
 * getSpecialAreas parses the area string only when needed and caches the numbers in
 * specialAreasList, which the parcel also carries.
 */
package com.ixvobex.smartphone_key.net.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Keep
public class IxvobexKey implements Parcelable {
    private int id;
    private String name;
    private String key;
    /**
     * Raw comma-separated area ids such as "3, 7,x", parsed on demand by getSpecialAreas.
     */
    private String specialAreas;
    private int reservationId;
    private Date creationDate;
    /**
     * Cache of parsed special areas; the public constructors leave it null until getSpecialAreas
     * fills it.
     */
    private List<Integer> specialAreasList;

    public IxvobexKey() {}

    public IxvobexKey(int id, String name, String key, String specialAreas, int reservationId, Date creationDate) {
        this.id = id;
        this.name = name;
        this.key = key;
        this.specialAreas = specialAreas;
        this.reservationId = reservationId;
        this.creationDate = creationDate;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (key before name), so changing
     * one side without the other swaps or shifts fields.
     */
    protected IxvobexKey(Parcel in) {
        id = in.readInt();
        key = in.readString();
        name = in.readString();
        specialAreas = in.readString();
        reservationId = in.readInt();
        // The date travels through the parcel as epoch milliseconds.
        creationDate = new Date(in.readLong());
        specialAreasList = new ArrayList<>();
        in.readList(specialAreasList, Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(specialAreas);
        dest.writeInt(reservationId);
        dest.writeLong(creationDate.getTime());
        dest.writeList(specialAreasList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IxvobexKey> CREATOR = new Creator<IxvobexKey>() {
        @Override
        public IxvobexKey createFromParcel(Parcel in) {
            return new IxvobexKey(in);
        }

        @Override
        public IxvobexKey[] newArray(int size) {
            return new IxvobexKey[size];
        }
    };

    public Date getCreationDate() {
        return creationDate;
    }

    /**
     * Decodes the Base64 key string into raw bytes using default flags.
     */
    public byte[] getDecodedKey() {
        return Base64.decode(key, Base64.DEFAULT);
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getLockName() {
        return name;
    }

    public int getReservationId() {
        return reservationId;
    }

    public List<Integer> getSpecialAreas() {
        // An empty cache is treated like a missing one, so a string with no valid ids is parsed
        // again on every call.
        if (specialAreasList == null || specialAreasList.size() == 0) {
            specialAreasList = new ArrayList<>();
            if (specialAreas != null && !specialAreas.isEmpty()) {
                String[] areas = specialAreas.split(",");
                for (String area : areas) {
                    try {
                        // Worked example: "3, 7,x" splits into "3", " 7" and "x"; trimming yields
                        // 3 and 7, while "x" is logged and skipped, giving [3, 7].
                        int id = Integer.parseInt(area.trim());
                        specialAreasList.add(id);

                    } catch (NumberFormatException e) {
                        Log.e("IxvobexKey", "Invalid param in special areas: " + area);
                    }
                }
            }
        }
        return specialAreasList;
    }
}
