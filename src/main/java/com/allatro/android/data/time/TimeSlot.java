/*
 * An immutable, parcelable point in time for a schedule slot, with flags for whether it can be
 * picked, whether it is today, and whether it is an immediate choice shown by a label instead of a
 * clock time. Static factories build plain, immediate and flexible slots, and withFlex copies
 * every field except flex. A non-zero flex widens the slot so that getMaxTime lies flex millis
 * after its time. The Parcel constructor must read fields in exactly the order writeToParcel
 * writes them.
 */
package com.allatro.android.data.time;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class TimeSlot implements Parcelable {

    private final Date time;
    private final boolean selectable;
    private final boolean today;
    private final long flex;
    private final String immediateLabel;
    private final boolean immediate;

    TimeSlot(long time, boolean selectable, boolean today) {
        // Delegates with zero flex and no label, so the slot is never immediate.
        this(time, selectable, today, 0, null);
    }

    TimeSlot(long time, boolean selectable, boolean today, long flex, String immediateLabel) {
        this(time, selectable, today, false, flex, immediateLabel);
    }

    TimeSlot(long time, boolean selectable, boolean today, boolean immediate, long flex, String immediateLabel) {
        this.time = new Date(time);
        this.selectable = selectable;
        this.today = today;
        this.immediate = immediate;
        this.flex = flex;
        this.immediateLabel = immediateLabel;
    }

    public static TimeSlot from(Date time) {
        return new TimeSlot(time.getTime(), false, false);
    }

    public static TimeSlot immediate(String label) {
        // Takes the current clock time and marks the slot selectable, today and immediate with
        // zero flex, so getMaxTime returns its time unchanged.
        return new TimeSlot(System.currentTimeMillis(), true, true, true, 0L, label);
    }

    public static TimeSlot immediate(long time, String label, long flexDurationAmount, TimeUnit flexDurationUnit) {
        return new TimeSlot(time, true, true, true, flexDurationUnit.toMillis(flexDurationAmount), label);
    }

    /**
     * Creates a new flexible, non-immediate time slot that includes a span of time.
     *
     * @param time               the start of the slot.
     * @param flexDurationAmount amount of units for the span from {@code time} to
     *                           {@link #getMaxTime() max time}.
     * @param flexDurationUnit   units for the span from {@code time} to
     *                           {@link #getMaxTime() max time}.
     * @return flexible time slot.
     */
    public static TimeSlot flexible(Date time, long flexDurationAmount, TimeUnit flexDurationUnit) {
        // Flexible slots are not selectable, not today and not immediate; only the span to
        // getMaxTime is set.
        return new TimeSlot(time.getTime(), false, false, flexDurationUnit.toMillis(flexDurationAmount), null);
    }

    public TimeSlot withFlex(long flexDurationAmount, TimeUnit flexDurationUnit) {
        // The time is copied into a new Date by the main constructor, so the result does not share
        // its Date with this slot.
        return new TimeSlot(time.getTime(), selectable, today, immediate, flexDurationUnit.toMillis(flexDurationAmount), immediateLabel);
    }

    public boolean isSelectable() {
        return selectable;
    }

    public Date getTime() {
        // Returns the held Date instance itself, not a copy.
        return time;
    }

    /**
     * @return the upper margin of this time slot determined by {@link #getTime() time} and
     * {@link #getFlex() flex}.
     */
    public Date getMaxTime() {
        // With zero flex the held Date is returned as is; otherwise, for example, a 10:00 time
        // with 30 minutes of flex gives 10:30.
        return flex == 0 ? time : new Date(time.getTime() + flex);
    }

    public long getFlex() {
        return flex;
    }

    public boolean isToday() {
        return today;
    }

    public boolean isImmediate() {
        return immediate;
    }

    /**
     * Returns a formatted string suitable for display by the user.
     *
     * <ul>
     * <li>immediate: the immediate label</li>
     * <li>other: formatted time</li>
     * </ul>
     */
    public String userFormattedString(Context context) {
        if (immediate) {
            return immediateLabel;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                OperationsHours.timePattern(context), Locale.getDefault());
        return dateFormat.format(time);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{TS time=").append(time)
                .append(",selectable=").append(selectable)
                .append(",today=").append(today)
                .append(",flex=").append(flex).append("ms")
                .append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        TimeSlot timeSlot = (TimeSlot) o;
        // immediateLabel is not compared, so two immediate slots that differ only in label are
        // equal.
        return selectable == timeSlot.selectable
                && time.equals(timeSlot.time)
                && today == timeSlot.today
                && immediate == timeSlot.immediate
                && flex == timeSlot.flex;
    }

    @Override
    public int hashCode() {
        // Hashes only time, selectable and flex, a subset of the fields equals compares, so equal
        // slots still get equal hashes.
        int result = time.hashCode();
        result = 31 * result + (selectable ? 1 : 0);
        // Folds the 64-bit flex into an int by XOR-ing its high and low halves.
        return 31 * result + (int) (flex ^ (flex >>> 32));
    }


    protected TimeSlot(Parcel in) {
        long timeVal = in.readLong();
        // A value of -1 is read back as a null time, matching the marker writeToParcel writes for
        // null.
        time = timeVal == -1 ? null : new Date(timeVal);
        flex = in.readLong();
        immediateLabel = in.readString();
        selectable = in.readByte() != 0;
        today = in.readByte() != 0;
        immediate = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 stands for a null time, which only the Parcel constructor can produce, since the
        // other constructors always wrap a long.
        dest.writeLong(time != null ? time.getTime() : -1);
        dest.writeLong(flex);
        dest.writeString(immediateLabel);
        // Each boolean is one byte, and the reader treats any non-zero byte as true.
        dest.writeByte(selectable ? (byte) 1 : (byte) 0);
        dest.writeByte(today ? (byte) 1 : (byte) 0);
        dest.writeByte(immediate ? (byte) 1 : (byte) 0);
    }

    public static final Creator<TimeSlot> CREATOR = new Creator<TimeSlot>() {
        @Override
        public TimeSlot createFromParcel(Parcel in) {
            return new TimeSlot(in);
        }

        @Override
        public TimeSlot[] newArray(int size) {
            return new TimeSlot[size];
        }
    };
}
