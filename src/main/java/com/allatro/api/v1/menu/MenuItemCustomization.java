/*
 * Describes one customization group on a menu item: its selection type, limit and array of
 * MenuItemOption choices, as Gson reads them from JSON, made Parcelable for Android. writeToParcel
 * writes the fields in a fixed order and nests the options array, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. The select enum travels as its
 * ordinal, with -1 standing for null.
 */
package com.allatro.api.v1.menu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class MenuItemCustomization implements Parcelable {

    @SerializedName(value = "internal_id")
    private Long internalId;

    @SerializedName(value = "id")
    private String customizationId;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "description")
    private String description;

    /**
     * Parcelled as its ordinal, so the order of the constants in CustomizationSelectType decides
     * which index maps to which constant.
     */
    @SerializedName(value = "select")
    private CustomizationSelectType select;

    /**
     * Primitive, so a missing JSON key leaves 0. It is parcelled with writeInt.
     */
    @SerializedName(value = "limit")
    private int limit;

    @SerializedName(value = "add_value")
    private Boolean addValue;

    /**
     * Gson fills this array from the JSON key "items".
     */
    @SerializedName(value = "items")
    private MenuItemOption[] options;

    @SerializedName(value = "visible")
    private Boolean visible;

    /**
     * The JSON key "default" is a Java keyword, so the field takes another name and the annotation
     * maps the two.
     */
    @SerializedName(value = "default")
    private Boolean defaultField;

    @SerializedName(value = "modifier")
    private Boolean modifier;

    public MenuItemCustomization() {
    }

    public Long getInternalId() {
        return internalId;
    }

    public void setInternalId(Long internalId) {
        this.internalId = internalId;
    }

    public String getCustomizationId() {
        return customizationId;
    }

    public void setCustomizationId(String customizationId) {
        this.customizationId = customizationId;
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

    public CustomizationSelectType getSelect() {
        return select;
    }

    public void setSelect(CustomizationSelectType select) {
        this.select = select;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public Boolean getAddValue() {
        return addValue;
    }

    public void setAddValue(Boolean addValue) {
        this.addValue = addValue;
    }

    public MenuItemOption[] getOptions() {
        return options;
    }

    public void setOptions(MenuItemOption[] options) {
        this.options = options;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public Boolean getModifier() {
        return modifier;
    }

    public void setModifier(Boolean modifier) {
        this.modifier = modifier;
    }

    @Override
    public String toString() {
        // The labels "id" and "items" follow the JSON keys. The options array goes through
        // deepToString, which prints each MenuItemOption's own block.
        return "MenuItemCustomization: {\n" +
                "  internalId=\"" + internalId + "\",\n" +
                "  id=\"" + customizationId + "\",\n" +
                "  name=\"" + name + "\",\n" +
                "  description=\"" + description + "\",\n" +
                "  select=\"" + select + "\",\n" +
                "  limit=\"" + limit + "\",\n" +
                "  addValue=\"" + addValue + "\",\n" +
                "  items=\"" + (options != null ? Arrays.deepToString(options) : "null") + "\",\n" +
                "  visible=\"" + visible + "\",\n" +
                "  defaultField=\"" + defaultField + "\",\n" +
                "  modifier=\"" + modifier + "\"\n" +
                "}";
    }

    MenuItemCustomization(Parcel in) {
        // readValue restores the type-tagged Long, including null.
        this.internalId = (Long) in.readValue(getClass().getClassLoader());
        this.customizationId = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        // -1 means no select type. Otherwise the int indexes values(): for example, 1 becomes
        // values()[1], the constant that was written with ordinal 1.
        int _select = in.readInt();
        this.select = _select == -1 ? null : CustomizationSelectType.values()[_select];
        this.limit = in.readInt();
        this.addValue = (Boolean) in.readValue(getClass().getClassLoader());

        // Each Parcelable is cast into a new MenuItemOption array, because the untyped array
        // cannot be cast as a whole. A null array leaves options null.
        Parcelable[] _options = in.readParcelableArray(getClass().getClassLoader());
        if (_options != null) {
            this.options = new MenuItemOption[_options.length];
            for (int i = 0; i < _options.length; i++) {
                this.options[i] = (MenuItemOption)_options[i];
            }
        }

        this.visible = (Boolean) in.readValue(getClass().getClassLoader());
        // defaultField has no accessor here but is still parcelled, and it keeps its slot in the
        // order.
        this.defaultField = (Boolean) in.readValue(getClass().getClassLoader());
        this.modifier = (Boolean) in.readValue(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must mirror the Parcel constructor exactly.
        dest.writeValue(internalId);
        dest.writeString(customizationId);
        dest.writeString(name);
        dest.writeString(description);
        // Ordinal, or -1 when select is null.
        dest.writeInt(select != null ? select.ordinal() : -1);
        dest.writeInt(limit);
        dest.writeValue(addValue);
        // The options are written with the same flags. Each one writes itself through its own
        // writeToParcel.
        dest.writeParcelableArray(options, flags);
        dest.writeValue(visible);
        dest.writeValue(defaultField);
        dest.writeValue(modifier);
    }

    /**
     * Android finds CREATOR by name to rebuild each customization, including those in the arrays
     * that MenuItem2 reads.
     */
    public static final Parcelable.Creator<MenuItemCustomization> CREATOR = new Parcelable.Creator<MenuItemCustomization>() {
        @Override
        public MenuItemCustomization createFromParcel(Parcel in) {
            return new MenuItemCustomization(in);
        }

        @Override
        public MenuItemCustomization[] newArray(int size) {
            return new MenuItemCustomization[size];
        }
    };
}
