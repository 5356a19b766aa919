package com.allatro.gapp.ui.reservation.list

import androidx.recyclerview.widget.DiffUtil
import com.allatro.gapp.domain.ReservationWithFullInfo

/** Rows are the same reservation when their ids match, and unchanged when its state and room match too. */
class DiffCallback(private val oldList: List<ReservationWithFullInfo>,
                   private val newList: List<ReservationWithFullInfo>) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldList[oldItemPosition].reservationData.id == newList[newItemPosition].reservationData.id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldList[oldItemPosition].reservationData.attributes.state == newList[newItemPosition].reservationData.attributes.state &&
                    oldList[oldItemPosition].location?.id == newList[newItemPosition].location?.id
}
