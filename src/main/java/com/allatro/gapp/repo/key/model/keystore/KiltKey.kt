package com.allatro.gapp.repo.key.model.keystore

import com.google.gson.annotations.SerializedName

/**
 * A KILT lock key: the lock's BLE name part ([fingerprint]), its RSA public key (PEM) and the
 * secret ([doorId]) the one-time passwords are made from.
 */
class KiltKey(
    @SerializedName("fingerprint") val fingerprint: String,
    @SerializedName("public_key") val publicKey: String,
    @SerializedName("door_id") val doorId: String
) : Key()
