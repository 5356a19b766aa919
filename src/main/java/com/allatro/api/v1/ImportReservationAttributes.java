/*
 * Builds the attributes of an import-reservation request: a caller sets the import code and last
 * name, and Gson writes them under import_code and last_name. The class has setters but no
 * getters, so the values leave it only through serialization, the Parcel and toString.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ImportReservationAttributes
        implements Parcelable {
    @SerializedName("import_code")
    private String importCode;
    @SerializedName("last_name")
    private String lastName;

    public static final Parcelable.Creator<ImportReservationAttributes> CREATOR = new Parcelable.Creator<ImportReservationAttributes>() {
        @Override
            public ImportReservationAttributes createFromParcel(Parcel in) {
            return new ImportReservationAttributes(in);
        }

        @Override
            public ImportReservationAttributes[] newArray(int size) {
            return new ImportReservationAttributes[size];
        }
    };

    public ImportReservationAttributes() {
    }

    /**
     * importCode is read before lastName, the order writeToParcel uses; either may be null.
     */
    ImportReservationAttributes(Parcel in) {
        this.importCode = in.readString();
        this.lastName = in.readString();
    }

    /**
     * The value is stored unchecked, so null or empty input passes through unchanged.
     */
    public void setImportCode(String importCode) {
        this.importCode = importCode;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override public String toString() {
        return "ImportReservationRequestAttrs: {\n" +
            "  importCode=\"" + importCode + "\",\n" +
            "  lastName=\"" + lastName + "\"\n" +
        "}";
    }

    /* Parcelable */

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.importCode);
        dest.writeString(this.lastName);
    }
}
