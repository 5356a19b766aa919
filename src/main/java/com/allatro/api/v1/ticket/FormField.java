/*
 * Describes one form field as sent in JSON. It holds flags such as required and hidden label or
 * text, display texts, a type and name, and a default FieldValue. It also holds numeric and length
 * limits, choice options, time bounds, day schedules and an interval. Gson fills it through the
 * annotated keys, getters expose most fields, and a few setters let callers change the dates and
 * the default. writeToParcel and the Parcel constructor walk all twenty-six fields in one fixed
 * order, so a new field must go at the same position in both.
 */
package com.allatro.api.v1.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class FormField implements Parcelable {

    @SerializedName("required")
    private boolean required;

    @SerializedName("immediate_option")
    private boolean immediateOption;

    @SerializedName("description")
    private String description;

    /**
     * Held as a threeten Duration, an amount of time rather than a point on the calendar.
     */
    @SerializedName("start_date")
    private org.threeten.bp.Duration startDate;

    @SerializedName("end_date")
    private org.threeten.bp.Duration endDate;

    @SerializedName("label")
    private String label;

    @SerializedName("type")
    private String type;

    @SerializedName("name")
    private String name;

    @SerializedName("text")
    private String text;

    @SerializedName("hide_label")
    private boolean hideLabel;

    @SerializedName("hide_text")
    private boolean hideText;

    /**
     * The JSON key is "default", which cannot be a Java identifier. The value is typed only as the
     * FieldValue interface, so its concrete class decides how it is parcelled.
     */
    @SerializedName("default")
    private FieldValue defaultField;

    /**
     * Gson reads this array from either "range" or "range_" and writes it back under "range".
     */
    @SerializedName(value = "range", alternate = "range_")
    private int[] range;

    @SerializedName("choices")
    private FieldOption[] choices;

    @SerializedName("start_time")
    private org.threeten.bp.LocalTime startTime;

    @SerializedName("stop_time")
    private org.threeten.bp.LocalTime stopTime;

    @SerializedName("interval")
    private int interval;

    @SerializedName("schedule")
    private DaySchedule[] schedule;

    @SerializedName("hours_label")
    private String hoursLabel;

    /**
     * Boxed Integer, unlike the int length limits below, so an absent bound stays null rather than
     * 0 and keeps that null through parcelling via writeValue.
     */
    @SerializedName("minimum_value")
    private Integer minimumValue;

    @SerializedName("maximum_value")
    private Integer maximumValue;

    /**
     * Plain int, so a missing JSON key leaves 0, which cannot be told apart from an explicit limit
     * of 0.
     */
    @SerializedName("minimum_len")
    private int minimumLen;

    @SerializedName("maximum_len")
    private int maximumLen;

    @SerializedName("description_long")
    private String descriptionLong;

    @SerializedName("description_short")
    private String descriptionShort;

    @SerializedName("help")
    private String help;

    public FormField() {
    }

    /**
     * Reads in the exact order of writeToParcel; booleans travel as ints and count as true only
     * when the int is 1.
     */
    FormField(Parcel in) {
        this.required = in.readInt() == 1;
        this.immediateOption = in.readInt() == 1;
        this.description = in.readString();
        // readValue restores whatever writeValue tagged, including null, and the cast then fixes
        // the type; a value of another type at this position would throw ClassCastException.
        this.startDate = (org.threeten.bp.Duration)in.readValue(getClass().getClassLoader());
        this.endDate = (org.threeten.bp.Duration)in.readValue(getClass().getClassLoader());
        this.label = in.readString();
        this.type = in.readString();
        this.name = in.readString();
        this.text = in.readString();
        this.hideLabel = in.readInt() == 1;
        this.hideText = in.readInt() == 1;
        // FormField's class loader is passed so readValue can locate the concrete FieldValue class
        // and its CREATOR.
        this.defaultField = (FieldValue)in.readValue(getClass().getClassLoader());
        // createIntArray returns null when writeIntArray was given null, so a missing range stays
        // missing; otherwise it allocates a new array of the written length.
        this.range = in.createIntArray();
        // Options arrive as Parcelable[] and are cast element by element into a typed
        // FieldOption[]; a null array leaves choices null.
        Parcelable[] tmp_choices = in.readParcelableArray(getClass().getClassLoader());
        if(tmp_choices != null) {
            this.choices = new FieldOption[tmp_choices.length];
            for(int i = 0; i < tmp_choices.length; i++) {
                this.choices[i] = (FieldOption)tmp_choices[i];
            }
        }
        this.startTime = (org.threeten.bp.LocalTime)in.readValue(getClass().getClassLoader());
        this.stopTime = (org.threeten.bp.LocalTime)in.readValue(getClass().getClassLoader());
        this.interval = in.readInt();
        // The same copy as for choices, here into DaySchedule[], whose elements rebuild their own
        // day and windows.
        Parcelable[] tmp_schedule = in.readParcelableArray(getClass().getClassLoader());
        if(tmp_schedule != null) {
            this.schedule = new DaySchedule[tmp_schedule.length];
            for(int i = 0; i < tmp_schedule.length; i++) {
                this.schedule[i] = (DaySchedule)tmp_schedule[i];
            }
        }
        this.hoursLabel = in.readString();
        // Both bounds may be null, and the Integer cast keeps them boxed so no null is unboxed
        // here.
        this.minimumValue = (Integer)in.readValue(getClass().getClassLoader());
        this.maximumValue = (Integer)in.readValue(getClass().getClassLoader());
        this.minimumLen = in.readInt();
        this.maximumLen = in.readInt();
        this.descriptionLong = in.readString();
        this.descriptionShort = in.readString();
        this.help = in.readString();
    }

    public boolean getRequired() {
        return this.required;
    }

    public boolean getImmediateOption() {
        return this.immediateOption;
    }

    public String getDescription() {
        return this.description;
    }

    public org.threeten.bp.Duration getStartDate() {
        return this.startDate;
    }

    public void setStartDate(org.threeten.bp.Duration startDate) {
        this.startDate = startDate;
    }

    public org.threeten.bp.Duration getEndDate() {
        return this.endDate;
    }

    public void setEndDate(org.threeten.bp.Duration endDate) {
        this.endDate = endDate;
    }

    public String getLabel() {
        return this.label;
    }

    public String getType() {
        return this.type;
    }

    public String getName() {
        return this.name;
    }

    public String getText() {
        return this.text;
    }

    public boolean getHideLabel() {
        return this.hideLabel;
    }

    public boolean getHideText() {
        return this.hideText;
    }

    public FieldValue getDefaultField() {
        return this.defaultField;
    }

    public void setDefaultField(FieldValue defaultField) {
        this.defaultField = defaultField;
    }

    /**
     * Returns the internal array, so a caller that writes into it changes this field.
     */
    public int[] getRange() {
        return this.range;
    }

    public FieldOption[] getChoices() {
        return this.choices;
    }

    public org.threeten.bp.LocalTime getStartTime() {
        return this.startTime;
    }

    public org.threeten.bp.LocalTime getStopTime() {
        return this.stopTime;
    }

    public int getInterval() {
        return this.interval;
    }

    public DaySchedule[] getSchedule() {
        return this.schedule;
    }

    public Integer getMinimumValue() {
        return this.minimumValue;
    }

    public Integer getMaximumValue() {
        return this.maximumValue;
    }

    public int getMinimumLen() {
        return this.minimumLen;
    }

    public int getMaximumLen() {
        return this.maximumLen;
    }

    @Override
    public String toString() {
        // range is an int[] and uses Arrays.toString, while the object arrays use deepToString so
        // each element prints through its own toString.
        return "FormField: {\n" +
                 "  required=\"" + required + "\",\n" +
                 "  immediateOption=\"" + immediateOption + "\",\n" +
                 "  description=\"" + description + "\",\n" +
                 "  startDate=\"" + startDate + "\",\n" +
                 "  endDate=\"" + endDate + "\",\n" +
                 "  label=\"" + label + "\",\n" +
                 "  type=\"" + type + "\",\n" +
                 "  name=\"" + name + "\",\n" +
                 "  text=\"" + text + "\",\n" +
                 "  hideLabel=\"" + hideLabel + "\",\n" +
                 "  hideText=\"" + hideText + "\",\n" +
                 "  defaultField=\"" + defaultField + "\",\n" +
                 "  range=\"" + (range != null ? Arrays.toString(range) : "null") + "\",\n" +
                 "  choices=\"" + (choices != null ? Arrays.deepToString(choices) : "null") + "\",\n" +
                 "  startTime=\"" + startTime + "\",\n" +
                 "  stopTime=\"" + stopTime + "\",\n" +
                 "  interval=\"" + interval + "\",\n" +
                 "  schedule=\"" + (schedule != null ? Arrays.deepToString(schedule) : "null") + "\",\n" +
                 "  hoursLabel=\"" + hoursLabel + "\",\n" +
                 "  minimumValue=\"" + minimumValue + "\",\n" +
                 "  maximumValue=\"" + maximumValue + "\",\n" +
                 "  minimumLen=\"" + minimumLen + "\",\n" +
                 "  maximumLen=\"" + maximumLen + "\",\n" +
                 "  descriptionLong=\"" + descriptionLong + "\",\n" +
                 "  descriptionShort=\"" + descriptionShort + "\",\n" +
                 "  help=\"" + help + "\"\n" +
               "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // true becomes 1 and false becomes 0, matching the == 1 test on the read side.
        dest.writeInt(this.required ? 1 : 0);
        dest.writeInt(this.immediateOption ? 1 : 0);
        dest.writeString(this.description);
        // writeValue puts a type tag before the value, which lets readValue bring back the
        // threeten time objects and null; every time field goes through this path.
        dest.writeValue(this.startDate);
        dest.writeValue(this.endDate);
        dest.writeString(this.label);
        dest.writeString(this.type);
        dest.writeString(this.name);
        dest.writeString(this.text);
        dest.writeInt(this.hideLabel ? 1 : 0);
        dest.writeInt(this.hideText ? 1 : 0);
        // Written as a tagged value so that null is kept; a non-null default parcels through its
        // own writeToParcel.
        dest.writeValue(this.defaultField);
        // A null range is written as length -1, which createIntArray turns back into null.
        dest.writeIntArray(this.range);
        dest.writeParcelableArray(this.choices, flags);
        dest.writeValue(this.startTime);
        dest.writeValue(this.stopTime);
        dest.writeInt(this.interval);
        dest.writeParcelableArray(this.schedule, flags);
        dest.writeString(this.hoursLabel);
        // writeValue keeps a null bound null across the Parcel, which writeInt could not.
        dest.writeValue(this.minimumValue);
        dest.writeValue(this.maximumValue);
        dest.writeInt(this.minimumLen);
        dest.writeInt(this.maximumLen);
        dest.writeString(this.descriptionLong);
        dest.writeString(this.descriptionShort);
        dest.writeString(this.help);
    }

    public static final Parcelable.Creator<FormField> CREATOR = new Parcelable.Creator<FormField>() {

        @Override
        public FormField createFromParcel(Parcel source) {
            return new FormField(source);
        }

        @Override
        public FormField[] newArray(int size) {
            return new FormField[size];
        }
    };
}
