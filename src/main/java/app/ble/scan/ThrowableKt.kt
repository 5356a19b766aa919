/*
 * Renders a throwable's printed stack trace into a String.
 */
package app.ble.scan

import java.io.PrintWriter
import java.io.StringWriter

fun Throwable.getStackTraceString(): String =
    StringWriter().also { printStackTrace(PrintWriter(it)) }.toString()
