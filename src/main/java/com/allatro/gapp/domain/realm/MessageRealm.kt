/*
 * Stores a message with its reservation id in Realm as Gson JSON keyed by threadId, so each thread
 * holds at most one row.
 */
package com.allatro.gapp.domain.realm

import com.google.gson.Gson
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class MessageRealm : RealmObject {

    @PrimaryKey
    lateinit var threadId: String
    private var createdMillis: Long = 0
    private lateinit var messageData: String
    private lateinit var reservationId: String

    constructor() : super()

    constructor(message: MessageWithReservationId, gson: Gson) : super() {
        threadId = message.userMessage.threadId
        // Creation time is kept as epoch milliseconds, a plain Long Realm can store, beside the
        // JSON copy.
        createdMillis = message.userMessage.created.toEpochMilli()
        messageData = gson.toJson(message)
        reservationId = message.reservationId
    }

    fun getMessage(gson: Gson): MessageWithReservationId {
        return gson.fromJson<MessageWithReservationId>(messageData, MessageWithReservationId::class.java)
    }
}
