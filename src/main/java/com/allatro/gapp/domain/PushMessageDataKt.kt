/*
 * Turns a Firebase RemoteMessage's data map into a PushMessageData variant, reading the known keys
 * as nullable strings and choosing the variant by content type before action.
 */
package com.allatro.gapp.domain

import com.google.firebase.messaging.RemoteMessage

/**
 * Маппер для сопоставления сообщения от фоербейз с его внутреним представлением [PushMessageData].
 */
internal fun RemoteMessage.parseData(): PushMessageData {
    val pushAffiliateId: String? = data["affiliate_id"]
    val reservationId: String? = data["reservation_id"]
    val appInstallUpdated: String? = data["app-install-updated"]
    val alert: String? = data["alert"]
    val sound: String? = data["sound"]
    val contentId: String? = data["content_id"]
    val actionType = PushActionType.parse(data["action"])
    val pushContentType = PushContentType.parse(data["content_type"])

    // Content type KEY or APP_INSTALL wins whatever the action is; only otherwise does a CONTENT
    // action give a PushMessage, and every other case keeps the raw map as UnknownPushMessage.
    return when {
        pushContentType == PushContentType.KEY ->
            KeyPushMessage(pushAffiliateId, reservationId, contentId, actionType)
        pushContentType == PushContentType.APP_INSTALL ->
            AppInstallPushMessage(appInstallUpdated)
        actionType == PushActionType.CONTENT ->
            PushMessage(alert, pushAffiliateId, sound, contentId, pushContentType, reservationId)
        else -> UnknownPushMessage(data)
    }
}
