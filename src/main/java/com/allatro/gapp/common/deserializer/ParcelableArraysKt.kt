/*
 * Helpers that keep only the elements of one API data type from a mixed Parcelable array. Each
 * returns them as a typed array in their original order and silently drops every other element.
 */
package com.allatro.gapp.common.deserializer

import android.os.Parcelable

import com.allatro.api.v1.KeyData
import com.allatro.api.v1.LocationData
import com.allatro.api.v1.LocationTypeData
import com.allatro.api.v1.AffiliateData

fun getAffiliates(list: Array<Parcelable>) = list.filterIsInstance<AffiliateData>().toTypedArray()

fun getLocationData(list: Array<Parcelable>) = list.filterIsInstance<LocationData>().toTypedArray()

fun getLocationTypeData(list: Array<Parcelable>) = list.filterIsInstance<LocationTypeData>().toTypedArray()

fun getKeyData(list: Array<Parcelable>) = list.filterIsInstance<KeyData>().toTypedArray()
