package com.allatro.android.views.pickers;

import android.content.Context;
import android.util.AttributeSet;

import com.allatro.android.data.time.OperationsHours;

import java.util.Date;

/**
 * Hour-level selector; FastTimeWindowPicker fills it through the compact variant.
 */
public class HourPicker extends TimestampSelector {
    public HourPicker(Context context) {
        super(context);
    }

    public HourPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Slots are computed from the current moment, so a later call can yield a different list.
     */
    public void setTimeWindow(OperationsHours timeWindow,
                              CharSequence topLeftText) {
        getAdapter().setTimes(timeWindow.getHourlySlots(new Date(), false));
        getAdapter().setHeaderText(topLeftText);
    }

    /**
     * Same as setTimeWindow, but with the hourly slots in compact form.
     *
     * @param timeWindow time window for which slots should be displayed
     */
    void setTimeWindowCompact(OperationsHours timeWindow,
                              CharSequence topLeftText) {
        getAdapter().setTimes(timeWindow.getHourlySlots(new Date(), true));
        getAdapter().setHeaderText(topLeftText);
    }
}
