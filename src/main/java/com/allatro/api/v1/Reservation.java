/*
 * Holds one reservation record as Gson reads it from JSON: its state, external identifiers,
 * timestamps as ThreeTen Instants, guest details, check-in and check-out app ids and source types,
 * a digital-key flag and a map of boolean meta fields. writeToParcel and the Parcel constructor
 * share one fixed field sequence, so any field added, removed or moved must change in both at the
 * same position. Enums are parcelled as ordinals, with -1 for null, and a few getters expose the
 * fields callers read.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class Reservation implements Parcelable {

    /**
     * Read from the JSON key state and parcelled by ordinal, so reordering the ReservationState
     * constants changes what a stored ordinal means.
     */
    @SerializedName("state")
    private ReservationState state;

    /**
     * Gson accepts either external_state or pms_state when reading and uses external_state when
     * writing.
     */
    @SerializedName(value ="external_state", alternate = "pms_state")
    private String externalState;

    @SerializedName("external_id")
    private String externalId;

    /**
     * All five timestamps may be null. They are parcelled with writeValue, which records each
     * value's type along with it.
     */
    @SerializedName("created_at")
    private org.threeten.bp.Instant createdAt;

    @SerializedName("modified_at")
    private org.threeten.bp.Instant modifiedAt;

    @SerializedName("external_modified_date")
    private org.threeten.bp.Instant externalModifiedDate;

    @SerializedName("checkin_date")
    private org.threeten.bp.Instant checkinDate;

    @SerializedName("checkout_date")
    private org.threeten.bp.Instant checkoutDate;

    @SerializedName("confirmation_id")
    private String confirmationId;

    @SerializedName("loyalty_program")
    private String loyaltyProgram;

    @SerializedName("loyalty_number")
    private String loyaltyNumber;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("middle_name")
    private String middleName;

    @SerializedName("email")
    private String email;

    @SerializedName("phone")
    private String phone;

    @SerializedName("address")
    private String address;

    @SerializedName("postal_code")
    private String postalCode;

    @SerializedName("company")
    private String company;

    @SerializedName("block_code")
    private String blockCode;

    @SerializedName("check_in_oauth_app_id")
    private String checkInOauthAppId;

    @SerializedName("check_out_oauth_app_id")
    private String checkOutOauthAppId;

    @SerializedName("check_in_source_type")
    private ReservationUpdateSourceType checkInSourceType;

    @SerializedName("check_out_source_type")
    private ReservationUpdateSourceType checkOutSourceType;

    /**
     * Boxed Boolean, so an absent flag is null, which writeValue and readValue carry through the
     * parcel.
     */
    @SerializedName("digital_key_disabled")
    private Boolean digitalKeyDisabled;

    /**
     * Maps meta field names to booleans from meta_fields. After unparceling it is always a
     * HashMap, never null.
     */
    @SerializedName("meta_fields")
    private Map<String, Boolean> metaFields;

    public Reservation() {
    }
    Reservation(Parcel parcel) {
        // temp holds an enum ordinal or -1. For example, a state written as ordinal 2 reads back
        // as ReservationState.values()[2], and -1 gives null. An ordinal beyond the enum's range
        // throws ArrayIndexOutOfBoundsException.
        int temp = parcel.readInt();
        this.state = temp != -1 ? ReservationState.values()[temp] : null;
        this.externalState = parcel.readString();
        this.externalId = parcel.readString();
        // The casts assume readValue yields an Instant or null, as written by the matching
        // writeValue.
        this.createdAt = (org.threeten.bp.Instant) parcel.readValue(getClass().getClassLoader());
        this.modifiedAt = (org.threeten.bp.Instant) parcel.readValue(getClass().getClassLoader());
        this.externalModifiedDate = (org.threeten.bp.Instant) parcel.readValue(getClass().getClassLoader());
        this.checkinDate = (org.threeten.bp.Instant) parcel.readValue(getClass().getClassLoader());
        this.checkoutDate = (org.threeten.bp.Instant) parcel.readValue(getClass().getClassLoader());
        this.confirmationId = parcel.readString();
        this.loyaltyProgram = parcel.readString();
        this.loyaltyNumber = parcel.readString();
        this.firstName = parcel.readString();
        this.lastName = parcel.readString();
        this.middleName = parcel.readString();
        this.email = parcel.readString();
        this.phone = parcel.readString();
        this.address = parcel.readString();
        this.postalCode = parcel.readString();
        this.company = parcel.readString();
        this.blockCode = parcel.readString();
        this.checkInOauthAppId = parcel.readString();
        this.checkOutOauthAppId = parcel.readString();
        // temp is reused for the two source-type ordinals, read check-in first and then check-out,
        // matching writeToParcel.
        temp = parcel.readInt();
        this.checkInSourceType = temp != -1 ? ReservationUpdateSourceType.values()[temp] : null;
        temp = parcel.readInt();
        this.checkOutSourceType = temp != -1 ? ReservationUpdateSourceType.values()[temp] : null;
        this.digitalKeyDisabled = (Boolean) parcel.readValue(getClass().getClassLoader());
        // A fresh map is created before readMap adds entries to it, so metaFields is never null
        // after this constructor.
        metaFields = new HashMap<>();
        parcel.readMap(metaFields, getClass().getClassLoader());
    }

    /**
     * These getters return the fields as stored. Instants are immutable, so callers cannot alter
     * the stored times through them.
     */
    public ReservationState getState() { return state; }

    public String getExternalId() { return externalId; }

    public org.threeten.bp.Instant getModifiedAt() { return modifiedAt; }

    public org.threeten.bp.Instant getCheckinDate() { return checkinDate; }

    public org.threeten.bp.Instant getCheckoutDate() { return checkoutDate; }

    public String getConfirmationId() { return confirmationId; }

    public String getFirstName() { return firstName; }

    public String getLastName() { return lastName; }

    /**
     * Lists every field one per line. The enum fields print through their toString, and null
     * values print as the text null.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Reservation");
        builder.append(": {").append("\n");
        builder.append("  state=\"").append(this.state).append("\",").append("\n");
        builder.append("  externalState=\"").append(this.externalState).append("\",").append("\n");
        builder.append("  externalId=\"").append(this.externalId).append("\",").append("\n");
        builder.append("  createdAt=\"").append(this.createdAt).append("\",").append("\n");
        builder.append("  modifiedAt=\"").append(this.modifiedAt).append("\",").append("\n");
        builder.append("  externalModifiedDate=\"").append(this.externalModifiedDate).append("\",").append("\n");
        builder.append("  checkinDate=\"").append(this.checkinDate).append("\",").append("\n");
        builder.append("  checkoutDate=\"").append(this.checkoutDate).append("\",").append("\n");
        builder.append("  confirmationId=\"").append(this.confirmationId).append("\",").append("\n");
        builder.append("  loyaltyProgram=\"").append(this.loyaltyProgram).append("\",").append("\n");
        builder.append("  loyaltyNumber=\"").append(this.loyaltyNumber).append("\",").append("\n");
        builder.append("  firstName=\"").append(this.firstName).append("\",").append("\n");
        builder.append("  lastName=\"").append(this.lastName).append("\",").append("\n");
        builder.append("  middleName=\"").append(this.middleName).append("\",").append("\n");
        builder.append("  email=\"").append(this.email).append("\",").append("\n");
        builder.append("  phone=\"").append(this.phone).append("\",").append("\n");
        builder.append("  address=\"").append(this.address).append("\",").append("\n");
        builder.append("  postalCode=\"").append(this.postalCode).append("\",").append("\n");
        builder.append("  company=\"").append(this.company).append("\",").append("\n");
        builder.append("  blockCode=\"").append(this.blockCode).append("\",").append("\n");
        builder.append("  checkInOauthAppId=\"").append(this.checkInOauthAppId).append("\",").append("\n");
        builder.append("  checkOutOauthAppId=\"").append(this.checkOutOauthAppId).append("\",").append("\n");
        builder.append("  checkInSourceType=\"").append(this.checkInSourceType).append("\",").append("\n");
        builder.append("  checkOutSourceType=\"").append(this.checkOutSourceType).append("\",").append("\n");
        builder.append("  digitalKeyDisabled=\"").append(this.digitalKeyDisabled).append("\",").append("\n");
        // Only metaFields is checked for null before calling toString. The other fields are
        // appended directly, and StringBuilder turns a null into the text null.
        builder.append("  metaFields=\"").append(this.metaFields != null ? this.metaFields.toString() : "null").append("\"").append("\n");
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the ordinal, or -1 for a null state. The constructor maps -1 back to null, and
        // since ordinals start at 0, no constant collides with it.
        dest.writeInt(this.state != null ? this.state.ordinal() : -1);
        dest.writeString(this.externalState);
        dest.writeString(this.externalId);
        // writeValue is used for the Instants and the Boolean because it tags each value with its
        // type and can carry null.
        dest.writeValue(this.createdAt);
        dest.writeValue(this.modifiedAt);
        dest.writeValue(this.externalModifiedDate);
        dest.writeValue(this.checkinDate);
        dest.writeValue(this.checkoutDate);
        // Each writeString has a readString at the same position in the constructor, and a null
        // string comes back as null.
        dest.writeString(this.confirmationId);
        dest.writeString(this.loyaltyProgram);
        dest.writeString(this.loyaltyNumber);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.middleName);
        dest.writeString(this.email);
        dest.writeString(this.phone);
        dest.writeString(this.address);
        dest.writeString(this.postalCode);
        dest.writeString(this.company);
        dest.writeString(this.blockCode);
        dest.writeString(this.checkInOauthAppId);
        dest.writeString(this.checkOutOauthAppId);
        // Same -1 convention as state: a null check-in source type writes -1, and a check-out type
        // with ordinal 1 writes 1.
        dest.writeInt(this.checkInSourceType != null ? this.checkInSourceType.ordinal() : -1);
        dest.writeInt(this.checkOutSourceType != null ? this.checkOutSourceType.ordinal() : -1);
        dest.writeValue(this.digitalKeyDisabled);
        // Written last, so readMap is the final read in the constructor.
        dest.writeMap(this.metaFields);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel calls createFromParcel to rebuild a Reservation from data produced by writeToParcel,
     * and newArray when reading Reservation arrays.
     */
    public static final Parcelable.Creator<Reservation> CREATOR = new Parcelable.Creator<Reservation>() {
        @Override
        public Reservation createFromParcel(Parcel source) {
            return new Reservation(source);
        }

        @Override
        public Reservation[] newArray(int size) {
            return new Reservation[size];
        }
    };
}
