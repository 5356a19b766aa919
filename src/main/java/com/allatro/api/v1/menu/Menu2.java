/*
 * Holds one menu read from JSON by Gson, which matches each @SerializedName key to its field, and
 * passes it between Android components as a Parcelable. The nested arrays of sections, items, day
 * schedules and schedule overrides are Parcelable too, so writeToParcel flattens the whole tree.
 * The Parcel constructor, reached through CREATOR, rebuilds that tree. Parcel stores values by
 * position and not by name, so the writes in writeToParcel and the reads in the constructor must
 * stay in the same order, one field for one field. A field added to one side but not the other
 * shifts every later read.
 */
package com.allatro.api.v1.menu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * Every field except interval is a reference type, so a key missing from the JSON leaves that
 * field null instead of giving it a default value.
 */
public class Menu2 implements Parcelable {

    @SerializedName(value = "internal_id")
    private Long internalId;

    @SerializedName(value = "menu_id")
    private String menuId;

    @SerializedName(value = "start_time")
    private org.threeten.bp.LocalTime startTime;

    @SerializedName(value = "stop_time")
    private org.threeten.bp.LocalTime stopTime;

    @SerializedName(value = "immediate_option")
    private Boolean immediateOption;

    @SerializedName(value = "time_window")
    private Boolean timeWindow;

    /**
     * Primitive, so a missing JSON key leaves 0. It is parcelled with writeInt and readInt and has
     * no null marker.
     */
    @SerializedName(value = "interval")
    private int interval;

