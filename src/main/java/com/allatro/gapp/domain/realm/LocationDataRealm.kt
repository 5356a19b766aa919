/*
 * Keeps a LocationData record in Realm as a Gson JSON string under its id, restored through
 * getLocation.
 */
package com.allatro.gapp.domain.realm

import com.google.gson.Gson
import com.allatro.api.v1.LocationData
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class LocationDataRealm : RealmObject {

    @PrimaryKey
    private lateinit var id: String
    private lateinit var locationData: String

    constructor() : super()

    constructor(locationData: LocationData, gson: Gson) : super() {
        id = locationData.id
        // The id is stored twice: as the primary key and inside the JSON.
        this.locationData = gson.toJson(locationData)
    }

    fun getLocation(gson: Gson): LocationData {
        return gson.fromJson<LocationData>(locationData, LocationData::class.java)
    }
}
