package com.allatro.gapp.repo.key.model.db

import com.allatro.gapp.repo.key.model.keystore.KiltKey
import org.threeten.bp.Instant

/** What kind of key a stored key is. */
enum class DBKeyType { KILT, DIGITAL }

/**
 * A key stored on the device for a reservation; a KILT key's secrets ([kiltKey]) are kept apart,
 * encrypted, in the key store.
 */
data class DBKeyModel(
    val reservationId: String,
    val keyId: String,
    val type: DBKeyType,
    val expiresAt: Instant? = null,
    @Transient val kiltKey: KiltKey? = null
)
