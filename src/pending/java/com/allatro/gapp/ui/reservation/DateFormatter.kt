package com.allatro.gapp.ui.reservation

import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils
import java.util.Date
import java.util.Formatter
import java.util.Locale
import java.util.TimeZone
import org.d.a.b.c_2
import org.d.a.b.j
import org.d.a.d.d_2
import org.d.a.e_2
import org.d.a.f_2
import org.d.a.g
import org.d.a.m

/**
 * The default zone is read on each call, so it follows the device's current time zone.
 */
fun e_2.getShortDateString(timeZone: String = TimeZone.getDefault().id): String {
    val zoneId: m = m.a(timeZone)
    val zdt: g = g.a(this, zoneId)
    val fmt: c_2 = c_2.a(j.SHORT)
    return fmt.a(zdt)
}

fun f_2.getShortDateString(): String {
    val fmt: c_2 = c_2.a(j.SHORT)
    return fmt.a(this)
}

fun e_2.getTimeString(context: Context): String {
    // The pattern follows the user's 12- or 24-hour setting for this context.
    val amsDateFmt: java.text.DateFormat = DateFormat.getTimeFormat(context);
    return amsDateFmt.format(Date(this.d()))
}

fun e_2.getNumberOfNights(end: e_2): Long {
    val start: g = this.a(m.a()).e().l()
    val stop: g = end.a(m.a()).e().l()
    val period = org.d.a.d_2.a(start as d_2?, stop as d_2?)
    // A stay of less than a full day still counts as one night
    return if (period.d() <= 0) 1 else period.d()
}

fun formatDatePeriod(
    context: Context,
    start: e_2,
    end: e_2,
    timeZone: String
): String {
    // Only dates are shown, with abbreviated month names. The range is rendered in the given zone,
    // not the device's.
    return DateUtils.formatDateRange(
        context,
        Formatter(StringBuilder(50), Locale.getDefault()),
        start.d(),
        end.d(),
        DateUtils.FORMAT_SHOW_DATE
                or DateUtils.FORMAT_ABBREV_MONTH,
        timeZone
    )
        .toString()
}
