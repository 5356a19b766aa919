/*
 * Turns a JSON value into AffiliateIds. An array of strings or a single string becomes the ids,
 * while any other shape or a JsonParseException gives an empty AffiliateIds. A null element gives
 * null, not an empty object.
 */
package com.allatro.gapp.common.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.allatro.gapp.domain.BrandPackManifest

import java.lang.reflect.Type

class AffiliateIdsJsonDeserializer: JsonDeserializer<BrandPackManifest.AffiliateIds> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): BrandPackManifest.AffiliateIds? {
        return json?.let {
            try {
                when {
                    // A null context falls back to an empty array, so the result is an empty
                    // AffiliateIds rather than null.
                    it.isJsonArray -> BrandPackManifest.AffiliateIds(
                        *(context?.deserialize<Array<String>>(it, Array<String>::class.java) ?: arrayOf())
                    )
                    it.isJsonPrimitive -> BrandPackManifest.AffiliateIds(it.asString)
                    else -> BrandPackManifest.AffiliateIds()
                }
            } catch (e: JsonParseException) {
                BrandPackManifest.AffiliateIds()
            }
        }
    }

}
