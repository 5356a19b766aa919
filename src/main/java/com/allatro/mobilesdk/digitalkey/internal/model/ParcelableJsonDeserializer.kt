/*
 * Gson deserializer that chooses a concrete Parcelable class from the JSON object's "type" field,
 * then hands the same element back to the context to be parsed as that class. A null element, a
 * null context, an unlisted type, or a JsonParseException during parsing all return null instead
 * of a value.
 */
package com.allatro.mobilesdk.digitalkey.internal.model

import android.os.Parcelable
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.allatro.api.v1.AffiliateData
import com.allatro.api.v1.KeyData
import com.allatro.api.v1.LocationData
import com.allatro.api.v1.LocationTypeData
import java.lang.reflect.Type

internal class ParcelableJsonDeserializer: JsonDeserializer<Parcelable> {

    override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
    ): Parcelable? {
        var parcelable: Parcelable? = null
        if (json != null) {
            try {
                // A missing "type" key yields null here, so no branch matches and null is
                // returned. For example, {"type":"key"} is parsed as KeyData.
                when (json.asJsonObject["type"]?.asString) {
                    "location" -> parcelable = context?.deserialize(json, LocationData::class.java)
                    "key" -> parcelable = context?.deserialize(json, KeyData::class.java)
                    "location_type" -> parcelable = context?.deserialize(json, LocationTypeData::class.java)
                    "affiliate" -> parcelable = context?.deserialize(json, AffiliateData::class.java)
                }
            } catch (e: JsonParseException) {
                // unparseable payloads yield null
            }
        }
        return parcelable
    }

}
