/*
 * Holds an affiliate's configuration as Gson fills it from JSON: 38 values kept as strings,
 * including flags, numbers and coordinates, plus three LocalTime times of day. Nothing is parsed
 * here; the few getters hand out the raw text and callers convert it. The Parcel constructor reads
 * exactly what writeToParcel writes: 16 strings, the three times through readValue, then 22
 * strings. CREATOR is how Android reaches that constructor, for example when Affiliate2 reads its
 * config.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.threeten.bp.LocalTime;

public class AffiliateConfiguration implements Parcelable {
    /**
     * For a String field, Gson turns a JSON number or boolean into its text, so true becomes the
     * text true; a JSON object or array under one of these keys makes parsing fail.
     */
    @SerializedName("accepted_credit_card_types")
    private String              acceptedCreditCardTypes;

    /**
     * pmsConfig, posConfig and srIntegrationConfig each hold a single string, and any structure
     * inside it is left to whatever reads it.
     */
    @SerializedName("pms_config")
    private String              pmsConfig;

    @SerializedName("pos_config")
    private String              posConfig;

    @SerializedName("sr_integration_config")
    private String              srIntegrationConfig;

    /**
     * The room controls URL and config are separate strings, and the URL is neither validated nor
     * parsed here.
     */
    @SerializedName("room_controls_service_url")
    private String              roomControlsServiceUrl;

    @SerializedName("room_controls_config")
    private String              roomControlsConfig;

    @SerializedName("digital_key_config")
    private String              digitalKeyConfig;

    /**
     * wifiCredentials is a single string and, like every field, is printed by toString and written
     * to the Parcel as it is.
     */
    @SerializedName("wifi_credentials")
    private String              wifiCredentials;

    /**
     * tvBundle, tabletBundle and mobileBundle are independent strings; getters exist for the last
     * two only.
     */
    @SerializedName("tv_bundle")
    private String              tvBundle;

    @SerializedName("tablet_bundle")
    private String              tabletBundle;

    @SerializedName("mobile_bundle")
    private String              mobileBundle;

    /**
     * The launcher config and its all-apps variant are independent strings, both passed through
     * unchanged.
     */
    @SerializedName("tablet_launcher_config")
    private String              tabletLauncherConfig;

    @SerializedName("tablet_launcher_config_all_apps")
    private String              tabletLauncherConfigAllApps;

    @SerializedName("surveymonkey_survey_hash")
    private String              surveymonkeySurveyHash;

    /**
     * Volume default and maximum are text, so compare them only after parsing them: as strings,
     * "9" sorts after "10".
     */
    @SerializedName("tablet_volume_default")
    private String              tabletVolumeDefault;

    @SerializedName("tablet_volume_max")
    private String              tabletVolumeMax;

    /**
     * These three fields use type LocalTime and are parcelled with writeValue/readValue, unlike the String
     * fields around them.
     */
    @SerializedName("check_in_time")
    private LocalTime                   checkInTime;

    @SerializedName("check_out_time")
    private LocalTime                   checkOutTime;

    @SerializedName("echeckin_time_min")
    private LocalTime                   echeckinTimeMin;

    /**
     * A count of minutes held as text; a caller must parse it and handle null or non-numeric input
     * itself.
     */
    @SerializedName("tablet_inactivity_timeout_minutes")
    private String              tabletInactivityTimeoutMinutes;

    /**
     * These enable flags are strings rather than Boolean, so a check has to compare text, and a
     * missing key leaves null rather than false.
     */
    @SerializedName("precheckin_enabled")
    private String              precheckinEnabled;

    @SerializedName("echeckin_enabled")
    private String              echeckinEnabled;

    @SerializedName("echeckout_enabled")
    private String              echeckoutEnabled;

    @SerializedName("gems_guest_service_enabled")
    private String              gemsGuestServiceEnabled;

    @SerializedName("tablet_conversational_ui_enabled")
    private String              tabletConversationalUiEnabled;

    @SerializedName("miracast_supported")
    private String              miracastSupported;

    @SerializedName("send_kernel_logs_enabled")
    private String              sendKernelLogsEnabled;

    @SerializedName("is_nevaya_enabled")
    private String              isNevayaEnabled;

    @SerializedName("nevaya_api_key")
    private String              nevayaApiKey;

    @SerializedName("adx_integration_enabled")
    private String              adxIntegrationEnabled;

    /**
     * termsEnabled and locationRouterEnabled follow the same string-flag rule: compare the text,
     * and expect null when the key is absent.
     */
    @SerializedName("terms_enabled")
    private String              termsEnabled;

    @SerializedName("location_router_enabled")
    private String              locationRouterEnabled;

    /**
     * Coordinates are text: Double.parseDouble throws NullPointerException on a null value and
     * NumberFormatException on malformed text, so a caller parsing them must handle both.
     */
    @SerializedName("latitude")
    private String              latitude;

    @SerializedName("longitude")
    private String              longitude;

    @SerializedName("use_metric_system")
    private String              useMetricSystem;

    /**
     * Like the flags above, the unit and clock preferences are strings to be compared as text.
     */
    @SerializedName("use_24h_time_format")
    private String              use24hTimeFormat;

    /**
     * salesTax is text as well, and this class fixes neither its units nor its format.
     */
    @SerializedName("sales_tax")
    private String              salesTax;

    @SerializedName("kilt_common_doors")
    private String              kiltCommonDoors;

    @SerializedName("language_tag")
    private String              languageTag;

    @SerializedName("icedroid_remote_settings_url")
    private String              icedroidRemoteSettingsUrl;

    @SerializedName("disable_auto_join_when_associated")
    private String              disableAutoJoinWhenAssociated;

    /**
     * Gson can create an instance through this empty constructor and then set the annotated fields
     * by reflection.
     */
    public AffiliateConfiguration() { }


    /**
     * Each getter returns the raw string, null when the JSON lacked that key; no parsing or
     * defaulting happens here.
     */
    public String getTabletBundle() { return tabletBundle; }
    public String getMobileBundle() { return mobileBundle; }
    public String getSurveymonkeySurveyHash() { return surveymonkeySurveyHash; }
    public String getUseMetricSystem() { return useMetricSystem; }
    public String getLatitude() { return latitude; }
    public String getLongitude() { return longitude; }
    public String getSalesTax() { return salesTax; }


    /**
     * Dumps all 41 fields one per line in quotes; a null prints as null through string
     * concatenation, and the LocalTime values print through their own toString.
     */
    public String toString() {
        return "AffiliateConfiguration: {\n" +
                "  acceptedCreditCardTypes=\"" + acceptedCreditCardTypes + "\",\n" +
                "  pmsConfig=\"" + pmsConfig + "\",\n" +
                "  posConfig=\"" + posConfig + "\",\n" +
                "  srIntegrationConfig=\"" + srIntegrationConfig + "\",\n" +
                "  roomControlsServiceUrl=\"" + roomControlsServiceUrl + "\",\n" +
                "  roomControlsConfig=\"" + roomControlsConfig + "\",\n" +
                "  digitalKeyConfig=\"" + digitalKeyConfig + "\",\n" +
                "  wifiCredentials=\"" + wifiCredentials + "\",\n" +
                "  tvBundle=\"" + tvBundle + "\",\n" +
                "  tabletBundle=\"" + tabletBundle + "\",\n" +
                "  mobileBundle=\"" + mobileBundle + "\",\n" +
                "  tabletLauncherConfig=\"" + tabletLauncherConfig + "\",\n" +
                "  tabletLauncherConfigAllApps=\"" + tabletLauncherConfigAllApps + "\",\n" +
                "  surveymonkeySurveyHash=\"" + surveymonkeySurveyHash + "\",\n" +
                "  tabletVolumeDefault=\"" + tabletVolumeDefault + "\",\n" +
                "  tabletVolumeMax=\"" + tabletVolumeMax + "\",\n" +
                "  checkInTime=\"" + checkInTime + "\",\n" +
                "  checkOutTime=\"" + checkOutTime + "\",\n" +
                "  echeckinTimeMin=\"" + echeckinTimeMin + "\",\n" +
                "  tabletInactivityTimeoutMinutes=\"" + tabletInactivityTimeoutMinutes + "\",\n" +
                "  precheckinEnabled=\"" + precheckinEnabled + "\",\n" +
                "  echeckinEnabled=\"" + echeckinEnabled + "\",\n" +
                "  echeckoutEnabled=\"" + echeckoutEnabled + "\",\n" +
                "  gemsGuestServiceEnabled=\"" + gemsGuestServiceEnabled + "\",\n" +
                "  tabletConversationalUiEnabled=\"" + tabletConversationalUiEnabled + "\",\n" +
                "  miracastSupported=\"" + miracastSupported + "\",\n" +
                "  sendKernelLogsEnabled=\"" + sendKernelLogsEnabled + "\",\n" +
                "  isNevayaEnabled=\"" + isNevayaEnabled + "\",\n" +
                "  nevayaApiKey=\"" + nevayaApiKey + "\",\n" +
                "  adxIntegrationEnabled=\"" + adxIntegrationEnabled + "\",\n" +
                "  termsEnabled=\"" + termsEnabled + "\",\n" +
                "  locationRouterEnabled=\"" + locationRouterEnabled + "\",\n" +
                "  latitude=\"" + latitude + "\",\n" +
                "  longitude=\"" + longitude + "\",\n" +
                "  useMetricSystem=\"" + useMetricSystem + "\",\n" +
                "  use24hTimeFormat=\"" + use24hTimeFormat + "\",\n" +
                "  salesTax=\"" + salesTax + "\",\n" +
                "  kiltCommonDoors=\"" + kiltCommonDoors + "\",\n" +
                "  languageTag=\"" + languageTag + "\",\n" +
                "  icedroidRemoteSettingsUrl=\"" + icedroidRemoteSettingsUrl + "\",\n" +
                "  disableAutoJoinWhenAssociated=\"" + disableAutoJoinWhenAssociated + "\"\n" +
                '}';
    }


    // As Parcelable
    AffiliateConfiguration(Parcel in) {
        // Reads the 16 leading strings in writeToParcel's order. If writeString(pmsConfig) were
        // dropped while this read stayed, pmsConfig would get posConfig's text and every later
        // field would shift by one.
        acceptedCreditCardTypes = in.readString();
        pmsConfig = in.readString();
        posConfig = in.readString();
        srIntegrationConfig = in.readString();
        roomControlsServiceUrl = in.readString();
        roomControlsConfig = in.readString();
        digitalKeyConfig = in.readString();
        wifiCredentials = in.readString();
        tvBundle = in.readString();
        tabletBundle = in.readString();
        mobileBundle = in.readString();
        tabletLauncherConfig = in.readString();
        tabletLauncherConfigAllApps = in.readString();
        surveymonkeySurveyHash = in.readString();
        tabletVolumeDefault = in.readString();
        tabletVolumeMax = in.readString();
        // The LocalTime fields are read with readValue because they were written with writeValue, which
        // stores a type tag before the value. readString here would misread the stream.
        checkInTime = (LocalTime) in.readValue(getClass().getClassLoader());
        checkOutTime = (LocalTime) in.readValue(getClass().getClassLoader());
        echeckinTimeMin = (LocalTime) in.readValue(getClass().getClassLoader());
        // Plain strings resume after the third time; these 22 reads mirror the writes from
        // tabletInactivityTimeoutMinutes to disableAutoJoinWhenAssociated.
        tabletInactivityTimeoutMinutes = in.readString();
        precheckinEnabled = in.readString();
        echeckinEnabled = in.readString();
        echeckoutEnabled = in.readString();
        gemsGuestServiceEnabled = in.readString();
        tabletConversationalUiEnabled = in.readString();
        miracastSupported = in.readString();
        sendKernelLogsEnabled = in.readString();
        isNevayaEnabled = in.readString();
        nevayaApiKey = in.readString();
        adxIntegrationEnabled = in.readString();
        termsEnabled = in.readString();
        locationRouterEnabled = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        useMetricSystem = in.readString();
        use24hTimeFormat = in.readString();
        salesTax = in.readString();
        kiltCommonDoors = in.readString();
        languageTag = in.readString();
        icedroidRemoteSettingsUrl = in.readString();
        disableAutoJoinWhenAssociated = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero, because none of the written values is a file descriptor, which is the only content
        // flag Parcelable defines.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 16 strings, the three times, then 22 strings; writeString(null) stores a null
        // marker that readString turns back into null, so missing keys survive the round trip.
        dest.writeString(acceptedCreditCardTypes);
        dest.writeString(pmsConfig);
        dest.writeString(posConfig);
        dest.writeString(srIntegrationConfig);
        dest.writeString(roomControlsServiceUrl);
        dest.writeString(roomControlsConfig);
        dest.writeString(digitalKeyConfig);
        dest.writeString(wifiCredentials);
        dest.writeString(tvBundle);
        dest.writeString(tabletBundle);
        dest.writeString(mobileBundle);
        dest.writeString(tabletLauncherConfig);
        dest.writeString(tabletLauncherConfigAllApps);
        dest.writeString(surveymonkeySurveyHash);
        dest.writeString(tabletVolumeDefault);
        dest.writeString(tabletVolumeMax);
        // writeValue accepts only types Parcel knows (Parcelable, Serializable, boxed primitives
        // and the like) and throws on others, so LocalTime must remain one of those for parcelling to
        // work.
        dest.writeValue(checkInTime);
        dest.writeValue(checkOutTime);
        dest.writeValue(echeckinTimeMin);
        // From here every write is a string again, matching the readString calls in the
        // constructor one for one.
        dest.writeString(tabletInactivityTimeoutMinutes);
        dest.writeString(precheckinEnabled);
        dest.writeString(echeckinEnabled);
        dest.writeString(echeckoutEnabled);
        dest.writeString(gemsGuestServiceEnabled);
        dest.writeString(tabletConversationalUiEnabled);
        dest.writeString(miracastSupported);
        dest.writeString(sendKernelLogsEnabled);
        dest.writeString(isNevayaEnabled);
        dest.writeString(nevayaApiKey);
        dest.writeString(adxIntegrationEnabled);
        dest.writeString(termsEnabled);
        dest.writeString(locationRouterEnabled);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(useMetricSystem);
        dest.writeString(use24hTimeFormat);
        dest.writeString(salesTax);
        dest.writeString(kiltCommonDoors);
        dest.writeString(languageTag);
        dest.writeString(icedroidRemoteSettingsUrl);
        dest.writeString(disableAutoJoinWhenAssociated);
    }

    /**
     * Android looks up this field by the name CREATOR, for example from readParcelable in
     * Affiliate2; createFromParcel calls the Parcel constructor.
     */
    public static final Creator<AffiliateConfiguration> CREATOR = new Creator<AffiliateConfiguration>() {
        @Override
        public AffiliateConfiguration createFromParcel(Parcel in) {
            return new AffiliateConfiguration(in);
        }

        @Override
        public AffiliateConfiguration[] newArray(int size) {
            // newArray returns an array of the requested size with every slot null, for Parcel's
            // typed array reads.
            return new AffiliateConfiguration[size];
        }
    };
}
