/*
 * Describes a single entry on a bill: an Amount, a date, a description and transaction
 * identifiers, filled in by Gson and parcelled field by field. The date is a threetenbp LocalDate,
 * which has no Parcel method of its own, so it goes through the generic writeValue and readValue
 * pair.
 */
package com.allatro.api.v1.folio;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.threeten.bp.LocalDate;

public class BillItem implements Parcelable {

    @SerializedName(value = "amount")
    private Amount amount;

    @SerializedName(value = "date")
    private LocalDate date;

    @SerializedName(value = "description")
    private String description;

    @SerializedName(value = "transactionCode")
    private String transactionCode;

    @SerializedName(value = "transactionNo")
    private String transactionNo;


    // Construction
    public BillItem() {
    }


    // Parcelable
    BillItem(Parcel in) {
        this.amount = in.readParcelable(getClass().getClassLoader());
        // readValue returns Object, so the result is cast back. This depends on LocalDate being
        // Serializable, since writeValue has no dedicated case for it. A null date round-trips as
        // null.
        this.date = (LocalDate) in.readValue(getClass().getClassLoader());
        this.description = in.readString();
        this.transactionCode = in.readString();
        this.transactionNo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BillItem: {\n");
        builder.append("  amount=\"").append((amount != null ? amount.toString() : "null")).append("\",\n");
        // Appending the LocalDate uses its ISO-8601 toString (year-month-day), or the word null
        // when the date is unset.
        builder.append("  date=\"").append(date).append("\",\n");
        builder.append("  description=\"").append(description).append("\",\n");
        builder.append("  transactionCode=\"").append(transactionCode).append("\",\n");
        builder.append("  transactionNo=\"").append(transactionNo).append("\"\n");
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the same order the Parcel constructor reads: amount, date, description, code,
        // number.
        dest.writeParcelable(this.amount, flags);
        dest.writeValue(this.date);
        dest.writeString(this.description);
        dest.writeString(this.transactionCode);
        dest.writeString(this.transactionNo);
    }

    public static final Creator<BillItem> CREATOR = new Creator<BillItem>() {
        @Override
        public BillItem createFromParcel(Parcel in) {
            return new BillItem(in);
        }

        @Override
        public BillItem[] newArray(int size) {
            return new BillItem[size];
        }
    };


    public Amount getAmount() {
        return amount;
    }

    public LocalDate getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

}
