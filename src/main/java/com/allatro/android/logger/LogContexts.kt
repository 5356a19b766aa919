package com.allatro.android.logger

import android.util.Log

internal const val TAG = "tag"
internal const val MESSAGE = "message"
internal const val LEVEL = "level"
internal const val TIMESTAMP = "timestamp"
internal const val EXCEPTION = "exception"
internal const val APPLICATION_ID = "application_id"
internal const val RESERVATION_ID = "reservation_id"
internal const val APP_INSTALL_ID = "app_install_id"
internal const val VAULT_ID = "vault_id"

fun Logger.withTag(tag: String): Logger = extendContext(mapOf(TAG to tag))

fun Logger.withReservationId(reservationId: String): Logger = extendContext(mapOf(RESERVATION_ID to reservationId))

fun Logger.withAppInstallId(appInstallId: String): Logger = extendContext(mapOf(APP_INSTALL_ID to appInstallId))

fun Logger.withVaultId(vaultId: String): Logger = extendContext(mapOf(VAULT_ID to vaultId))

/** Same as [withTag]. */
fun Logger.merge(tag: String): Logger = withTag(tag)

/** Same as [withReservationId]. */
fun Logger.data(reservationId: String): Logger = withReservationId(reservationId)

/** Same as [withTag]. */
fun Logger.v1Adapter(tag: String): Logger = withTag(tag)

internal fun throwableContext(throwable: Throwable): LogContext = mapOf(EXCEPTION to Log.getStackTraceString(throwable))
