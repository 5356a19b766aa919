/*
 * Keeps a KeyData record in Realm as Gson JSON under its id; getKeyData parses the stored string
 * back into a new KeyData object.
 */
package com.allatro.gapp.domain.realm

import com.google.gson.Gson
import com.allatro.api.v1.KeyData
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class KeyDataRealm : RealmObject {

    @PrimaryKey
    lateinit var keyId: String
    private lateinit var keyData: String

    constructor() : super()

    constructor(keyData: KeyData, gson: Gson) : super() {
        keyId = keyData.id
        this.keyData = gson.toJson(keyData)
    }

    fun getKeyData(gson: Gson): KeyData {
        return gson.fromJson<KeyData>(keyData, KeyData::class.java)
    }
}
