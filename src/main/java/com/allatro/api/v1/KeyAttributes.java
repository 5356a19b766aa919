/*
 * Carries a key's attributes as Gson maps them from JSON (status, retrieval URL, owning app
 * install, lock type, and creation, change and expiry instants) and lets them travel inside an
 * Android Parcel. Enums are parcelled as their ordinal with -1 for null, strings directly, and
 * instants through writeValue and readValue. The Parcel constructor reads the fields in exactly
 * the order writeToParcel writes them, so the two lists must stay aligned.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

public class KeyAttributes implements Parcelable
{
    @com.google.gson.annotations.SerializedName("external_id")
    private String externalId;
    @com.google.gson.annotations.SerializedName("status")
    private KeyStatus status;
    @com.google.gson.annotations.SerializedName("key_retrieval_url")
    private String keyRetrievalUrl;
    @com.google.gson.annotations.SerializedName("app_install_id")
    private String appInstallId;
    @com.google.gson.annotations.SerializedName("created_at")
    private org.threeten.bp.Instant createdAt;
    @com.google.gson.annotations.SerializedName("modified_at")
    private org.threeten.bp.Instant modifiedAt;
    @com.google.gson.annotations.SerializedName("lock_type")
    private LockType lockType;
    @com.google.gson.annotations.SerializedName("expires_at")
    private org.threeten.bp.Instant expiresAt;

    public KeyAttributes()
    {
    }

    KeyAttributes(Parcel in)
    {
        super();
        externalId = in.readString();
        int statusIndex = in.readInt();
        // -1 marks a null status; any other value indexes KeyStatus.values(), so a written ordinal
        // of 2 maps back to the third constant. Reordering the enum constants changes what an
        // already-written ordinal means.
        status = statusIndex != -1 ? KeyStatus.values()[statusIndex] : null;
        keyRetrievalUrl = in.readString();
        appInstallId = in.readString();
        // readValue returns whatever writeValue stored for this slot, cast back to Instant; a null
        // instant comes back as null.
        createdAt = (org.threeten.bp.Instant) in.readValue(getClass().getClassLoader());
        modifiedAt = (org.threeten.bp.Instant) in.readValue(getClass().getClassLoader());
        int typeIndex = in.readInt();
        // Same -1-for-null ordinal scheme as status, applied to LockType.
        lockType = typeIndex != -1 ? LockType.values()[typeIndex] : null;
        expiresAt = (org.threeten.bp.Instant) in.readValue(getClass().getClassLoader());
    }

    public KeyStatus getStatus()
    {
        return status;
    }

    public String getKeyRetrievalUrl()
    {
        return keyRetrievalUrl;
    }

    @Override
    public String toString()
    {
        return "Key: {\n  externalId=\"" + externalId + "\",\n  status=\"" + status + "\",\n  keyRetrievalUrl=\"" + keyRetrievalUrl + "\",\n  appInstallId=\"" + appInstallId + "\",\n  createdAt=\"" + createdAt + "\",\n  modifiedAt=\"" + modifiedAt + "\",\n  lockType=\"" + lockType + "\",\n  expiresAt=\"" + expiresAt + "\"\n}";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(externalId);
        // The ordinal is written rather than the name, so writer and reader must see the same
        // constant order.
        out.writeInt(status != null ? status.ordinal() : -1);
        out.writeString(keyRetrievalUrl);
        out.writeString(appInstallId);
        out.writeValue(createdAt);
        out.writeValue(modifiedAt);
        out.writeInt(lockType != null ? lockType.ordinal() : -1);
        out.writeValue(expiresAt);
    }

    public static final Parcelable.Creator<KeyAttributes> CREATOR = new Parcelable.Creator()
    {
        public KeyAttributes createFromParcel(Parcel source)
        {
            return new KeyAttributes(source);
        }

        public KeyAttributes[] newArray(int size)
        {
            return new KeyAttributes[size];
        }
    };
}
