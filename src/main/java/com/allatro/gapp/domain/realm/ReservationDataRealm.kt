/*
 * Stores a reservation and its related affiliate, optional location, optional location type and
 * key list as one Realm object, with the reservation itself kept as a Gson JSON string. The
 * converting constructor splits a ReservationWithFullInfo into child Realm objects and copies a
 * few fields out of it. getReservationWithFullInfo rebuilds the domain object by calling each
 * getter with a Gson instance that must be able to read back what the constructor wrote.
 */
package com.allatro.gapp.domain.realm

import com.google.gson.Gson
import com.allatro.api.v1.AffiliateData
import com.allatro.api.v1.KeyData
import com.allatro.api.v1.LocationData
import com.allatro.api.v1.LocationTypeData
import com.allatro.api.v1.ReservationData
import com.allatro.api.v1.ReservationState
import com.allatro.gapp.domain.ReservationWithFullInfo
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ReservationDataRealm : RealmObject {
    /**
     * Leaves every field unset, so reservationState reads as ordinal 0 until the converting
     * constructor or Realm fills the fields.
     */
    constructor() {
        // extra default constructor for auto-generated model needed in Realm.
    }

    @PrimaryKey
    lateinit var reservationId: String

    // Ordinal of the reservation's ReservationState.
    private var reservationStateOrdinal: Int = 0

    /**
     * Indexes ReservationState.values() by the stored ordinal, so reordering or removing enum
     * constants changes or breaks what stored rows decode to.
     */
    val reservationState: ReservationState
        get() = ReservationState.values()[reservationStateOrdinal]

    private var lastUpdateTimeMillis: Long = 0

    private lateinit var reservationData: String

    private lateinit var affiliateData: AffiliateDataRealm

    private var locationData: LocationDataRealm? = null

    private var locationTypeData: LocationTypeDataRealm? = null

    private lateinit var keyDataList: RealmList<KeyDataRealm>

    var isSelected: Boolean = false

    constructor(reservation: ReservationWithFullInfo, gson: Gson) : super() {
        reservationId = reservation.reservationData.id
        reservationStateOrdinal = reservation.reservationData.attributes.state.ordinal
        // A missing modifiedAt is stored as 0 rather than left null.
        lastUpdateTimeMillis = reservation.reservationData.attributes.modifiedAt?.toEpochMilli() ?: 0L
        // Keeps the whole reservation as JSON, and getReservationData parses it back, so only the
        // copied fields above are readable without Gson.
        reservationData = gson.toJson(reservation.reservationData)
        affiliateData = AffiliateDataRealm(reservation.affiliateData, gson)
        // The optional children stay null when the source has none, and their getters then return
        // null.
        if (reservation.locationData != null) {
            locationData = LocationDataRealm(reservation.locationData, gson)
        }
        if (reservation.locationTypeData != null) {
            locationTypeData =
                LocationTypeDataRealm(reservation.locationTypeData, gson)
        }
        // Created even when the source has no keys, so getKeyDataList yields an empty list instead
        // of failing on an uninitialised lateinit.
        keyDataList = RealmList()
        val innerKeyDataList: List<KeyDataRealm> =
            reservation.keyDataList.map { keyData -> KeyDataRealm(keyData, gson) }
        keyDataList.addAll(innerKeyDataList)
    }

    fun getAffiliateData(gson: Gson): AffiliateData {
        return affiliateData.getAffiliateData(gson)
    }

    fun getLocationData(gson: Gson): LocationData? {
        if (locationData == null) {
            return null
        }
        return locationData!!.getLocation(gson)
    }

    fun getLocationTypeData(gson: Gson): LocationTypeData? {
        if (locationTypeData == null) {
            return null
        }
        return locationTypeData!!.getLocation(gson)
    }

    fun getKeyDataList(gson: Gson): List<KeyData> {
        return keyDataList.map { keyData -> keyData.getKeyData(gson) }
    }

    fun getReservationData(gson: Gson): ReservationData {
        return gson.fromJson(reservationData, ReservationData::class.java)
    }

    /**
     * Each part is decoded separately from its own stored JSON, in the constructor's argument
     * order.
     */
    fun getReservationWithFullInfo(gson: Gson): ReservationWithFullInfo {
        return ReservationWithFullInfo(
            getReservationData(gson),
            getAffiliateData(gson),
            getLocationData(gson),
            getLocationTypeData(gson),
            getKeyDataList(gson)
        )
    }
}
