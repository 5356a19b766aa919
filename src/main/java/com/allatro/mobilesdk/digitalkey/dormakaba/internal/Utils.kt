/*
 * Shared helpers for key data: a date-time pattern and hex rendering of byte arrays for log
 * output.
 */
package com.allatro.mobilesdk.digitalkey.dormakaba.internal

import org.threeten.bp.format.DateTimeFormatter

internal class Utils {
    companion object {

        val KEY_DATE_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

        fun dataToByteString(data: ByteArray?): String {
            if (data == null) {
                return ""
            }

            val s = StringBuilder()
            data.forEach { byte ->
                val b = String.format("%02X", byte)
                s.append(b)
            }
            return s.toString()
        }
    }

}
