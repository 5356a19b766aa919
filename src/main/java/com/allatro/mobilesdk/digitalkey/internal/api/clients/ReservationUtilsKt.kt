/*
 * Helpers for Rx calls and reservation IDs: safeSingleFromRunnable wraps a blocking call in a
 * Single, handleOutdatedToken retries once after a 401, and normalizeReservationExternalId turns
 * any string into a decimal string below 999,999,999.
 */
package com.allatro.mobilesdk.digitalkey.internal.api.clients

import com.allatro.android.logger.Logger
import com.allatro.mobilesdk.digitalkey.AllatroSdkCredentialsProvider
import io.reactivex.Single
import java.security.MessageDigest
import kotlin.math.abs
import retrofit.RetrofitError

internal fun <T : Any> safeSingleFromRunnable(logger: Logger, runnable: () -> T): Single<T> {
    return Single.create { emitter ->
        try {
            val result = runnable.invoke()
            emitter.onSuccess(result)
        } catch (e: Throwable) {
            // After disposal, onError would reach RxJava's global error handler, so the error is
            // only logged.
            if (!emitter.isDisposed) {
                emitter.onError(e)
            } else {
                logger.error("Undelivered RX error", e)
            }
        }
    }
}

internal fun <T> Single<T>.handleOutdatedToken(logger: Logger, credentialsProvider: AllatroSdkCredentialsProvider): Single<T> {
    // Resubscribes at most once, and only when the predicate returns true; a second failure
    // propagates.
    return retry(1) { error -> handleTokenRetryFunc(error, logger, credentialsProvider) }
}

private fun handleTokenRetryFunc(error: Throwable, logger: Logger, credentialsProvider: AllatroSdkCredentialsProvider): Boolean {
    if (error !is RetrofitError || error.response?.status != 401) {
        return false
    }

    logger.error("Looks like API token is expired - force token update", error)
    credentialsProvider.forceTokenUpdate()
    return true
}

private val dashedNumberRegexLazy = lazy { """(\d+)-(\d)""".toRegex() }
private val DASHED_NUMBER_REGEX: Regex
        get() = dashedNumberRegexLazy.value

/**
 *  Normalizes an external reservation ID to a positive number.
 *
 *  Plain numbers are kept, IDs in the format 123456789-0 lose their dashed suffix,
 *  anything else falls back to a hash.
 */
internal fun String.normalizeReservationExternalId(logger: Logger): String {
    val matchedString = when {
        // An empty string passes this check, then toInt() throws and the ID falls back to the
        // hash.
        isNumeric() -> this
        // For "123456789-0" the last two characters are dropped, giving "123456789".
        DASHED_NUMBER_REGEX.matches(this) -> substring(0, length - 2)
        else -> null
    }

    var externalIdInt = try {
        // Digit strings beyond the Int range also throw NumberFormatException and end up hashed.
        val intValue = matchedString?.toInt() ?: 0
        if (intValue > 0) intValue else 0
    } catch (nfe: NumberFormatException) {
        logger.error("External ID is not a positive integer: $this")
        0
    }

    if (externalIdInt == 0) {
        // Fall back to an MD5 hash and abs().
        val hash = MessageDigest.getInstance("MD5").digest(toByteArray())
        // Folds the first four digest bytes into an Int, lowest byte first.
        externalIdInt = abs(hash[0] + (hash[1] shl 8) + (hash[2] shl 16) + (hash[3] shl 24))
    }

    // Keeps the value below 999,999,999; for example, 1,000,000,001 becomes 2.
    return (externalIdInt % 999_999_999).toString()
}

private fun String.isNumeric() = all { it.isDigit() }

// Shifts the sign-extended byte value.
private infix fun Byte.shl(shift: Int): Int = toInt() shl shift
