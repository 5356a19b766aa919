/*
 * Shows a reservation's folio (guest name, stay dates, room, total and charge rows) plus the
 * accept-charges button, driven by the view models that the hosting FolioActivity passes to
 * renderView. Views are found in the inflated layout, and charge rows are drawn by a FolioView
 * that is built on the charges grid in onViewCreated. renderView therefore works only after the
 * view exists. The button reports back through the activity's presenter, so the fragment depends
 * on being hosted by FolioActivity.
 */
package com.allatro.gapp.ui.folio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.gridlayout.widget.GridLayout
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.R as GappR
import com.allatro.gapp.ui.reservation.DateFormatter

class FolioDetailsFragment: Fragment() {

    /**
     * Set in onViewCreated; calling renderFolio before that throws an uninitialized-property
     * exception.
     */
    private lateinit var folioView: FolioView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_folio_details, container, false)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val inflater = LayoutInflater.from(activity)
        folioView = FolioView(inflater, requireView().findViewById<GridLayout>(GappR.id.chargesGrid)!!)
        requireView().findViewById<Button>(GappR.id.acceptChargesBtn)!!.apply {
            // The cast ties the click to FolioActivity's presenter; under any other host activity,
            // the click throws a ClassCastException.
            setOnClickListener( object: View.OnClickListener {
                override fun onClick(view: View?) {
                    (activity as FolioActivity).presenter.acceptCharges()
                }
            })
        }
    }

    fun renderView(viewModel: FolioViewModel) {
        // FolioEmailSentEvent matches no branch here and is ignored.
        when(viewModel) {
            is MainModel -> {
                renderFolio(viewModel)
            }
            is AcceptButtonModel -> {
                // GONE, unlike INVISIBLE, also releases the button's space in the layout.
                if(viewModel.isVisible()){
                    requireView().findViewById<Button>(GappR.id.acceptChargesBtn)!!.apply {
                        visibility = View.VISIBLE
                    }
                } else {
                    requireView().findViewById<Button>(GappR.id.acceptChargesBtn)!!.apply {
                        visibility = View.GONE
                    }
                }
            }
            is FolioEmailEvent -> {
                IllegalStateException("This fragment should not render this event")
            }
        }
    }

    fun renderFolio(viewModel: MainModel) {
        val reservation = viewModel.reservation.reservationData.attributes
        val affiliate = viewModel.reservation.affiliateData.attributes
        // Check-in and check-out dates are formatted in the affiliate's time zone, not the
        // device's.
        val timeZone = affiliate.timezone
        val guestName = "${reservation.firstName} ${reservation.lastName}"
        // A reservation without location data shows an empty room name.
        val room = viewModel.reservation.locationData?.attributes?.name ?: ""
        val arriveDepart = getString(R.string.arrive_dept_format, DateFormatter.format(reservation.checkinDate, timeZone),
                DateFormatter.format(reservation.checkoutDate, timeZone))
        requireView().findViewById<TextView>(GappR.id.guestNameTv)!!.apply {
            text = guestName
        }
        requireView().findViewById<TextView>(GappR.id.dateTv)!!.apply {
            text = arriveDepart
        }
        requireView().findViewById<TextView>(GappR.id.roomTv)!!.apply {
            text = room
        }
        requireView().findViewById<TextView>(GappR.id.totalChargesTv)!!.apply {
            text = viewModel.totalCharges
        }
        // The charge list is handed to FolioView, which fills the grid that was captured in
        // onViewCreated.
        folioView.show(viewModel.charges)
    }
}
