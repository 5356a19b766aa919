/*
 * Holds one named menu section read from JSON, with its key, display name, description and a
 * String array under "items", and parcels it for Android. writeToParcel and the Parcel
 * constructor, reached through CREATOR, handle six fields in one shared order. Nothing here is
 * nested, so the items array uses the plain String-array calls of Parcel.
 */
package com.allatro.api.v1.menu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class MenuSection  implements Parcelable {

    @SerializedName(value = "internal_id")
    private Long internalId;

    @SerializedName(value = "key")
    private String key;

    @SerializedName(value = "display_name")
    private String displayName;

    @SerializedName(value = "description")
    private String description;

    /**
     * Plain Strings, not item objects, so they are parcelled with the String-array calls.
     */
    @SerializedName(value = "items")
    private String[] items;

    @SerializedName(value = "view_only")
    private Boolean viewOnly;

    public MenuSection() {
    }

    public Long getInternalId() {
        return internalId;
    }

    public void setInternalId(Long internalId) {
        this.internalId = internalId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the stored array itself, so changes a caller makes are seen here.
     */
    public String[] getItems() {
        return items;
    }

    public Boolean getViewOnly() {
        return viewOnly;
    }

    public void setViewOnly(Boolean viewOnly) {
        this.viewOnly = viewOnly;
    }

    @Override
    public String toString() {
        // Arrays.toString is enough because the elements are Strings.
        return "MenuSection: {\n" +
                "  internalId=\"" + internalId + "\",\n" +
                "  key=\"" + key + "\",\n" +
                "  displayName=\"" + displayName + "\",\n" +
                "  description=\"" + description + "\",\n" +
                "  items=\"" + (items != null ? Arrays.toString(items) : "null") + "\",\n" +
                "  viewOnly=\"" + viewOnly + "\"\n" +
                "}";
    }

    MenuSection(Parcel in) {
        // readValue brings back a null internalId as null.
        this.internalId = (Long) in.readValue(getClass().getClassLoader());
        this.key = in.readString();
        this.displayName = in.readString();
        this.description = in.readString();
        // createStringArray gives null for a null array and a new array otherwise.
        this.items = in.createStringArray();
        this.viewOnly = (Boolean) in.readValue(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the reads in the Parcel constructor.
        dest.writeValue(internalId);
        dest.writeString(key);
        dest.writeString(displayName);
        dest.writeString(description);
        dest.writeStringArray(items);
        dest.writeValue(viewOnly);
    }

    /**
     * Android finds CREATOR by name to rebuild each section, including the elements of the
     * sectionTags array that Menu2 reads.
     */
    public static final Parcelable.Creator<MenuSection> CREATOR = new Parcelable.Creator<MenuSection>() {
        @Override
        public MenuSection createFromParcel(Parcel in) {
            return new MenuSection(in);
        }

        @Override
        public MenuSection[] newArray(int size) {
            return new MenuSection[size];
        }
    };

}
