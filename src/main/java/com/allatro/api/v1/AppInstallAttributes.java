/*
 * Holds the attributes of an app installation as Gson maps them: certificate request and
 * certificate, device and application types, visibility, activation, push messaging platform and
 * id, and timestamps. Six setters let a caller fill in fields. Parceling writes twelve values in a
 * fixed order that the Parcel constructor mirrors. Enums travel as ordinals with -1 for null,
 * while nullable Booleans and Instants go through writeValue and strings through writeString.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppInstallAttributes implements Parcelable {

    @SerializedName("certificate_signing_request")
    private String certificateSigningRequest;

    @SerializedName("certificate")
    private String certificate;

    @SerializedName("device_type")
    private AppInstallPlatform deviceType;

    @SerializedName("application_id")
    private String applicationId;

    /**
     * Boxed so that an unset value stays null. By default Gson leaves null fields out of the JSON
     * it writes.
     */
    @SerializedName("is_hidden")
    private Boolean hidden;

    @SerializedName("application_type")
    private OAuthAppType applicationType;

    @SerializedName("activated")
    private Boolean activated;

    @SerializedName("message_platform")
    private PushMessagePlatform messagePlatform;

    @SerializedName("message_platform_id")
    private String messagePlatformId;

    @SerializedName("created_at")
    private org.threeten.bp.Instant createdAt;

    @SerializedName("modified_at")
    private org.threeten.bp.Instant modifiedAt;

    @SerializedName("dormakaba_expiration")
    private org.threeten.bp.Instant dormakabaExpiration;

    public AppInstallAttributes() {
        // Empty Constructor
    }

    AppInstallAttributes(final Parcel source) {
        this.certificateSigningRequest = source.readString();
        this.certificate = source.readString();
        final int deviceTypeOrdinal = source.readInt();
        // An ordinal of -1 stands for a null enum, and any other value indexes values(). For
        // example, a constant written with ordinal 2 reads back as values()[2]. Reordering or
        // removing enum constants changes what a parceled ordinal means, and an ordinal past the
        // end of the array throws ArrayIndexOutOfBoundsException.
        this.deviceType = deviceTypeOrdinal != -1 ? AppInstallPlatform.values()[deviceTypeOrdinal] : null;
        this.applicationId = source.readString();
        // readValue returns null when null was written, which keeps the three states of the
        // Boolean. The cast would fail if the parcel held another type at this position.
        this.hidden = (Boolean) source.readValue(getClass().getClassLoader());
        final int applicationTypeOrdinal = source.readInt();
        // Uses the same -1 convention as the device type.
        this.applicationType = applicationTypeOrdinal != -1 ? OAuthAppType.values()[applicationTypeOrdinal] : null;
        this.activated = (Boolean) source.readValue(getClass().getClassLoader());
        final int messagePlatformOrdinal = source.readInt();
        this.messagePlatform = messagePlatformOrdinal != -1 ? PushMessagePlatform.values()[messagePlatformOrdinal] : null;
        this.messagePlatformId = source.readString();
        this.createdAt = (org.threeten.bp.Instant) source.readValue(getClass().getClassLoader());
        this.modifiedAt = (org.threeten.bp.Instant) source.readValue(getClass().getClassLoader());
        // The third Instant is read last, matching the final writeValue call in writeToParcel.
        this.dormakabaExpiration = (org.threeten.bp.Instant) source.readValue(getClass().getClassLoader());
    }

    /**
     * @param certificateSigningRequest Certificate Signing Request.
     */
    public void setCertificateSigningRequest(final String certificateSigningRequest) {
        this.certificateSigningRequest = certificateSigningRequest;
    }

    /**
     * @param deviceType Application device type.
     */
    public void setDeviceType(final AppInstallPlatform deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * @param applicationId The application id.
     */
    public void setApplicationId(final String applicationId) {
        this.applicationId = applicationId;
    }

    /**
     * @param hidden Indicator if this application is hidden.
     */
    public void setHidden(final Boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * @param messagePlatform Message platform.
     */
    public void setMessagePlatform(final PushMessagePlatform messagePlatform) {
        this.messagePlatform = messagePlatform;
    }

    /**
     * @param messagePlatformId Messaging platform id.
     */
    public void setMessagePlatformId(final String messagePlatformId) {
        this.messagePlatformId = messagePlatformId;
    }

    @Override
    public String toString() {

        return "AppInstall: {\n"
                + "  certificateSigningRequest=\"" + this.certificateSigningRequest + "\",\n"
                + "  certificate=\"" + this.certificate + "\",\n"
                + "  deviceType=\"" + this.deviceType + "\",\n"
                + "  applicationId=\"" + this.applicationId + "\",\n"
                + "  isHidden=\"" + this.hidden + "\",\n"
                + "  applicationType=\"" + this.applicationType + "\",\n"
                + "  activated=\"" + this.activated + "\",\n"
                + "  messagePlatform=\"" + this.messagePlatform + "\",\n"
                + "  messagePlatformId=\"" + this.messagePlatformId + "\",\n"
                + "  createdAt=\"" + this.createdAt + "\",\n"
                + "  modifiedAt=\"" + this.modifiedAt + "\",\n"
                + "  dormakabaExpiration=\"" + this.dormakabaExpiration + "\"\n"
                + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.certificateSigningRequest);
        dest.writeString(this.certificate);
        // Writes the enum's ordinal, or -1 when it is null, and the constructor turns -1 back into
        // null.
        dest.writeInt(this.deviceType != null ? this.deviceType.ordinal() : -1);
        dest.writeString(this.applicationId);
        // writeValue writes a type tag before the value, so both null and non-null Booleans
        // survive the round trip, which a bare writeInt would not allow.
        dest.writeValue(this.hidden);
        dest.writeInt(this.applicationType != null ? this.applicationType.ordinal() : -1);
        dest.writeValue(this.activated);
        dest.writeInt(this.messagePlatform != null ? this.messagePlatform.ordinal() : -1);
        dest.writeString(this.messagePlatformId);
        // threeten Instant is Serializable, so writeValue stores it as a serialized object and
        // readValue recreates it. A null timestamp is stored as a null tag.
        dest.writeValue(this.createdAt);
        dest.writeValue(this.modifiedAt);
        dest.writeValue(this.dormakabaExpiration);
    }

    /**
     * Android finds this factory by the field name CREATOR when it unmarshals the class.
     */
    public static final Creator<AppInstallAttributes> CREATOR = new Parcelable.Creator<AppInstallAttributes>() {

        @Override
        public AppInstallAttributes createFromParcel(final Parcel source) {
            return new AppInstallAttributes(source);
        }

        @Override
        public AppInstallAttributes[] newArray(final int size) {
            return new AppInstallAttributes[size];
        }
    };
}
