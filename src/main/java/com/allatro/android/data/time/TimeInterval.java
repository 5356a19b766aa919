/*
 * Immutable pair of epoch-millisecond bounds, exposed as new Date objects and formatted with the
 * time pattern and range helper from OperationsHours.
 */
package com.allatro.android.data.time;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeInterval {

    final long start;
    final long end;

    TimeInterval(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public Date getStart() {
        // Each call builds a new Date, so callers cannot change the stored bounds.
        return new Date(start);
    }

    public Date getEnd() {
        return new Date(end);
    }

    public String userFormattedString(Context ctx) {
        SimpleDateFormat sdf = new SimpleDateFormat(OperationsHours.timePattern(ctx), Locale.getDefault());
        return sdf.format(start) + " - " + sdf.format(end);
    }

    @Override
    public String toString() {
        return "{Interval " + OperationsHours.formatRange(start, end) + "}";
    }
}
