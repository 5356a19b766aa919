/*
 * Represents a single selectable option within a customization. Gson loads it from JSON, and it is
 * parcelled as a flat record with no nested arrays. writeToParcel and the Parcel constructor,
 * reached through CREATOR, handle the same seven fields in the same order. Unlike its sibling
 * classes, it puts the id string before internalId, and the writer and reader must keep that order
 * matching.
 */
package com.allatro.api.v1.menu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MenuItemOption implements Parcelable {

    @SerializedName(value = "id")
    private String optionId;

    @SerializedName(value = "internal_id")
    private Long internalId;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "description")
    private String description;

    /**
     * Primitive, so a missing JSON key gives false. It is parcelled as 1 or 0.
     */
    @SerializedName(value = "visible")
    private boolean visible;

    /**
     * A boxed Float, so an option with no price stays null, distinct from 0.
     */
    @SerializedName(value = "price")
    private Float price;

    /**
     * The JSON key is "default", a Java keyword, so the annotation maps it onto this field name.
     */
    @SerializedName(value = "default")
    private boolean defaultField;

    public MenuItemOption() {
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public Long getInternalId() {
        return internalId;
    }

    public void setInternalId(Long internalId) {
        this.internalId = internalId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public boolean getDefaultField() {
        return defaultField;
    }

    public void setDefaultField(boolean defaultField) {
        this.defaultField = defaultField;
    }

    @Override
    public String toString() {
        return "MenuItemOption: {\n" +
                "  id=\"" + optionId + "\",\n" +
                "  internalId=\"" + internalId + "\",\n" +
                "  name=\"" + name + "\",\n" +
                "  description=\"" + description + "\",\n" +
                "  visible=\"" + visible + "\",\n" +
                "  price=\"" + price + "\",\n" +
                "  defaultField=\"" + defaultField + "\"\n" +
                "}";
    }

    MenuItemOption(Parcel in) {
        // The id string is read first because writeToParcel writes it first.
        this.optionId = in.readString();
        this.internalId = (Long) in.readValue(getClass().getClassLoader());
        this.name = in.readString();
        this.description = in.readString();
        // Only a stored 1 becomes true.
        this.visible = in.readInt() == 1;
        // readValue returns null when a null price was written.
        this.price = (Float) in.readValue(getClass().getClassLoader());
        this.defaultField = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay in step with the Parcel constructor.
        dest.writeString(optionId);
        dest.writeValue(internalId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeInt(visible ? 1 : 0);
        dest.writeValue(price);
        // defaultField is stored as 1 or 0, like visible.
        dest.writeInt(defaultField ? 1 : 0);
    }

    /**
     * Android finds CREATOR by name to rebuild each option, including the elements of a
     * customization's options array.
     */
    public static final Parcelable.Creator<MenuItemOption> CREATOR = new Parcelable.Creator<MenuItemOption>() {
        @Override
        public MenuItemOption createFromParcel(Parcel in) {
            return new MenuItemOption(in);
        }

        @Override
        public MenuItemOption[] newArray(int size) {
            return new MenuItemOption[size];
        }
    };

}
