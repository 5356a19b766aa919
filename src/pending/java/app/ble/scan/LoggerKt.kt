package app.ble.scan

import org.c.c_2

internal fun Int.toPaddedHex() = toLong().and(0xFFFFFFFF).toString(16).padStart(8, '0')

internal inline fun <reified T> T.createObjectLogger() = c_2.a("${T::class.java.simpleName ?: StringDecoder.decode("", '\u00cf', '\u009f', '\u0002')}-${this@createObjectLogger.identityHashHex}")

internal inline val <reified T> T?.objectLogger
get() = c_2.a(T::class.java)!!

val <T> T.identityHashHex
    get() = System.identityHashCode(this).toPaddedHex()
