/*
 * Maps key-creation info to a key and derives the key's keystore alias.
 */
package com.allatro.mobilesdk.digitalkey.internal.model

internal fun AllatroKeyCreationInfo.toAllatroKey(): AllatroKey = AllatroKey(keyId, reservationId)

/**
 * For example, reservationId "r1" and keyId "k2" give the alias "r1_k2".
 */
internal fun AllatroKey.getKeystoreId(): String = "${reservationId}_$keyId"
