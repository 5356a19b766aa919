/*
 * Rebuilds a Parcelable from a JSON object by reading its "type" string. It then hands the whole
 * object to the Gson context to deserialize as the matching API data class. An unknown or missing
 * type, a null context or a JsonParseException gives null.
 */
package com.allatro.gapp.common.deserializer

import android.os.Parcelable

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.allatro.api.v1.KeyData
import com.allatro.api.v1.LocationData
import com.allatro.api.v1.LocationTypeData
import com.allatro.api.v1.AffiliateData

import java.lang.reflect.Type

class ParcelableJsonDeserializer: JsonDeserializer<Parcelable> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Parcelable? {
        return json?.let{
            try {
                // This return exits deserialize directly, so the value of the let block is only
                // used on the catch path. For example, {"type":"key",...} returns a KeyData.
                return when (it.asJsonObject.get("type")?.asString) {
                    "key" -> context?.deserialize<KeyData>(it, KeyData::class.java)
                    "location" -> context?.deserialize<LocationData>(it, LocationData::class.java)
                    "location_type" -> context?.deserialize<LocationTypeData>(it, LocationTypeData::class.java)
                    "affiliate" -> context?.deserialize<AffiliateData>(it, AffiliateData::class.java)
                    else -> null
                }
            }catch ( e :JsonParseException ){
                null
            }

        }
    }
}
