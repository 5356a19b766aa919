/*
 * Lets Room store LocalDateTime values as text, using the same Utils.KEY_DATE_FORMATTER in both
 * directions so that a stored value reads back as the same date.
 */
package com.allatro.mobilesdk.digitalkey.dormakaba.internal.persistence.db

import androidx.room.TypeConverter
import com.allatro.mobilesdk.digitalkey.dormakaba.internal.Utils
import org.threeten.bp.LocalDateTime

internal class Converters {

    @TypeConverter
    fun localDateTimeString(localDateTime: LocalDateTime): String =
        localDateTime.format(Utils.KEY_DATE_FORMATTER)

    /**
     * Parsing throws if a stored string does not match the formatter's pattern.
     */
    @TypeConverter
    fun stringToLocalDateTime(localDateTimeStr: String): LocalDateTime =
        LocalDateTime.parse(localDateTimeStr, Utils.KEY_DATE_FORMATTER)
}
