/*
 * Models one menu item read from JSON by Gson and passed between Android components as a
 * Parcelable. writeToParcel flattens its fields, including its MenuItemCustomization array, which
 * writes its own options in turn. The package-private Parcel constructor, reached through CREATOR,
 * reads them back in the same order. The primitive fields price and visible are written raw, while
 * boxed fields go through writeValue so that a null survives the round trip.
 */
package com.allatro.api.v1.menu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class MenuItem2 implements Parcelable {

    @SerializedName(value = "internal_id")
    private Long internalId;

    /**
     * The JSON key is "id" and not the field name; Gson matches only the annotation value.
     */
    @SerializedName(value = "id")
    private String itemId;

    /**
     * Primitive, so a missing key gives 0.0. It is parcelled with writeFloat and readFloat.
     */
    @SerializedName(value = "price")
    private float price;

    @SerializedName(value = "description")
    private String description;

    @SerializedName(value = "name")
    private String name;

    /**
     * Primitive, so a missing key gives false. It is parcelled as the int 1 or 0.
     */
    @SerializedName(value = "visible")
    private boolean visible;

    @SerializedName(value = "image")
    private String image;

    @SerializedName(value = "image_item")
    private Boolean imageItem;

    @SerializedName(value = "resource_type")
    private ResourceType resourceType;

    @SerializedName(value = "description_tags")
    private String[] descriptionTags;

    @SerializedName(value = "tags")
    private String[] tags;

    /**
     * Gson fills this array from the JSON key "customize".
     */
    @SerializedName(value = "customize")
    private MenuItemCustomization[] customizations;

    @SerializedName(value = "warning")
    private String warning;

    /**
     * A boxed Float, so null, meaning no value was given, stays distinct from 0.
     */
    @SerializedName(value = "price_add")
    private Float priceAdd;

    @SerializedName(value = "pinned")
    private Boolean pinned;

    @SerializedName(value = "hide_price")
    private Boolean hidePrice;

    public MenuItem2() {
    }

    public Long getInternalId() {
        return internalId;
    }

    public void setInternalId(Long internalId) {
        this.internalId = internalId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Returns the stored array, not a copy.
     */
    public String[] getTags() {
        return tags;
    }

    public MenuItemCustomization[] getCustomizations() {
        return customizations;
    }

    public void setCustomizations(MenuItemCustomization[] customizations) {
        this.customizations = customizations;
    }

    public String getWarning() {
        return warning;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    public Float getPriceAdd() {
        return priceAdd;
    }

    public void setPriceAdd(Float priceAdd) {
        this.priceAdd = priceAdd;
    }

    public Boolean getPinned() {
        return pinned;
    }

    public void setPinned(Boolean pinned) {
        this.pinned = pinned;
    }

    public Boolean getHidePrice() {
        return hidePrice;
    }

    public void setHidePrice(Boolean hidePrice) {
        this.hidePrice = hidePrice;
    }



    @Override
    public String toString() {
        // descriptionTags and tags go through Arrays.toString because they hold Strings, while
        // customizations go through deepToString so each element prints its own block. The labels
        // "id" and "customize" follow the JSON keys and not the field names.
        return "MenuItem: {\n" +
                "  internalId=\"" + internalId + "\",\n" +
                "  id=\"" + itemId + "\",\n" +
                "  price=\"" + price + "\",\n" +
                "  description=\"" + description + "\",\n" +
                "  name=\"" + name + "\",\n" +
                "  visible=\"" + visible + "\",\n" +
                "  image=\"" + image + "\",\n" +
                "  imageItem=\"" + imageItem + "\",\n" +
                "  resourceType=\"" + resourceType + "\",\n" +
                "  descriptionTags=\"" + (descriptionTags != null ? Arrays.toString(descriptionTags) : "null") + "\",\n" +
                "  tags=\"" + (tags != null ? Arrays.toString(tags) : "null") + "\",\n" +
                "  customize=\"" + (customizations != null ? Arrays.deepToString(customizations) : "null") + "\",\n" +
                "  warning=\"" + warning + "\",\n" +
                "  priceAdd=\"" + priceAdd + "\",\n" +
                "  pinned=\"" + pinned + "\",\n" +
                "  hidePrice=\"" + hidePrice + "\"\n" +
                "}";
    }

    // Parcelling
    MenuItem2(Parcel in) {
        this.internalId = (Long) in.readValue(getClass().getClassLoader());
        this.itemId = in.readString();
        // Read as a raw float because price is primitive and was written with writeFloat.
        this.price = in.readFloat();
        this.description = in.readString();
        this.name = in.readString();
        // Only 1 becomes true. The writer stores 1 for true and 0 for false.
        this.visible = in.readInt() == 1;
        this.image = in.readString();
        this.imageItem = (Boolean) in.readValue(getClass().getClassLoader());
        // -1 means a null enum. Otherwise the value indexes values(), so a stored 0 becomes the
        // first constant.
        int _resourceType = in.readInt();
        this.resourceType = _resourceType == -1 ? null : ResourceType.values()[_resourceType];
        // createStringArray returns null when a null array was written, and a new array of the
        // stored length otherwise.
        this.descriptionTags = in.createStringArray();
        this.tags = in.createStringArray();

        // Copied into a typed array one element at a time. Each MenuItemCustomization is rebuilt
        // by its CREATOR, which reads its own options. A null array leaves the field null.
        Parcelable[] _customizations = in.readParcelableArray(getClass().getClassLoader());
        if (_customizations != null) {
            this.customizations = new MenuItemCustomization[_customizations.length];
            for (int i = 0; i < _customizations.length; i++) {
                this.customizations[i] = (MenuItemCustomization)_customizations[i];
            }
        }

        this.warning = in.readString();
        // priceAdd, pinned and hidePrice are read with readValue so that each null comes back as
        // null.
        this.priceAdd = (Float) in.readValue(getClass().getClassLoader());
        this.pinned = (Boolean) in.readValue(getClass().getClassLoader());
        this.hidePrice = (Boolean) in.readValue(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        // 0 declares that there are no file descriptors in the content.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here must line up with a read in the Parcel constructor, in the same order.
        dest.writeValue(internalId);
        dest.writeString(itemId);
        dest.writeFloat(price);
        dest.writeString(description);
        dest.writeString(name);
        // The boolean is stored as 1 or 0 so the reader can compare the int with 1.
        dest.writeInt(visible ? 1 : 0);
        dest.writeString(image);
        dest.writeValue(imageItem);
        // Ordinal, or -1 for null, because writeInt cannot carry a null.
        dest.writeInt(resourceType != null ? resourceType.ordinal() : -1);
        dest.writeStringArray(descriptionTags);
        dest.writeStringArray(tags);
        // Nested customizations are written with the same flags.
        dest.writeParcelableArray(customizations, flags);
        dest.writeString(warning);
        dest.writeValue(priceAdd);
        dest.writeValue(pinned);
        dest.writeValue(hidePrice);
    }

    /**
     * Android finds CREATOR by name to rebuild parcelled MenuItem2 objects, including the elements
     * of the items array that Menu2 reads.
     */
    public static final Parcelable.Creator<MenuItem2> CREATOR = new Parcelable.Creator<MenuItem2>() {
        @Override
        public MenuItem2 createFromParcel(Parcel in) {
            return new MenuItem2(in);
        }

        @Override
        public MenuItem2[] newArray(int size) {
            return new MenuItem2[size];
        }
    };
}
