package com.allatro.gapp.repo

/** Values kept encrypted with a key of the device's key store. */
interface KeyStoreRepo {
    fun put(key: String, value: String): Boolean
    fun get(key: String): String?
    fun remove(key: String): Boolean
    fun clear()
}
