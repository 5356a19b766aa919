package com.allatro.gapp.ui.reservation

import android.view.View
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.ui.reservation.home.ReservationFragment
import com.allatro.gapp.ui.reservation.list.MyReservationsFragment
import com.stanfy.enroscar.views.StateView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyReservationsTest : StayTest() {

    @Test
    fun theListsShowCurrentAndPastStaysAndATapSwitchesTheCurrentOne() { // J05
        val current = list(R.id.reservationsButton)
        // The guest's three current stays; the checked-in one shows its room, and so does a reserved one (the config says so).
        waitFor { current.view<RecyclerView>(R.id.recyclerView).adapter!!.itemCount.takeIf { it == 3 } }
        val checkedIn = waitFor { rows(current).firstOrNull { it.endsWith("Room 101 " + app.getString(R.string.reservations_check_in)) } }
        assertTrue(checkedIn.startsWith("Tuck Hotel Austin "))
        waitFor { rowViews(current).firstOrNull { "Room 102" in text(it) } }.performClick()
        // The main screen follows the switch: its stay tab shows the chosen stay.
        val stay = waitFor { main.get().supportFragmentManager.findFragmentById(R.id.tabContainer) as? ReservationFragment }
        assertEquals(app.getString(R.string.room_templ, "102"), waitFor { stay.text(R.id.room).takeIf { "102" in it } })

        val past = list(R.id.archivedReservationsButton)
        assertEquals(app.getString(R.string.reservations_check_out), waitFor { rowViews(past).singleOrNull() }.findViewById<TextView>(R.id.status)!!.text)
    }

    @Test
    fun aGuestWithNoPastStaysIsToldSo() { // J05
        val reservations = server.state().getAsJsonArray("reservations")
        val pastStay = reservations.first { it.asJsonObject.getAsJsonObject("attributes").get("state").asString == "checked_out" }
        synchronized(server) { reservations.remove(pastStay) }
        val past = list(R.id.archivedReservationsButton)
        val stateView = past.view<StateView>(R.id.stateView)
        waitFor { (stateView.getChildAt(stateView.childCount - 1) as? TextView)?.text?.toString()?.takeIf { it == app.getString(R.string.empty_reservations_archived) } }
    }

    /** Opens the list that the main screen's button [id] shows. */
    private fun list(id: Int): MyReservationsFragment {
        main.get().findViewById<TextView>(id)!!.performClick()
        return main.get().supportFragmentManager.findFragmentById(R.id.tabContainer) as MyReservationsFragment
    }

    /** The list's rows, all laid out. */
    private fun rowViews(list: MyReservationsFragment) = list.view<RecyclerView>(R.id.recyclerView).let { recycler ->
        recycler.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(3000, MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1000, 3000)
        (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    private fun rows(list: MyReservationsFragment) = rowViews(list).map { text(it) }

    private fun text(row: View) = listOf(R.id.affiliateName, R.id.reservationDetails, R.id.status).joinToString(" ") { row.findViewById<TextView>(it)!!.text.toString() }
}
