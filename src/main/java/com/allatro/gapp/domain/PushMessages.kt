package com.allatro.gapp.domain

import android.os.Parcel
import android.os.Parcelable

/** What a push message is about (its `content_type`). */
enum class PushContentType {
    KEY, APP_INSTALL, MESSAGE, RESERVATION, SERVICE_REQUEST, UNKNOWN;

    companion object {
        fun parse(value: String?): PushContentType =
            values().firstOrNull { it.name.equals(value?.replace('-', '_'), ignoreCase = true) } ?: UNKNOWN
    }
}

/** What happened to it (its `action`). */
enum class PushActionType {
    CONTENT, CREATED, UPDATED, REVOKED, DELETED, UNKNOWN;

    companion object {
        fun parse(value: String?): PushActionType =
            values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: UNKNOWN
    }
}

/** A key of a reservation was created, changed or revoked. */
data class KeyPushMessage(
    val affiliateId: String?,
    val reservationId: String?,
    val keyId: String?,
    val actionType: PushActionType
) : PushMessageData

/** The app install was changed on the server; [appInstallUpdated] is its id. */
data class AppInstallPushMessage(val appInstallUpdated: String?) : PushMessageData

/** New content (a message, an offer) for the guest, shown as a notification; [reservationId] is its stay, when it names one. */
data class PushMessage(
    val alert: String?,
    val affiliateId: String?,
    val sound: String?,
    val contentId: String?,
    val contentType: PushContentType,
    val reservationId: String? = null
) : PushMessageData, Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(alert)
        dest.writeString(affiliateId)
        dest.writeString(sound)
        dest.writeString(contentId)
        dest.writeString(contentType.name)
        dest.writeString(reservationId)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PushMessage> {
        override fun createFromParcel(source: Parcel) = PushMessage(
            source.readString(), source.readString(), source.readString(), source.readString(),
            PushContentType.valueOf(source.readString()!!), source.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<PushMessage>(size)
    }
}

/** A push message of no kind the app knows. */
data class UnknownPushMessage(val data: Map<String, String>) : PushMessageData
