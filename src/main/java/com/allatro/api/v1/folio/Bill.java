/*
 * Models one bill: who it is for (Address, Name, an id), its number, its line items and the
 * current balance, as mapped by Gson. Nested objects go into the Parcel with writeParcelable, and
 * each nested class's own CREATOR rebuilds it. The item array is written as a Parcelable array and
 * narrowed back to BillItem on read. The read constructor and writeToParcel must list the six
 * fields in the same order.
 */
package com.allatro.api.v1.folio;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class Bill implements Parcelable {

    @SerializedName(value = "address")
    private Address address;

    @SerializedName(value = "name")
    private Name name;

    @SerializedName(value = "nameId")
    private String nameId;

    @SerializedName(value = "billNumber")
    private String billNumber;

    @SerializedName(value = "billItems")
    private BillItem[] billItems;

    @SerializedName(value = "currentBalance")
    private Amount currentBalance;


    // Construction
    public Bill() {
    }


    // Parcelable
    @SuppressWarnings("unchecked")
    Bill(Parcel in) {
        // Passes this class's loader so the Parcel can find the nested classes' CREATOR fields
        // when it rebuilds them.
        this.address = in.readParcelable(getClass().getClassLoader());
        this.name = in.readParcelable(getClass().getClassLoader());
        this.nameId = in.readString();
        this.billNumber = in.readString();
        // readParcelableArray returns Parcelable[], which cannot be cast to BillItem[] as a whole,
        // so each element is cast into a new array one at a time. A null array written by
        // writeToParcel stays null, and an empty one yields a zero-length array.
        Parcelable[] parcelables = in.readParcelableArray(getClass().getClassLoader());
        if (parcelables != null) {
            this.billItems = new BillItem[parcelables.length];
            for (int i = 0; i < parcelables.length; i++) {
                this.billItems[i] = (BillItem) parcelables[i];
            }
        }
        this.currentBalance = in.readParcelable(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Bill: {\n");
        builder.append("  address=\"").append((address != null ? address.toString() : "null")).append("\",\n");
        builder.append("  name=\"").append((name != null ? name.toString() : "null")).append("\",\n");
        builder.append("  nameId=\"").append(nameId).append("\",\n");
        builder.append("  billNumber=\"").append(billNumber).append("\",\n");
        // deepToString calls each item's toString, so every BillItem and its nested Amount appear
        // in full.
        builder.append("  billItems=\"").append((billItems != null ? Arrays.deepToString(billItems) : "null")).append("\",\n");
        builder.append("  currentBalance=\"").append((currentBalance != null ? currentBalance.toString() : "null")).append("\"\n");
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.address, flags);
        dest.writeParcelable(this.name, flags);
        dest.writeString(this.nameId);
        dest.writeString(this.billNumber);
        dest.writeParcelableArray(this.billItems, flags);
        dest.writeParcelable(this.currentBalance, flags);
    }

    public static final Creator<Bill> CREATOR = new Creator<Bill>() {
        @Override
        public Bill createFromParcel(Parcel in) {
            return new Bill(in);
        }

        @Override
        public Bill[] newArray(int size) {
            return new Bill[size];
        }
    };


    public BillItem[] getBillItems() {
        return billItems;
    }

    public Amount getCurrentBalance() {
        return currentBalance;
    }

}
