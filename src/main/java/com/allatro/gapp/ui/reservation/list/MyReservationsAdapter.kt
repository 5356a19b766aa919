/*
 * Shows a list of reservations in a RecyclerView, filling each row with the affiliate's name and
 * address, a details line built from the check-in date and a colored status label. update replaces
 * the list and dispatches a DiffUtil result so only changed rows rebind. For rows that are neither
 * archived nor canceled, the details line waits on a room location Observable that runs on the io
 * scheduler and delivers on the main thread. Each holder keeps that subscription in its
 * CompositeSubscription, which onViewRecycled clears. onAttachedToRecyclerView must run before
 * onCreateViewHolder because it sets the inflater.
 */
package com.allatro.gapp.ui.reservation.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.api.v1.ReservationState
import com.allatro.gapp.R.id as ViewIds
import com.allatro.gapp.domain.ReservationWithFullInfo
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.ui.reservation.DateFormatter
import logging.AppLog
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class MyReservationsAdapter(
    val onReservationClick: (reservation: ReservationWithFullInfo) -> Unit,
    val reservationsRepo: ReservationsRepo,
    val shouldShowRoomNumberBeforeCheckIn: Boolean
) : RecyclerView.Adapter<MyReservationsAdapter.ReservationViewHolder>() {

    /**
     * Set only in onAttachedToRecyclerView; creating a holder before the adapter is attached
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var layoutInflater: LayoutInflater
    /**
     * Owned by the adapter and changed only by update; the click listener reads it by adapter
     * position.
     */
    private val items = ArrayList<ReservationWithFullInfo>()

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        layoutInflater = LayoutInflater.from(recyclerView.context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReservationViewHolder {
        return ReservationViewHolder(layoutInflater.inflate(R.layout.view_reservation, parent, false))
    }

    override fun onBindViewHolder(holder: ReservationViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onViewRecycled(holder: ReservationViewHolder) {
        super.onViewRecycled(holder)
        // Drops the pending location lookup from the old binding, so a late result can't overwrite
        // the details of the reservation this row shows next.
        holder.compositeSubscription.clear()
    }

    override fun getItemCount(): Int = items.size

    fun update(newList: List<ReservationWithFullInfo>) {
        // The diff is computed while items still holds the old contents; clearing first would
        // leave DiffCallback comparing the new list with an emptied old list.
        val diff = DiffUtil.calculateDiff(DiffCallback(items, newList))
        items.clear()
        items.addAll(newList)
        diff.dispatchUpdatesTo(this)
    }

    inner class ReservationViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Holds the location subscription of this holder's binding until the view is recycled.
         */
        val compositeSubscription = CompositeSubscription()

        fun bind(data: ReservationWithFullInfo) {
            val affiliate = data.affiliateData.attributes
            val reservation = data.reservationData.attributes
            val roomLocationType = data.location

            itemView.findViewById<TextView>(ViewIds.affiliateName)!!.text = affiliate.name
            // A null province becomes an empty string, leaving two spaces, e.g. "Springfield
            // 12345".
            itemView.findViewById<TextView>(ViewIds.affiliateAddress)!!.text =
                "${affiliate.city} ${affiliate.province ?: ""} ${affiliate.postalCode}"

            val formattedDate = DateFormatter.formatCheckinDate(
                reservation.checkinDate,
                affiliate.timezone
            )
            val status = reservation.state

            // Closed reservations show the date and night count instead of a room, so no location
            // lookup is made for them.
            if(status == ReservationState.ARCHIVED || status == ReservationState.CANCELED) {
                // The count is used both as the plural quantity and as its format argument, so 3
                // selects the plural form for 3 and prints 3 in it.
                val dys = DateFormatter.countNights(reservation.checkinDate, reservation.checkoutDate).toInt()
                itemView.findViewById<TextView>(ViewIds.reservationDetails)!!.text =
                    itemView.context.getString(
                        R.string.reservation_time_details_format,
                        formattedDate,
                        itemView.context.resources.getQuantityString(R.plurals.nights, dys, dys)
                    )
            } else {

                // Uses the location already attached to the data when present; otherwise the repo
                // is asked for it by reservation id.
                val location = if (roomLocationType != null) Observable.just(roomLocationType) else reservationsRepo.getRoomLocationDataObservable(data.reservationData.id)

                compositeSubscription.add(
                    location
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Action1 {
                        val name : String? = it?.attributes?.name

                        // With no room name the details line is blank, without even the date. The
                        // name is shown only when the flag is on or the guest is checked in or
                        // out; otherwise only the date.
                        itemView.findViewById<TextView>(ViewIds.reservationDetails)!!.text = when {
                            name == null -> ""
                            shouldShowRoomNumberBeforeCheckIn
                                    || status == ReservationState.CHECKED_IN
                                    || status == ReservationState.CHECKED_OUT -> {

                                itemView.context.getString(
                                    R.string.current_reservation_item_details_format,
                                    formattedDate,
                                    name
                                );
                            }
                            else -> formattedDate
                        }
                    }, Action1<Throwable> { AppLog.log(it) }))
            }

            // States not listed fall back to the canceled background.
            val statusBackground = when(status) {
                ReservationState.PENDING -> R.drawable.bg_reservation_pending
                ReservationState.CANCELED -> R.drawable.bg_reservation_canceled
                ReservationState.CHECKED_IN -> R.drawable.bg_reservation_check_in
                ReservationState.ARCHIVED -> R.drawable.bg_reservation_archived
                ReservationState.CHECKED_OUT -> R.drawable.bg_reservation_check_out
                ReservationState.RESERVED, ReservationState.PRE_CHECKED_IN -> R.drawable.bg_reservation_reserved
                else -> R.drawable.bg_reservation_canceled
            }

            // States not listed fall back to the error string.
            val text = when(status) {
                ReservationState.PENDING -> R.string.reservations_pending
                ReservationState.CANCELED -> R.string.reservations_canceled
                ReservationState.CHECKED_IN -> R.string.reservations_check_in
                // Archived shares the check-out text, but the label is hidden for archived rows
                // below.
                ReservationState.ARCHIVED -> R.string.reservations_check_out
                ReservationState.CHECKED_OUT -> R.string.reservations_check_out
                ReservationState.RESERVED -> R.string.reservations_reserved
                ReservationState.PRE_CHECKED_IN -> R.string.reservations_pre_check_in
                else -> R.string.error
            }

            val statusView = itemView.findViewById<TextView>(ViewIds.status)!!

            if(reservation.state == ReservationState.ARCHIVED) {
                statusView.visibility = View.GONE
            } else {
                statusView.visibility = View.VISIBLE
                statusView.text = itemView.context.getString(text)
                statusView.background = ContextCompat.getDrawable(itemView.context, statusBackground)
            }

            itemView.setOnClickListener {
                // Reads the position at click time instead of capturing the bound position, so
                // after a diff moves the row the click still hits its current item; NO_POSITION
                // means the row is being removed or laid out, and the click is ignored.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) onReservationClick(items[position])
            }
        }
    }

}
