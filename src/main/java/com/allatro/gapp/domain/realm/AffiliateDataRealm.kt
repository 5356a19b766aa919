/*
 * Keeps an affiliate in Realm as a JSON string keyed by its id, encoded by the constructor and
 * decoded by getAffiliateData.
 */
package com.allatro.gapp.domain.realm

import com.google.gson.Gson
import com.allatro.api.v1.AffiliateData
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class AffiliateDataRealm : RealmObject {

    @PrimaryKey
    lateinit var affiliateId: String
    private lateinit var affiliateData: String

    /**
     * Realm needs this no-argument constructor to build instances when reading.
     */
    constructor() : super()

    constructor(affiliateData: AffiliateData, gson: Gson) : super() {
        affiliateId = affiliateData.id
        this.affiliateData = gson.toJson(affiliateData)
    }

    fun getAffiliateData(gson: Gson): AffiliateData {
        return gson.fromJson<AffiliateData>(affiliateData, com.allatro.api.v1.AffiliateData::class.java)
    }
}
