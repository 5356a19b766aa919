/*
 * Holds one affiliate service entry that Gson reads from JSON using the snake_case keys in each
 * @SerializedName, and copies that entry across Android Parcels. The Parcel constructor and
 * writeToParcel work as a pair: the constructor reads back exactly the sequence of values that
 * writeToParcel writes. A field added, removed or moved in one of them must change the same way in
 * the other. CREATOR is the entry point Android uses to rebuild instances and typed arrays from a
 * Parcel. The getters return the stored references, arrays included.
 */
package com.allatro.api.v1.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.threeten.bp.LocalTime;

import java.util.Arrays;

public class AffiliateService implements Parcelable
{
    /**
     * The name of the service.
     */
    @SerializedName("service_name") private String serviceName;

    @SerializedName("service_label") private String serviceLabel;

    @SerializedName("service_icon") private String serviceIcon;

    @SerializedName("channel") private String channel;

    /**
     * Stays 0 when the JSON omits it, because Gson leaves fields at their Java defaults after the
     * no-argument constructor runs; weight and maxComments behave the same way.
     */
    @SerializedName("service_window") private int serviceWindow;

    /**
     * Null, not empty, when the key is absent; toString and both Parcel methods carry the null
     * through.
     */
    @SerializedName("availability") private String[] availability;

    @SerializedName("locale") private String locale;

    /**
     * False when absent from the JSON, as are allowComments and enabled.
     */
    @SerializedName("display") private boolean display;

    @SerializedName("form") private FormField[] form;

    @SerializedName("department") private String department;

    @SerializedName("description_long") private String descriptionLong;

    @SerializedName("description_short") private String descriptionShort;

    @SerializedName("service_start") private LocalTime serviceStart;

    @SerializedName("service_stop") private LocalTime serviceStop;

    @SerializedName("targeting") private TargetingData[] targeting;

    @SerializedName("weight") private int weight;

    @SerializedName("allow_comments") private boolean allowComments;

    @SerializedName("max_comments") private int maxComments;

    @SerializedName("enabled") private boolean enabled;


    /**
     * Default constructor.
     */
    public AffiliateService() {}

    /**
     * Constructor for parcelables.
     *
     * @param in
     *      The Parcel object to read the object state from.
     */
    AffiliateService(Parcel in)
    {
        // Reads in the same order writeToParcel writes: four strings, the window int, the
        // availability array, and so on. Reading one value out of place shifts every later read
        // onto the wrong data.
        this.serviceName = in.readString();
        this.serviceLabel = in.readString();
        this.serviceIcon = in.readString();
        this.channel = in.readString();
        this.serviceWindow = in.readInt();
        // createStringArray returns null when a null array was written, so availability
        // round-trips as null rather than as an empty array.
        this.availability = in.createStringArray();
        this.locale = in.readString();
        // Booleans travel as ints, and only 1 reads back as true, matching the 1 or 0 that
        // writeToParcel writes.
        this.display = in.readInt() == 1;

        // readParcelableArray yields a Parcelable[], which cannot be cast to FormField[] as a
        // whole, so each element is cast and copied. A null array comes back null and leaves form
        // null.
        Parcelable[] formParcels = in.readParcelableArray(getClass().getClassLoader());
        if (formParcels != null)
        {
            this.form = new FormField[formParcels.length];
            for (int i = 0; i < formParcels.length; i++)
            {
                this.form[i] = (FormField) formParcels[i];
            }
        }

        this.department = in.readString();
        this.descriptionLong = in.readString();
        this.descriptionShort = in.readString();
        // writeValue tags each value with its kind, so readValue rebuilds the time object, or
        // returns null when null was written; the class loader is used to resolve the value's
        // class.
        this.serviceStart = (LocalTime) in.readValue(getClass().getClassLoader());
        this.serviceStop = (LocalTime) in.readValue(getClass().getClassLoader());

        Parcelable[] targetingParcels = in.readParcelableArray(getClass().getClassLoader());
        if (targetingParcels != null)
        {
            this.targeting = new TargetingData[targetingParcels.length];
            for (int i = 0; i < targetingParcels.length; i++)
            {
                this.targeting[i] = (TargetingData) targetingParcels[i];
            }
        }

        // The trailing ints mirror the last four writes, with the same 1 or 0 encoding for the two
        // flags.
        this.weight = in.readInt();
        this.allowComments = in.readInt() == 1;
        this.maxComments = in.readInt();
        this.enabled = in.readInt() == 1;
    }

