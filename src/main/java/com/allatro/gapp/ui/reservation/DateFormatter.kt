package com.allatro.gapp.ui.reservation

import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils
import java.util.Date
import java.util.Formatter
import java.util.Locale
import java.util.TimeZone
import org.threeten.bp.Duration
import org.threeten.bp.Instant as e_2
import org.threeten.bp.LocalDate as f_2
import org.threeten.bp.LocalDateTime as g
import org.threeten.bp.ZoneId as m
import org.threeten.bp.format.DateTimeFormatter as c_2
import org.threeten.bp.format.FormatStyle as j

/**
 * The default zone is read on each call, so it follows the device's current time zone.
 */
fun e_2.getShortDateString(timeZone: String = TimeZone.getDefault().id): String {
    val zoneId: m = m.of(timeZone)
    val zdt: g = g.ofInstant(this, zoneId)
    val fmt: c_2 = c_2.ofLocalizedDate(j.SHORT)
    return fmt.format(zdt)
}

fun f_2.getShortDateString(): String {
    val fmt: c_2 = c_2.ofLocalizedDate(j.SHORT)
    return fmt.format(this)
}

fun e_2.getTimeString(context: Context): String {
    // The pattern follows the user's 12- or 24-hour setting for this context.
    val amsDateFmt: java.text.DateFormat = DateFormat.getTimeFormat(context);
    return amsDateFmt.format(Date(this.toEpochMilli()))
}

fun e_2.getNumberOfNights(end: e_2): Long {
    val start: g = this.atZone(m.systemDefault()).toLocalDate().atStartOfDay()
    val stop: g = end.atZone(m.systemDefault()).toLocalDate().atStartOfDay()
    val period = Duration.between(start, stop)
    // A stay of less than a full day still counts as one night
    return if (period.toDays() <= 0) 1 else period.toDays()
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
        start.toEpochMilli(),
        end.toEpochMilli(),
        DateUtils.FORMAT_SHOW_DATE
                or DateUtils.FORMAT_ABBREV_MONTH,
        timeZone
    )
        .toString()
}

fun e_2.formatDate(): String = getShortDateString()

fun e_2.formatTime(context: Context): String = getTimeString(context)

/** The screens' date formats, over the functions above. */
object DateFormatter {
    fun formatStayPeriod(context: Context, checkin: e_2, checkout: e_2, timeZone: String): String =
        formatDatePeriod(context, checkin, checkout, timeZone)

    fun countNights(checkin: e_2, checkout: e_2): Long = checkin.getNumberOfNights(checkout)

    fun nightsBetween(checkin: e_2, checkout: e_2): Long = countNights(checkin, checkout)

    fun formatDate(date: e_2, timeZone: String): String = date.getShortDateString(timeZone)

    fun formatCheckinDate(date: e_2, timeZone: String): String = formatDate(date, timeZone)

    fun format(date: e_2, timeZone: String): String = formatDate(date, timeZone)

    fun format(date: e_2): String = date.getShortDateString()

    fun format(date: f_2): String = date.getShortDateString()
}
