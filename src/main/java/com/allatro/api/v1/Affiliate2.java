/*
 * Holds one affiliate's attributes as Gson fills them from JSON: names, timezone, a nested
 * AffiliateConfiguration, address and contact strings, a geofence radius, contract dates, boolean
 * flags and two automatic times of day. Values are stored as received, and nothing here parses or
 * checks them. The Parcel constructor and writeToParcel are a pair that must list the fields in
 * the same order. CREATOR is how Android invokes that constructor, for example when AffiliateData
 * reads its attributes. toString is the only view of the fields that have no getter.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalTime;

public class Affiliate2 implements Parcelable {
    /**
     * An Instant is an absolute moment, so these two need no zone, unlike the LocalTime times of
     * day further down.
     */
    @SerializedName("created_at")
    private Instant             createdAt;

    @SerializedName("modified_at")
    private Instant             modifiedAt;

    @SerializedName("name")
    private String          name;

    @SerializedName("short_name")
    private String          shortName;

    /**
     * timezone is a plain string; this class neither resolves it nor applies it to any of the
     * times.
     */
    @SerializedName("timezone")
    private String          timezone;

    @SerializedName("config")
    private AffiliateConfiguration                  config;

    // Address properties
    @SerializedName("address_1")
    private String          address1;
    /**
     * Address parts are independent strings, and any of them may be null; writeString and
     * readString carry a null through the Parcel as null.
     */
    @SerializedName("address_2")
    private String          address2;
    @SerializedName("city")
    private String          city;
    @SerializedName("postal_code")
    private String          postalCode;
    @SerializedName("country")
    private String          country;
    @SerializedName("province")
    private String          province;
    @SerializedName("region")
    private String          region;

    @SerializedName("website")
    private String          website;
    @SerializedName("phone")
    private String          phone;
    @SerializedName("fax")
    private String          fax;

    // Geofence stuff
    @SerializedName("geofence_radius_m")
    private Float           geofenceRadiusM;

    /**
     * The three dates stay as the raw JSON text, and nothing here parses them, so their format is
     * whatever the server sends.
     */
    @SerializedName("install_date")
    private String          installDate;

    @SerializedName("commencement_date")
    private String          commencementDate;

    @SerializedName("contract_end_date")
    private String          contractEndDate;


    @SerializedName("hotel_type")
    private String          hotelType;

    /**
     * Flags are boxed Boolean, so a key missing from the JSON leaves null, which is not the same
     * as false; unboxing one that is null throws NullPointerException.
     */
    @SerializedName("allatro_select")
    private Boolean         allatroSelect;

    @SerializedName("dining")
    private Boolean         dining;

    @SerializedName("is_live")
    private Boolean         isLive;

    @SerializedName("is_enabled")
    private Boolean         isEnabled;

    @SerializedName("email_importer_enabled")
    private Boolean         emailImporterEnabled;

    @SerializedName("account_code")
    private String          accountCode;

    @SerializedName("auto_check_out_enabled")
    private Boolean         autoCheckOutEnabled;

    @SerializedName("auto_check_out_time")
    private LocalTime               autoCheckOutTime;


    @SerializedName("auto_cancel_enabled")
    private Boolean         autoCancelEnabled;

    @SerializedName("auto_cancel_time")
    private LocalTime               autoCancelTime;

    public Affiliate2() { }


    /**
     * Each getter returns the field as stored, so any of them may return null when the JSON lacked
     * that key.
     */
    public String getName() { return name; }
    public String getShortName() { return shortName; }
    public String getTimezone() { return timezone; }
    public AffiliateConfiguration getConfig() { return config; }
    public String getAddress1() { return address1; }
    public String getAddress2() { return address2; }
    public String getCity() { return city; }
    public String getPostalCode() { return postalCode; }
    public String getCountry() { return country; }
    public String getProvince() { return province; }
    public String getWebsite() { return website; }
    public String getPhone() { return phone; }
    public String getFax() { return fax; }
    public Float getGeofenceRadiusM() { return geofenceRadiusM; }


    /**
     * Lists every field on its own line in quotes; a null prints as null because string
     * concatenation renders it that way, and config is expanded through its own toString.
     */
    public String toString() {
        return "Affiliate: {\n" +
                "  createdAt=\"" + createdAt + "\",\n" +
                "  modifiedAt=\"" + modifiedAt + "\",\n" +
                "  name=\"" + name + "\",\n" +
                "  shortName=\"" + shortName + "\",\n" +
                "  timezone=\"" + timezone + "\",\n" +
                "  config=\"" + (config != null ? config.toString() : "null") + "\",\n" +
                "  address1=\"" + address1 + "\",\n" +
                "  address2=\"" + address2 + "\",\n" +
                "  city=\"" + city + "\",\n" +
                "  postalCode=\"" + postalCode + "\",\n" +
                "  country=\"" + country + "\",\n" +
                "  province=\"" + province + "\",\n" +
                "  region=\"" + region + "\",\n" +
                "  website=\"" + website + "\",\n" +
                "  phone=\"" + phone + "\",\n" +
                "  fax=\"" + fax + "\",\n" +
                "  geofenceRadiusM=\"" + geofenceRadiusM + "\",\n" +
                "  installDate=\"" + installDate + "\",\n" +
                "  commencementDate=\"" + commencementDate + "\",\n" +
                "  contractEndDate=\"" + contractEndDate + "\",\n" +
                "  hotelType=\"" + hotelType + "\",\n" +
                "  allatroSelect=\"" + allatroSelect + "\",\n" +
                "  dining=\"" + dining + "\",\n" +
                "  isLive=\"" + isLive + "\",\n" +
                "  isEnabled=\"" + isEnabled + "\",\n" +
                "  emailImporterEnabled=\"" + emailImporterEnabled + "\",\n" +
                "  accountCode=\"" + accountCode + "\",\n" +
                "  autoCheckOutEnabled=\"" + autoCheckOutEnabled + "\",\n" +
                "  autoCheckOutTime=\"" + autoCheckOutTime + "\",\n" +
                "  autoCancelEnabled=\"" + autoCancelEnabled + "\",\n" +
                "  autoCancelTime=\"" + autoCancelTime + "\"\n" +
                '}';
    }


    // As Parcelable

    Affiliate2(Parcel in) {
        // Reads must follow writeToParcel field for field and in the same order. Parcel stores no
        // names, so a swapped or skipped field shifts every later value. readValue is used for the
        // Instant, LocalTime and boxed fields because it reads back the type tag and a null.
        createdAt = (Instant) in.readValue(getClass().getClassLoader());
        modifiedAt = (Instant) in.readValue(getClass().getClassLoader());
        name = in.readString();
        shortName = in.readString();
        timezone = in.readString();
        // readParcelable finds AffiliateConfiguration's CREATOR from the class name that
        // writeParcelable stored, using this class's loader; a null config reads back as null.
        config = (AffiliateConfiguration) in.readParcelable(getClass().getClassLoader());

        address1 = in.readString();
        address2 = in.readString();
        city = in.readString();
        postalCode = in.readString();
        country = in.readString();
        province = in.readString();
        region = in.readString();

        website = in.readString();
        phone = in.readString();
        fax = in.readString();

        geofenceRadiusM = (Float) in.readValue(getClass().getClassLoader());

        installDate = in.readString();
        commencementDate = in.readString();
        contractEndDate = in.readString();

        hotelType = in.readString();

        // These five reads match the five writeValue calls in order. Swapping dining and isLive in
        // one method only would exchange their values silently, because both carry a Boolean tag
        // and the casts succeed.
        allatroSelect = (Boolean) in.readValue(getClass().getClassLoader());
        dining = (Boolean) in.readValue(getClass().getClassLoader());
        isLive = (Boolean) in.readValue(getClass().getClassLoader());
        isEnabled = (Boolean) in.readValue(getClass().getClassLoader());
        emailImporterEnabled = (Boolean) in.readValue(getClass().getClassLoader());

        // accountCode is a string placed between the two groups of flags, here and in
        // writeToParcel; a new field must go in the same spot in both.
        accountCode = in.readString();

        // The check-out and cancel pairs alternate Boolean and LocalTime, so reading one of them
        // in the other's slot fails at the cast with ClassCastException, unless the value there is
        // null.
        autoCheckOutEnabled = (Boolean) in.readValue(getClass().getClassLoader());
        autoCheckOutTime = (LocalTime) in.readValue(getClass().getClassLoader());
        autoCancelEnabled = (Boolean) in.readValue(getClass().getClassLoader());
        autoCancelTime = (LocalTime) in.readValue(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero, because nothing written here is a file descriptor, which is the only content flag
        // Parcelable defines.
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor expects; flags is passed on only to
     * config's writeParcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue accepts only types Parcel knows (Parcelable, Serializable, boxed primitives
        // and the like) and throws for others, so the Instant and LocalTime fields must stay one of those.
        dest.writeValue(createdAt);
        dest.writeValue(modifiedAt);

        dest.writeString(name);
        dest.writeString(shortName);
        dest.writeString(timezone);

        // Stores config's class name before its fields, which is what lets readParcelable rebuild
        // it; a null config is written as a null marker.
        dest.writeParcelable(config, flags);

        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(city);
        dest.writeString(postalCode);
        dest.writeString(country);
        dest.writeString(province);
        dest.writeString(region);

        dest.writeString(website);
        dest.writeString(phone);
        dest.writeString(fax);

        // The radius is written as a tagged Float: for example, 150.0 comes back as Float 150.0,
        // and null comes back as null, never as 0.
        dest.writeValue(geofenceRadiusM);

        dest.writeString(installDate);
        dest.writeString(commencementDate);
        dest.writeString(contractEndDate);

        dest.writeString(hotelType);

        dest.writeValue(allatroSelect);
        dest.writeValue(dining);
        dest.writeValue(isLive);
        dest.writeValue(isEnabled);
        dest.writeValue(emailImporterEnabled);

        dest.writeString(accountCode);

        dest.writeValue(autoCheckOutEnabled);
        dest.writeValue(autoCheckOutTime);
        dest.writeValue(autoCancelEnabled);
        dest.writeValue(autoCancelTime);
    }


    /**
     * Android finds this field by the name CREATOR when unparcelling; createFromParcel runs the
     * Parcel constructor and newArray allocates typed arrays.
     */
    public static final Parcelable.Creator<Affiliate2> CREATOR = new Parcelable.Creator<Affiliate2>() {
        public Affiliate2 createFromParcel(Parcel in) {
            return new Affiliate2(in);
        }

        public Affiliate2[] newArray(int size) {
            return new Affiliate2[size];
        }
    };
}
