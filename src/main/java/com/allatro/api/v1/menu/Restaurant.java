/*
 * Models one restaurant as read from JSON: ids, texts, images, currency, three charge objects,
 * tax, minimum order, accepted payment methods and several flags. Gson fills the fields by the
 * annotated keys, and getters and setters expose most of them. writeToParcel and the Parcel
 * constructor carry every field through an Android Parcel in one fixed order, with CREATOR calling
 * that constructor, so a field added or moved must change both methods at the same position.
 * Nested AdditionalCharges and PaymentMethod objects travel as Parcelables, and the ResourceType
 * enum as its ordinal.
 */
package com.allatro.api.v1.menu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class Restaurant implements Parcelable
{
    // Boxed types such as Long, Float and Boolean stay null when their JSON key is missing,
    // whereas the primitive imageMenu then stays false.
    @SerializedName("internal_id") private Long internalId;
    @SerializedName("restaurant_id") private String restaurantId;
    @SerializedName("image") private String image;
    @SerializedName("name") private String name;
    @SerializedName("description") private String description;
    @SerializedName("image_menu") private boolean imageMenu;
    @SerializedName("currency") private String currency;
    @SerializedName("landscape_background") private String landscapeBackground;
    @SerializedName("portrait_background") private String portraitBackground;
    @SerializedName("affiliate_charge") private AdditionalCharges affiliateCharge;
    @SerializedName("delivery_charge") private AdditionalCharges deliveryCharge;
    @SerializedName("service_charge") private AdditionalCharges serviceCharge;
    @SerializedName("sales_tax") private Float salesTax;
    @SerializedName("channel") private String channel;
    @SerializedName("minimum_order_value") private Long minimumOrderValue;
    // Accepted payment options. When the key is absent this stays null, the parcel carries a null
    // array, and it reads back as null.
    @SerializedName("payment_methods") private PaymentMethod[] paymentMethods;
    @SerializedName("fixed_order") private Boolean fixedOrder;
    // Parceled as its ordinal, with -1 standing for null.
    @SerializedName("resource_type") private ResourceType resourceType;
    @SerializedName("view_only") private Boolean viewOnly;
    @SerializedName("is_generic") private Boolean isGeneric;
    @SerializedName("is_external_vendor") private Boolean isExternalVendor;

    // Empty constructor for Gson.

    @SuppressWarnings("EmptyMethod")
    public Restaurant()
    {
    }

    // Constructor for Parcel.

    Restaurant(Parcel in)
    {
        // Each read must mirror the write at the same position in writeToParcel. readValue is
        // paired with writeValue so boxed fields keep null, and readString covers the plain
        // strings.
        internalId = (Long) in.readValue(getClass().getClassLoader());
        restaurantId = in.readString();
        image = in.readString();
        name = in.readString();
        description = in.readString();
        // imageMenu was written as 1 or 0, so any int other than 1 reads as false.
        imageMenu = in.readInt() == 1;
        currency = in.readString();
        landscapeBackground = in.readString();
        portraitBackground = in.readString();
        // readParcelable returns null when writeParcelable was given null, so a missing charge
        // stays missing. The class loader is what lets the nested AdditionalCharges class be
        // found.
        affiliateCharge = in.readParcelable(getClass().getClassLoader());
        deliveryCharge = in.readParcelable(getClass().getClassLoader());
        serviceCharge = in.readParcelable(getClass().getClassLoader());
        salesTax = (Float) in.readValue(getClass().getClassLoader());
        channel = in.readString();
        minimumOrderValue = (Long) in.readValue(getClass().getClassLoader());

        // readParcelableArray yields a Parcelable[] rather than a PaymentMethod[], so the elements
        // are cast one at a time into a new array of the right type. Casting the whole array would
        // throw ClassCastException.
        Parcelable[] parcelables = in.readParcelableArray(getClass().getClassLoader());

        // A null array written by writeParcelableArray reads back as null, and paymentMethods is
        // then left null.
        if(parcelables != null)
        {
            paymentMethods = new PaymentMethod[parcelables.length];
            for(int i = 0; i < paymentMethods.length; i++) paymentMethods[i] = (PaymentMethod) parcelables[i];
        }

        fixedOrder = (Boolean) in.readValue(getClass().getClassLoader());

        int resourceTypeInt = in.readInt();
        // The int is an index into ResourceType.values(), so ordinal 2 maps back to the third
        // constant. Reordering the enum constants changes which constant an index decodes to, and
        // an index at or beyond the constant count throws ArrayIndexOutOfBoundsException.
        resourceType = resourceTypeInt == -1 ? null : ResourceType.values()[resourceTypeInt];

        viewOnly = (Boolean) in.readValue(getClass().getClassLoader());
        isGeneric = (Boolean) in.readValue(getClass().getClassLoader());
        isExternalVendor = (Boolean) in.readValue(getClass().getClassLoader());
    }

    public Long getInternalId()
    {
        return internalId;
    }

    public void setInternalId(Long internalId)
    {
        this.internalId = internalId;
    }

    public String getRestaurantId()
    {
        return restaurantId;
    }

    public void setRestaurantId(String restaurantId)
    {
        this.restaurantId = restaurantId;
    }

    public String getImage()
    {
        return image;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public boolean isImageMenu()
    {
        return imageMenu;
    }

    public void setImageMenu(boolean imageMenu)
    {
        this.imageMenu = imageMenu;
    }

    public String getCurrency()
    {
        return currency;
    }

    public void setCurrency(String currency)
    {
        this.currency = currency;
    }

    public String getLandscapeBackground()
    {
        return landscapeBackground;
    }

    public void setLandscapeBackground(String landscapeBackground)
    {
        this.landscapeBackground = landscapeBackground;
    }

    public String getPortraitBackground()
    {
        return portraitBackground;
    }

    public void setPortraitBackground(String portraitBackground)
    {
        this.portraitBackground = portraitBackground;
    }

    public AdditionalCharges getAffiliateCharge()
    {
        return affiliateCharge;
    }

    public void setAffiliateCharge(AdditionalCharges affiliateCharge)
    {
        this.affiliateCharge = affiliateCharge;
    }

    public AdditionalCharges getDeliveryCharge()
    {
        return deliveryCharge;
    }

    public void setDeliveryCharge(AdditionalCharges deliveryCharge)
    {
        this.deliveryCharge = deliveryCharge;
    }

    public AdditionalCharges getServiceCharge()
    {
        return serviceCharge;
    }

    public void setServiceCharge(AdditionalCharges serviceCharge)
    {
        this.serviceCharge = serviceCharge;
    }

    public Float getSalesTax()
    {
        return salesTax;
    }

    public void setSalesTax(Float salesTax)
    {
        this.salesTax = salesTax;
    }

    public Long getMinimumOrderValue()
    {
        return minimumOrderValue;
    }

    public void setMinimumOrderValue(Long minimumOrderValue)
    {
        this.minimumOrderValue = minimumOrderValue;
    }

    // Returns the stored array itself, so a caller that changes its elements changes this
    // restaurant too.
    public PaymentMethod[] getPaymentMethods()
    {
        return paymentMethods;
    }

    public void setPaymentMethods(PaymentMethod[] paymentMethods)
    {
        this.paymentMethods = paymentMethods;
    }

    public Boolean getFixedOrder()
    {
        return fixedOrder;
    }

    public void setFixedOrder(Boolean fixedOrder)
    {
        this.fixedOrder = fixedOrder;
    }

    public Boolean getViewOnly()
    {
        return viewOnly;
    }

    public void setViewOnly(Boolean viewOnly)
    {
        this.viewOnly = viewOnly;
    }

    public Boolean getIsGeneric()
    {
        return isGeneric;
    }

    public void setIsGeneric(Boolean isGeneric)
    {
        this.isGeneric = isGeneric;
    }

    public Boolean getIsExternalVendor()
    {
        return isExternalVendor;
    }

    public void setIsExternalVendor(Boolean isExternalVendor)
    {
        this.isExternalVendor = isExternalVendor;
    }

    @Override
    public String toString()
    {
        // Each value is wrapped in quotes and null ones print as null. paymentMethods is expanded
        // through Arrays.deepToString into each PaymentMethod's own toString text.
        return "Restaurant: {\n" +
            "  internalId=" + '\"' + internalId + '\"' + ",\n" +
            "  restaurantId=" + '\"' + restaurantId + '\"' + ",\n" +
            "  image=" + '\"' + image + '\"' + ",\n" +
            "  name=" + '\"' + name + '\"' + ",\n" +
            "  description=" + '\"' + description + '\"' + ",\n" +
            "  imageMenu=" + '\"' + imageMenu + '\"' + ",\n" +
            "  currency=" + '\"' + currency + '\"' + ",\n" +
            "  landscapeBackground=" + '\"' + landscapeBackground + '\"' + ",\n" +
            "  portraitBackground=" + '\"' + portraitBackground + '\"' + ",\n" +
            "  affiliateCharge=" + '\"' +
            (affiliateCharge == null ? "null" : affiliateCharge.toString()) + '\"' + ",\n" +
            "  deliveryCharge=" + '\"' +
            (deliveryCharge == null ? "null" : deliveryCharge.toString()) + '\"' + ",\n" +
            "  serviceCharge=" + '\"' +
            (serviceCharge == null ? "null" : serviceCharge.toString()) + '\"' + ",\n" +
            "  salesTax=" + '\"' + salesTax + '\"' + ",\n" +
            "  channel=" + '\"' + channel + '\"' + ",\n" +
            "  minimumOrderValue=" + '\"' + minimumOrderValue + '\"' + ",\n" +
            "  paymentMethods=" + '\"' +
            (paymentMethods == null ? "null" : Arrays.deepToString(paymentMethods)) + '\"' + ",\n" +
            "  fixedOrder=" + '\"' + fixedOrder + '\"' + ",\n" +
            "  resourceType=" + '\"' + resourceType + '\"' + ",\n" +
            "  viewOnly=" + '\"' + viewOnly + '\"' + ",\n" +
            "  isGeneric=" + '\"' + isGeneric + '\"' + ",\n" +
            "  isExternalVendor=" + '\"' + isExternalVendor + '\"' + "\n" +
            '}';
    }

    @Override
    public int describeContents()
    {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order here defines the parcel layout that the Restaurant(Parcel) constructor
        // reads. writeValue tags boxed values with their type, so both null and non-null values
        // round-trip.
        dest.writeValue(internalId);
        dest.writeString(restaurantId);
        dest.writeString(image);
        dest.writeString(name);
        dest.writeString(description);
        // The primitive flag is encoded as 1 for true and 0 for false.
        dest.writeInt(imageMenu ? 1 : 0);
        dest.writeString(currency);
        dest.writeString(landscapeBackground);
        dest.writeString(portraitBackground);
        // flags is passed on to the nested writes, so each child object sees the same write
        // context.
        dest.writeParcelable(affiliateCharge, flags);
        dest.writeParcelable(deliveryCharge, flags);
        dest.writeParcelable(serviceCharge, flags);
        dest.writeValue(salesTax);
        dest.writeString(channel);
        dest.writeValue(minimumOrderValue);
        dest.writeParcelableArray(paymentMethods, flags);
        dest.writeValue(fixedOrder);
        // A null resourceType becomes -1, which the Parcel constructor checks before indexing
        // values().
        dest.writeInt(resourceType == null ? -1 : resourceType.ordinal());
        dest.writeValue(viewOnly);
        dest.writeValue(isGeneric);
        dest.writeValue(isExternalVendor);
    }

    public static final Creator<Restaurant> CREATOR = new Creator<Restaurant>()
    {
        @Override
        public Restaurant createFromParcel(Parcel in)
        {
            // The framework calls this to rebuild a Restaurant from a parcel, and newArray below
            // supplies typed arrays of the requested size.
            return new Restaurant(in);
        }

        @Override
        public Restaurant[] newArray(int size)
        {
            return new Restaurant[size];
        }
    };
}