    @SerializedName(value = "timezone")
    private String timezone;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "description")
    private String description;

    @SerializedName(value = "section_tags")
    private MenuSection[] sectionTags;

    @SerializedName(value = "sales_tax")
    private Float salesTax;

    @SerializedName(value = "items")
    private MenuItem2[] items;

    @SerializedName(value = "schedule")
    private DaySchedule[] schedule;

    @SerializedName(value = "schedule_overrides")
    private ScheduleOverride[] scheduleOverrides;

    @SerializedName(value = "hours_label")
    private String hoursLabel;

    /**
     * Parcelled as its ordinal, so reordering the constants of ResourceType changes which constant
     * a stored index turns back into.
     */
    @SerializedName(value = "resource_type")
    private ResourceType resourceType;

    @SerializedName(value = "start_date")
    private org.threeten.bp.Duration startDate;

    @SerializedName(value = "end_date")
    private org.threeten.bp.Duration endDate;

    @SerializedName(value = "view_only")
    private Boolean viewOnly;

    /**
     * Gson calls this constructor when one exists and then sets fields by reflection, so fields
     * absent from the JSON keep their Java defaults.
     */
    public Menu2 () {
    }

    public Long getInternalId() {
        return internalId;
    }

    public void setInternalId(Long internalId) {
        this.internalId = internalId;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public org.threeten.bp.LocalTime getStartTime() {
        return startTime;
    }

    public void setStartTime(org.threeten.bp.LocalTime startTime) {
        this.startTime = startTime;
    }

    public org.threeten.bp.LocalTime getStopTime() {
        return stopTime;
    }

    public void setStopTime(org.threeten.bp.LocalTime stopTime) {
        this.stopTime = stopTime;
    }

    public Boolean getImmediateOption() {
        return immediateOption;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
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

    public MenuSection[] getSectionTags() {
        return sectionTags;
    }

    public void setSectionTags(MenuSection[] sectionTags) {
        this.sectionTags = sectionTags;
    }

    public Float getSalesTax() {
        return salesTax;
    }

    public void setSalesTax(Float salesTax) {
        this.salesTax = salesTax;
    }

    /**
     * Returns the stored array itself and not a copy, so a caller that changes its elements
     * changes this menu and what is later parcelled.
     */
    public MenuItem2[] getItems() {
        return items;
    }

    public DaySchedule[] getSchedule() {
        return schedule;
    }

    public void setSchedule(DaySchedule[] schedule) {
        this.schedule = schedule;
    }

    public ScheduleOverride[] getScheduleOverrides() {
        return scheduleOverrides;
    }

    public String getHoursLabel() {
        return hoursLabel;
    }

    public void setHoursLabel(String hoursLabel) {
        this.hoursLabel = hoursLabel;
    }

    public org.threeten.bp.Duration getStartDate() {
        return startDate;
    }

    public void setStartDate(org.threeten.bp.Duration startDate) {
        this.startDate = startDate;
    }

    public org.threeten.bp.Duration getEndDate() {
        return endDate;
    }

    public void setEndDate(org.threeten.bp.Duration endDate) {
        this.endDate = endDate;
    }

    public Boolean getViewOnly() {
        return viewOnly;
    }

    public void setViewOnly(Boolean viewOnly) {
        this.viewOnly = viewOnly;
    }

        @Override
    public String toString() {
        // Each value is wrapped in quotes even when it is null, so a null field prints as "null"
        // inside quotes. Arrays go through Arrays.deepToString, which calls each element's own
        // multi-line toString, so nested output is not indented to match this block.
        return "Menu: {\n" +
                "  internalId=\"" + internalId + "\",\n" +
                "  menuId=\"" + menuId + "\",\n" +
                "  startTime=\"" + startTime + "\",\n" +
                "  stopTime=\"" + stopTime + "\",\n" +
                "  immediateOption=\"" + immediateOption + "\",\n" +
                "  timeWindow=\"" + timeWindow + "\",\n" +
                "  interval=\"" + interval + "\",\n" +
                "  timezone=\"" + timezone + "\",\n" +
                "  name=\"" + name + "\",\n" +
                "  description=\"" + description + "\",\n" +
                "  sectionTags=\"" + (sectionTags != null ? Arrays.deepToString(sectionTags) : "null") + "\",\n" +
                "  salesTax=\"" + salesTax + "\",\n" +
                "  items=\"" + (items != null ? Arrays.deepToString(items) : "null") + "\",\n" +
                "  schedule=\"" + (schedule != null ? Arrays.deepToString(schedule) : "null") + "\",\n" +
                "  scheduleOverrides=\"" + (scheduleOverrides != null ? Arrays.deepToString(scheduleOverrides) : "null") + "\",\n" +
                "  hoursLabel=\"" + hoursLabel + "\",\n" +
                "  resourceType=\"" + resourceType + "\",\n" +
                "  startDate=\"" + startDate + "\",\n" +
                "  endDate=\"" + endDate + "\",\n" +
                "  viewOnly=\"" + viewOnly + "\"\n" +
                "}";
    }


        // Parcelling
    Menu2(Parcel in) {
        // readValue reads the type tag that writeValue put before each value, so a null Long comes
        // back as null. The class loader lets it find this app's classes.
        this.internalId = (Long) in.readValue(getClass().getClassLoader());
        this.menuId = in.readString();
        // The cast fails with ClassCastException if this slot holds some other type, which is what
        // happens when the read order no longer matches the write order.
        this.startTime = (org.threeten.bp.LocalTime) in.readValue(getClass().getClassLoader());
        this.stopTime = (org.threeten.bp.LocalTime) in.readValue(getClass().getClassLoader());
        this.immediateOption = (Boolean) in.readValue(getClass().getClassLoader());
        this.timeWindow = (Boolean) in.readValue(getClass().getClassLoader());
        // Read as a plain int because writeToParcel wrote it with writeInt.
        this.interval = in.readInt();
        this.timezone = in.readString();
        this.name = in.readString();
        this.description = in.readString();

        // readParcelableArray returns a Parcelable[], which cannot be cast as a whole to
        // MenuSection[], so each element is cast and copied into a new typed array. A null array
        // leaves the field null, and an empty array becomes a zero-length array.
        Parcelable[] _sectionTags = in.readParcelableArray(getClass().getClassLoader());
        if (_sectionTags != null) {
            this.sectionTags = new MenuSection[_sectionTags.length];
            for (int i = 0; i < _sectionTags.length; i++) {
                this.sectionTags[i] = (MenuSection) _sectionTags[i];
            }
        }

        this.salesTax = (Float) in.readValue(getClass().getClassLoader());

        // Same copy step for items. Each element is rebuilt by the CREATOR of MenuItem2, which in
        // turn reads its own customizations.
        Parcelable[] _items = in.readParcelableArray(getClass().getClassLoader());
        if (_items != null) {
            this.items = new MenuItem2[_items.length];
            for (int i = 0; i < _items.length; i++) {
                this.items[i] = (MenuItem2)_items[i];
            }
        }

        // Same element-by-element copy for the day schedule. A null array leaves schedule null.
        Parcelable[] _schedule = in.readParcelableArray(getClass().getClassLoader());
        if (_schedule != null) {
            this.schedule = new DaySchedule[_schedule.length];
            for (int i = 0; i < _schedule.length; i++) {
                this.schedule[i] = (DaySchedule)_schedule[i];
            }
        }

        // Same copy for the overrides array. A null array leaves scheduleOverrides null.
        Parcelable[] _overrides = in.readParcelableArray(getClass().getClassLoader());
        if (_overrides != null) {
            this.scheduleOverrides = new ScheduleOverride[_overrides.length];
            for (int i = 0; i < _overrides.length; i++) {
                this.scheduleOverrides[i] = (ScheduleOverride)_overrides[i];
            }
        }

        this.hoursLabel = in.readString();
        // -1 marks a null enum, matching writeToParcel. Any other int is used as an index into
        // values(): for example, a stored 2 becomes values()[2], the constant whose ordinal() was
        // written.
        int _resourceType = in.readInt();
        this.resourceType = _resourceType == -1 ? null : ResourceType.values()[_resourceType];
        // Both durations are read with readValue, so a null start or end date comes back as null.
        this.startDate = (org.threeten.bp.Duration) in.readValue(getClass().getClassLoader());
        this.endDate = (org.threeten.bp.Duration) in.readValue(getClass().getClassLoader());
        this.viewOnly = (Boolean) in.readValue(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        // 0 declares that the flattened content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each boxed value with its type so that nulls survive. This sequence must
        // match the constructor's reads exactly.
        dest.writeValue(internalId);
        dest.writeString(menuId);
        dest.writeValue(startTime);
        dest.writeValue(stopTime);
        dest.writeValue(immediateOption);
        dest.writeValue(timeWindow);
        dest.writeInt(interval);
        dest.writeString(timezone);
        dest.writeString(name);
        dest.writeString(description);
        // flags are passed on so that nested Parcelables are written with the same flags.
        dest.writeParcelableArray(sectionTags, flags);
        dest.writeValue(salesTax);
        dest.writeParcelableArray(items, flags);
        dest.writeParcelableArray(schedule, flags);
        dest.writeParcelableArray(scheduleOverrides, flags);
        dest.writeString(hoursLabel);
        // Writes the ordinal, or -1 when the enum is null, because writeInt cannot carry a null.
        dest.writeInt(resourceType != null ? resourceType.ordinal() : -1);
        dest.writeValue(startDate);
        dest.writeValue(endDate);
        dest.writeValue(viewOnly);
    }

    /**
     * Android finds this public static field named CREATOR to rebuild parcelled Menu2 objects. Its
     * createFromParcel delegates to the Parcel constructor above.
     */
    public static final Parcelable.Creator<Menu2> CREATOR = new Parcelable.Creator<Menu2>() {
        @Override
        public Menu2 createFromParcel(Parcel in) {
            return new Menu2(in);
        }

        @Override
        public Menu2[] newArray(int size) {
            // Returns a typed array of the given size, with every slot null.
            return new Menu2[size];
        }
    };
}
