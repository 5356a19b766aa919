package com.allatro.mobilesdk.digitalkey.internal.persistence

import com.f2prateek.rx.preferences2.Preference
import com.google.gson.Gson

/** Stores a value as its class name and its JSON, so that subclasses and objects come back as they were. */
class GsonPreferenceConverter<T : Any>(private val gson: Gson) : Preference.Converter<T> {
    override fun serialize(value: T): String = value.javaClass.name + "\n" + gson.toJson(value)

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(serialized: String): T {
        val (className, json) = serialized.split("\n", limit = 2)
        val type = Class.forName(className)
        val instance = type.declaredFields.firstOrNull { it.name == "INSTANCE" }?.get(null)
        return (instance ?: gson.fromJson(json, type)) as T
    }
}
