/*
 * Caches a DBKeyModel in Realm as JSON, keyed by a composite of reservation and key ids, so one
 * key gets a separate row per reservation.
 */
package com.allatro.gapp.domain.realm

import com.google.gson.Gson
import com.allatro.gapp.repo.key.model.db.DBKeyModel
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class KeyModelDataRealm : RealmObject {

    companion object {

        fun getId(dbKeyModel: DBKeyModel): String {
            // For reservation "r1" and key "k9" this yields "r1_k9"; both getId overloads must
            // keep the same format so lookups match stored rows.
            return "${dbKeyModel.reservationId}_${dbKeyModel.keyId}"
        }

        fun getId(reservationId: String, keyId: String): String = "${reservationId}_$keyId"
    }

    @PrimaryKey
    private lateinit var id: String
    private lateinit var reservationId: String
    private lateinit var dbKeyModel: String

    constructor() : super()

    constructor(dbKeyModel: DBKeyModel, gson: Gson) : super() {
        id = getId(dbKeyModel)
        reservationId = dbKeyModel.reservationId
        this.dbKeyModel = gson.toJson(dbKeyModel)
    }

    fun getKeyModel(gson: Gson): DBKeyModel {
        return gson.fromJson<DBKeyModel>(dbKeyModel, DBKeyModel::class.java)
    }
}
