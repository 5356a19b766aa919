/*
 * Keeps a LocationTypeData record in Realm as Gson JSON keyed by its id; getLocation parses the
 * string back into a LocationTypeData.
 */
package com.allatro.gapp.domain.realm

import com.google.gson.Gson
import com.allatro.api.v1.LocationTypeData
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class LocationTypeDataRealm : RealmObject {

    @PrimaryKey
    lateinit var locationTypeId: String
    private lateinit var locationTypeData: String

    constructor() : super()

    constructor(locationTypeData: LocationTypeData, gson: Gson) : super() {
        locationTypeId = locationTypeData.id
        this.locationTypeData = gson.toJson(locationTypeData)
    }

    fun getLocation(gson: Gson): LocationTypeData {
        // Each call parses the string again, returning a fresh object detached from the Realm row.
        return gson.fromJson<LocationTypeData>(locationTypeData, LocationTypeData::class.java)
    }
}
