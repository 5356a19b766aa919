package com.allatro.gapp.repo.key.model.response

import com.google.gson.annotations.SerializedName
import org.threeten.bp.Instant

/**
 * What a key's retrieval address serves: the key, its lock and expiry, and its material, the JSON
 * of a [com.allatro.gapp.repo.key.model.keystore.Key] ("type": "kilt" for a KILT key).
 */
class KiltKeyResponse(
    @SerializedName("id") val id: String,
    @SerializedName("lock_type") val lockType: String?,
    @SerializedName("lock_id") val lockId: String?,
    @SerializedName("reservation_id") val reservationId: String?,
    @SerializedName("expires_at") val expiresAt: String?,
    @SerializedName("key_material") val keyMaterial: String
) {
    fun expiry(): Instant? = expiresAt?.let { Instant.parse(it) }
}
