/*
 * Carries a device's attributes, which Gson reads from the JSON keys in the annotations, and moves
 * them through Android Parcels. The attributes are its state, type, serial, labels, certificate
 * material, push credentials and timestamps. writeToParcel and the Parcel constructor walk the
 * twelve fields in one fixed order. Enums travel as ordinals with -1 for null, the nullable
 * Boolean and the Instants go through writeValue and readValue, and the credentials go as a
 * Parcelable array. Any field added or moved must change both methods the same way.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

@SuppressWarnings("unused")
public class Device2 implements Parcelable {
    /**
     * * States describe the current state of the device as known by us
     */
    @com.google.gson.annotations.SerializedName("state")
    private DeviceState state;

    /**
     * * Physical serial of the device
     */
    @com.google.gson.annotations.SerializedName("serial")
    private String serial;

    @com.google.gson.annotations.SerializedName("device_type")
    private DeviceType deviceType;

    /**
     * Boxed Boolean, so a missing JSON value stays null instead of false; writeValue and readValue
     * keep that null across a Parcel.
     */
    @com.google.gson.annotations.SerializedName("is_hidden")
    private Boolean isHidden;

    /**
     * * A label can be provided to help jog your memory about the device
     */
    @com.google.gson.annotations.SerializedName("label")
    private String label;

    /**
     * Universal identifier for this hardware.
     */
    @com.google.gson.annotations.SerializedName("hardware_id")
    private String hardwareId;

    @com.google.gson.annotations.SerializedName("manufacturer")
    private String manufacturer;

    /**
     * Certificate for the device
     */
    @com.google.gson.annotations.SerializedName("certificate")
    private String certificate;

    /**
     * * Certificate Signing Request for the Device
     */
    @com.google.gson.annotations.SerializedName("certificate_signing_request")
    private String certificateSigningRequest;

    /**
     * * Push notification credentials for this device
     */
    @com.google.gson.annotations.SerializedName("notification_credentials")
    private NotificationCredentials[] notificationCredentials;

    /**
     * The date and time at which this resource was created.
     */
    @com.google.gson.annotations.SerializedName("created_at")
    private org.threeten.bp.Instant createdAt;

    /**
     * The date and time at which this resource was last modified.
     */
    @com.google.gson.annotations.SerializedName("modified_at")
    private org.threeten.bp.Instant modifiedAt;

    @Override
    public String toString() {
        // notificationCredentials goes through Arrays.deepToString so that each element prints
        // with its own toString rather than as an array identity string.
        return "Device: {\n" +
                "  state=\"" + state + "\",\n" +
                "  serial=\"" + serial + "\",\n" +
                "  deviceType=\"" + deviceType + "\",\n" +
                "  isHidden=\"" + isHidden + "\",\n" +
                "  label=\"" + label + "\",\n" +
                "  hardwareId=\"" + hardwareId + "\",\n" +
                "  manufacturer=\"" + manufacturer + "\",\n" +
                "  certificate=\"" + certificate + "\",\n" +
                "  certificateSigningRequest=\"" + certificateSigningRequest + "\",\n" +
                "  notificationCredentials=\"" + (notificationCredentials != null ? Arrays.deepToString(notificationCredentials) : "null") + "\",\n" +
                "  createdAt=\"" + createdAt + "\",\n" +
                "  modifiedAt=\"" + modifiedAt + "\"\n" +
                "}";
    }

    public Device2() {
        super();
    }

    Device2(Parcel in) {
        super();
        {
            // Enums travel as their ordinal, with -1 meaning null. For example, PROVISIONED is
            // written as 1 and read back as DeviceState.values()[1]. Reordering the constants of
            // DeviceState changes what an already written ordinal decodes to.
            int ordinal = in.readInt();
            state = ordinal != -1 ? DeviceState.values()[ordinal] : null;
        }
        serial = in.readString();
        {
            int ordinal = in.readInt();
            // Same ordinal scheme for DeviceType, so ANDROID_MDM travels as 2.
            deviceType = ordinal != -1 ? DeviceType.values()[ordinal] : null;
        }
        // readValue returns the boxed Boolean or null, using the type tag that writeValue stored
        // in front of it.
        isHidden = (Boolean) in.readValue(getClass().getClassLoader());
        label = in.readString();
        hardwareId = in.readString();
        manufacturer = in.readString();
        certificate = in.readString();
        certificateSigningRequest = in.readString();
        {
            // readParcelableArray yields a Parcelable[], which cannot be cast to
            // NotificationCredentials[] as a whole, so the elements are copied into a new typed
            // array one by one. A null array leaves the field null.
            Parcelable[] p = in.readParcelableArray(getClass().getClassLoader());
            if (p != null) {
                notificationCredentials = new NotificationCredentials[p.length];
                for (int i = 0; i < p.length; i++) {
                    notificationCredentials[i] = (NotificationCredentials) p[i];
                }
            }
        }
        // The threetenbp Instant is Serializable, so writeValue stores it in serialized form and
        // readValue deserializes it from the tag written with it.
        createdAt = (org.threeten.bp.Instant) in.readValue(getClass().getClassLoader());
        modifiedAt = (org.threeten.bp.Instant) in.readValue(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The writes must follow the Parcel constructor's read order field for field. Ordinals
        // replace enums, with -1 for null.
        out.writeInt(state != null ? state.ordinal() : -1);
        out.writeString(serial);
        out.writeInt(deviceType != null ? deviceType.ordinal() : -1);
        out.writeValue(isHidden);
        out.writeString(label);
        out.writeString(hardwareId);
        out.writeString(manufacturer);
        out.writeString(certificate);
        out.writeString(certificateSigningRequest);
        out.writeParcelableArray(notificationCredentials, flags);
        out.writeValue(createdAt);
        out.writeValue(modifiedAt);
    }

    /**
     * Used with parcel to support reading and writing this object to and from parcels.
     */
    public static final Parcelable.Creator<Device2> CREATOR = new Parcelable.Creator<Device2>() {
        // Android calls this to rebuild a Device2 from a Parcel; newArray only allocates an empty
        // array of the requested size.
        @Override
        public Device2 createFromParcel(Parcel in) {
            return new Device2(in);
        }

        @Override
        public Device2[] newArray(int size) {
            return new Device2[size];
        }
    };
}
