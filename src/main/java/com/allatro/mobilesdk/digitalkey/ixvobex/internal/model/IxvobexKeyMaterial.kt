package com.allatro.mobilesdk.digitalkey.ixvobex.internal.model

/** An Ixvobex key as the backend hands it out: the key, the lock it opens and its permissions. */
class IxvobexKeyMaterial(private val keyId: String, private val lockId: String, private val permissions: List<String>) {
    fun keyId() = keyId

    fun lockId() = lockId

    fun permissions() = permissions
}
