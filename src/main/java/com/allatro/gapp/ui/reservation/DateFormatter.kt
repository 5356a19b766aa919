/*
 * Turns Instant and LocalDate values into localized text for reservation screens: short dates,
 * times, date ranges and night counts. The extension functions do the work, and DateFormatter only
 * forwards to them. Paths differ in zone handling: some take a zone id string, others use the
 * device default.
 */
package com.allatro.gapp.ui.reservation

import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils
import java.util.Date
import java.util.Formatter
import java.util.Locale
import java.util.TimeZone
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle

/**
 * ZoneId.of throws for an unknown id; the date is taken after shifting into that zone, so it can
 * differ from the UTC day.
 */
fun Instant.getShortDateString(timeZone: String = TimeZone.getDefault().id): String {
    val zoneId: ZoneId = ZoneId.of(timeZone)
    val zdt: LocalDateTime = LocalDateTime.ofInstant(this, zoneId)
    val fmt: DateTimeFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)
    return fmt.format(zdt)
}

fun LocalDate.getShortDateString(): String {
    val fmt: DateTimeFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)
    return fmt.format(this)
}

/**
 * Follows the device's 12/24-hour setting and formats in the default time zone, not a reservation
 * zone.
 */
fun Instant.getTimeString(context: Context): String {
    val amsDateFmt: java.text.DateFormat = DateFormat.getTimeFormat(context);
    return amsDateFmt.format(Date(this.toEpochMilli()))
}

fun Instant.getNumberOfNights(end: Instant): Long {
    // Both ends drop to midnight of their local date, so only calendar dates count: 22:00 on the
    // 1st to 10:00 on the 3rd gives 2.
    val start: LocalDateTime = this.atZone(ZoneId.systemDefault()).toLocalDate().atStartOfDay()
    val stop: LocalDateTime = end.atZone(ZoneId.systemDefault()).toLocalDate().atStartOfDay()
    val period = Duration.between(start, stop)
    // A stay of less than a full day still counts as one night
    return if (period.toDays() <= 0) 1 else period.toDays()
}

fun formatDatePeriod(
    context: Context,
    start: Instant,
    end: Instant,
    timeZone: String
): String {
    // Shows only the date with an abbreviated month, in the given zone; a new Formatter per call
    // keeps earlier output from piling up.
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

fun Instant.formatDate(): String = getShortDateString()

fun Instant.formatTime(context: Context): String = getTimeString(context)

/** The screens' date formats, over the functions above. */
object DateFormatter {
    fun formatStayPeriod(context: Context, checkin: Instant, checkout: Instant, timeZone: String): String =
        formatDatePeriod(context, checkin, checkout, timeZone)

    fun countNights(checkin: Instant, checkout: Instant): Long = checkin.getNumberOfNights(checkout)

    fun nightsBetween(checkin: Instant, checkout: Instant): Long = countNights(checkin, checkout)

    fun formatDate(date: Instant, timeZone: String): String = date.getShortDateString(timeZone)

    fun formatCheckinDate(date: Instant, timeZone: String): String = formatDate(date, timeZone)

    fun format(date: Instant, timeZone: String): String = formatDate(date, timeZone)

    // Uses the device default zone, unlike the overload that takes a zone id.
    fun format(date: Instant): String = date.getShortDateString()

    fun format(date: LocalDate): String = date.getShortDateString()
}
