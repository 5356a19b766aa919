/*
 * Fills a DashTimePicker with the slots that the given hours yield from now on, sets the header
 * text and shows the "now" entry only when that header text is non-empty.
 */
package com.allatro.android.views.pickers;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.allatro.android.data.time.OperationsHours;

import java.util.Date;

public class TimeWindowPicker extends DashTimePicker {
    public TimeWindowPicker(Context context) {
        super(context);
    }

    public TimeWindowPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeWindow(OperationsHours timeWindow, CharSequence topLeftText) {
        getAdapter().setTimes(timeWindow.getSlots(new Date()));
        getAdapter().setHeaderText(topLeftText);
        setWithNow(!TextUtils.isEmpty(topLeftText));
    }
}