    public String getServiceName()
    {
        return this.serviceName;
    }

    public String getServiceLabel()
    {
        return this.serviceLabel;
    }

    public String getServiceIcon()
    {
        return this.serviceIcon;
    }

    public String[] getAvailability()
    {
        return this.availability;
    }

    public boolean isDisplay()
    {
        return this.display;
    }

    public FormField[] getForm()
    {
        return this.form;
    }

    public String getDepartment()
    {
        return this.department;
    }

    public String getDescriptionShort() {
        return descriptionShort;
    }

    public LocalTime getServiceStart() {
        return serviceStart;
    }

    public LocalTime getServiceStop() {
        return serviceStop;
    }

    public TargetingData[] getTargeting() {
        return targeting;
    }

    public boolean isAllowComments() {
        return allowComments;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString()
    {
        // Arrays go through Arrays.toString or deepToString because an array's own toString prints
        // only its type and hash; deepToString calls each element's toString.
        return "AffiliateService: {\n" +
                "  serviceName=\"" + this.serviceName + "\",\n" +
                "  serviceLabel=\"" + this.serviceLabel + "\",\n" +
                "  serviceIcon=\"" + this.serviceIcon + "\",\n" +
                "  channel=\"" + this.channel + "\",\n" +
                "  serviceWindow=\"" + this.serviceWindow + "\",\n" +
                "  availability=\"" + (this.availability != null ? Arrays.toString(this.availability) : "null") + "\",\n" +
                "  locale=\"" + this.locale + "\",\n" +
                "  display=\"" + this.display + "\",\n" +
                "  form=\"" + (this.form != null ? Arrays.deepToString(this.form) : "null") + "\",\n" +
                "  department=\"" + this.department + "\",\n" +
                "  descriptionLong=\"" + this.descriptionLong + "\",\n" +
                "  descriptionShort=\"" + this.descriptionShort + "\",\n" +
                "  serviceStart=\"" + this.serviceStart + "\",\n" +
                "  serviceStop=\"" + this.serviceStop + "\",\n" +
                "  targeting=\"" + (this.targeting != null ? Arrays.deepToString(this.targeting) : "null") + "\",\n" +
                "  weight=\"" + this.weight + "\",\n" +
                "  allowComments=\"" + this.allowComments + "\",\n" +
                "  maxComments=\"" + this.maxComments + "\",\n" +
                "  enabled=\"" + this.enabled + "\"\n" +
                "}";
    }

    @Override
    public int describeContents()
    {
        // Zero marks that no file descriptors are among the written contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int arg1)
    {
        out.writeString(this.serviceName);
        out.writeString(this.serviceLabel);
        out.writeString(this.serviceIcon);
        out.writeString(this.channel);
        out.writeInt(this.serviceWindow);
        out.writeStringArray(this.availability);
        out.writeString(this.locale);
        out.writeInt(this.display ? 1 : 0);
        // The flags argument is passed unchanged to each element's writeToParcel; targeting below
        // is handled the same way.
        out.writeParcelableArray(this.form, arg1);
        out.writeString(this.department);
        out.writeString(this.descriptionLong);
        out.writeString(this.descriptionShort);
        // Both times go through writeValue, which accepts null, so an unset time survives the
        // round trip.
        out.writeValue(this.serviceStart);
        out.writeValue(this.serviceStop);
        out.writeParcelableArray(this.targeting, arg1);
        out.writeInt(this.weight);
        out.writeInt(this.allowComments ? 1 : 0);
        out.writeInt(this.maxComments);
        out.writeInt(this.enabled ? 1 : 0);
    }

    /**
     * Android looks up this public static CREATOR field by name to unparcel the class. Because the
     * Creator type is raw, the overrides must return Object and Object[], so each one delegates to
     * a typed helper.
     */
    public static final Parcelable.Creator<AffiliateService> CREATOR = new Parcelable.Creator()
    {
        @Override
        public Object createFromParcel(Parcel in)
        {
            return fromParcel(in);
        }

        public AffiliateService fromParcel(Parcel in)
        {
            return new AffiliateService(in);
        }

        @Override
        public Object[] newArray(int count)
        {
            // Returning a real AffiliateService[] lets callers cast the result to the typed array
            // without failing.
            return newArrayOf(count);
        }

        public AffiliateService[] newArrayOf(int count)
        {
            return new AffiliateService[count];
        }
    };
}
