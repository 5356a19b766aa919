package com.allatro.gapp.repo.key.model

import com.allatro.gapp.repo.key.model.db.DBKeyModel
import com.allatro.mobilesdk.digitalkey.rx.DigitalKeyWithRx

/** The KILT keys saved for a reservation, their secrets filled in. */
class KiltKeysInfo(val keys: List<DBKeyModel>) : KeyInfo()

/** A reservation's digital key in the digital-key SDK. */
class DigitalKeyInfo(private val key: DigitalKeyWithRx) : KeyInfo() {
    fun getKey(): DigitalKeyWithRx = key
}
