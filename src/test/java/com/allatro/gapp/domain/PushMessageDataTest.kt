package com.allatro.gapp.domain

import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J26: a push message's data read as the message of its kind. */
@RunWith(RobolectricTestRunner::class)
class PushMessageDataTest {
    private fun parse(vararg data: Pair<String, String>) = RemoteMessage.Builder("guest@push").setData(mapOf(*data)).build().parseData()

    @Test
    fun eachKindOfMessageIsRecognised() {
        assertEquals(KeyPushMessage("a1", "r1", "k1", PushActionType.REVOKED),
            parse("content_type" to "key", "action" to "revoked", "affiliate_id" to "a1", "reservation_id" to "r1", "content_id" to "k1"))
        assertEquals(AppInstallPushMessage("i1"), parse("content_type" to "app-install", "app-install-updated" to "i1", "action" to "content"))
        assertEquals(PushMessage("Your room is ready", "a1", "default", "m1", PushContentType.MESSAGE),
            parse("content_type" to "message", "action" to "content", "alert" to "Your room is ready", "affiliate_id" to "a1",
                "sound" to "default", "content_id" to "m1"))
        assertEquals(UnknownPushMessage(mapOf("content_type" to "message", "action" to "deleted")),
            parse("content_type" to "message", "action" to "deleted"))
    }
}
