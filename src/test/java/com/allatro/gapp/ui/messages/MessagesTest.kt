package com.allatro.gapp.ui.messages

import android.view.View
import android.widget.EditText
import android.widget.Button
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.commons.forms.FormView
import com.allatro.gapp.ui.reservation.StayTest
import com.allatro.gapp.ui.services.details.ServiceRequestDetailsActivity
import com.evernote.android.job.Job
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobProxy
import com.evernote.android.job.util.JobCat
import com.google.gson.JsonObject
import java.util.concurrent.CompletableFuture
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.squareup.okhttp.MediaType
import com.squareup.okhttp.OkHttpClient
import com.squareup.okhttp.Request
import com.squareup.okhttp.RequestBody

@RunWith(RobolectricTestRunner::class)
class MessagesTest : StayTest() {

    @Test
    fun theInboxListsTheStaysMessagesAndMarksThemRead() { // J20
        val inbox = tab<MessagesFragment>(1)
        val list = inbox.view<RecyclerView>(R.id.list_messages)
        val row = waitFor { list.getChildAt(0) }
        assertEquals("Late checkout until 2pm for \$30. Reply in the app.", row.findViewById<TextView>(R.id.text_item_service_request)!!.text.toString())
        // Shown, so read: the server marks it.
        waitFor { message("offer-late-checkout")?.takeIf { it.get("read_flag").asBoolean } }
    }

    @Test
    fun aDoneServiceRequestIsRatedAndDismissed() { // J20, J21
        val ticket = call("POST", "/ticket/service_request", """{"type":"towels","reservation_id":"$RESERVATION","affiliate_id":"5b1c2d3e000040008000000000000001"}""")
        val id = ticket.get("_id").asString
        call("PATCH", "/ticket/service_request/$id", """{"status":"resolved"}""")

        val inbox = tab<MessagesFragment>(1)
        val list = inbox.view<RecyclerView>(R.id.list_messages)
        // The rated row, once the list has settled (no row on its way out from an update).
        val row = { waitFor { (0 until list.childCount).map { list.getChildAt(it) }.takeIf { !list.isAnimating && !list.hasPendingAdapterUpdates() }
            ?.firstOrNull { it.findViewById<View>(R.id.btn_rating_container)!!.visibility == View.VISIBLE } } }
        row().findViewById<Button>(R.id.btn_rating)!!.performClick()
        val dialog = waitFor { ShadowDialog.getLatestDialog() as? AlertDialog }
        dialog.findViewById<RatingBar>(R.id.ratingBar)!!.rating = 4f
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The device's job scheduler runs the rating job it was given.
        val job = waitFor { JobManager.instance().getAllJobRequestsForTag("RATE").firstOrNull() }
        val result = CompletableFuture.supplyAsync { JobProxy.Common(app, JobCat("test"), job.jobId).executeJobRequest(job, null) }
        assertEquals(Job.Result.SUCCESS, waitFor { result.getNow(null) })
        waitFor { call("GET", "/ticket/service_request/$id", null).takeIf { it.has("rating") } }.let { assertEquals(4, it.get("rating").asInt) }

        // Swiped away: the server keeps the message dismissed.
        (list.findContainingViewHolder(row()) as MessagesListAdapter.MessageVH).dismiss(ItemTouchHelper.END)
        waitFor { message(id)?.takeIf { it.get("dismiss_flag").asBoolean } }
    }

    @Test
    fun theEditButtonOpensTheRequestAndItsEditReachesTheServer() { // J22
        val id = call("POST", "/ticket/service_request", """{"type":"maintenance","reservation_id":"$RESERVATION","affiliate_id":"5b1c2d3e000040008000000000000001","body":{"issue":"The lamp flickers"}}""").get("_id").asString
        val list = tab<MessagesFragment>(1).view<RecyclerView>(R.id.list_messages)
        val edit = waitFor { (0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.btn_edit_service_request)!! }.firstOrNull { it.visibility == View.VISIBLE } }
        edit.performClick()
        val opened = waitFor { shadowOf(main.get()).nextStartedActivityForResult }
        val details = Robolectric.buildActivity(ServiceRequestDetailsActivity::class.java, opened.intent).setup().get()
        waitFor { details.findViewById<FormView>(R.id.formView)?.editText() }.setText("The lamp is dead")
        details.findViewById<Button>(R.id.buttonUpdate)!!.performClick()
        waitFor { call("GET", "/ticket/service_request/$id", null).getAsJsonObject("body").takeIf { it.has("issue") && it["issue"].asString == "The lamp is dead" } }
    }

    private fun View.editText(): EditText? = this as? EditText
        ?: (this as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).editText() } }

    /** The reservation's message of [threadId], as the server keeps it. */
    private fun message(threadId: String) = server.state().getAsJsonArray("messages").map { it.asJsonObject }
        .firstOrNull { it.get("thread_id").asString == threadId }

    /** The hotel's side of a service request, as the guest signed in. */
    private fun call(method: String, path: String, body: String?): JsonObject {
        val request = Request.Builder().url(server.baseUrl() + path)
            .header("Authorization", "Bearer:" + app.tokenRepo.getToken()!!.accessToken)
            .method(method, body?.let { RequestBody.create(MediaType.parse("application/json"), it) })
            .build()
        return JsonParser().parse(OkHttpClient().newCall(request).execute().body().string()).asJsonObject
    }

    private companion object {
        const val RESERVATION = "2e500000-0000-4000-8000-000000000001"
    }
}
