/*
 * Shortens a string for logs: with len 8, "abcdefghij" becomes "abcdefgh...".
 */
package com.allatro.gapp.common.keys

fun stringPreview(str: String, len: Int = 8): String =
        if (str.length > len) {
            str.substring(0, len) + "..."
        } else {
            str
        }
