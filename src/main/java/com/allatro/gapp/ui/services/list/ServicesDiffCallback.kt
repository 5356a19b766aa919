package com.allatro.gapp.ui.services.list

import androidx.recyclerview.widget.DiffUtil
import com.allatro.api.v1.ticket.AffiliateService

/** Rows are the same service when their names match, and unchanged when label and icon match too. */
class ServicesDiffCallback(private val oldList: List<AffiliateService>,
                           private val newList: List<AffiliateService>) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldList[oldItemPosition].serviceName == newList[newItemPosition].serviceName

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldList[oldItemPosition].serviceLabel == newList[newItemPosition].serviceLabel &&
                    oldList[oldItemPosition].serviceIcon == newList[newItemPosition].serviceIcon
}
