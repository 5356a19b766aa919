/*
 * Builds SLF4J loggers whose names carry an object's identity hash.
 */
package app.ble.scan

import org.slf4j.LoggerFactory

/**
 * Masking to 32 bits prints the Int as unsigned, so -1 gives ffffffff, and short values get
 * leading zeros.
 */
internal fun Int.toPaddedHex() = toLong().and(0xFFFFFFFF).toString(16).padStart(8, '0')

internal inline fun <reified T> T.createObjectLogger() = LoggerFactory.getLogger("${T::class.java.simpleName ?: StringDecoder.decode("", '\u00cf', '\u009f', '\u0002')}-${this@createObjectLogger.identityHashHex}")

internal inline val <reified T> T?.objectLogger
get() = LoggerFactory.getLogger(T::class.java)!!

val <T> T.identityHashHex
    get() = System.identityHashCode(this).toPaddedHex()
