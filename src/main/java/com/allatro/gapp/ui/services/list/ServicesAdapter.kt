/*
 * Shows a filtered list of AffiliateService entries as clickable cards, each with an icon and a
 * label. update() keeps only services with isDisplay set, diffs them against the current items and
 * dispatches the changes, and onBindViewHolder reads from that same items list. The inflater is
 * captured when the adapter is attached to a RecyclerView, so view holders can only be created
 * after attachment. Clicks hand the tapped service back through clickListener.
 */
package com.allatro.gapp.ui.services.list

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.api.v1.ticket.AffiliateService
import com.allatro.gapp.R.id.container
import com.allatro.gapp.R.id.description
import com.allatro.gapp.R.id.icon
import com.allatro.gapp.ui.customviews.KeyIconDrawable
import com.allatro.gapp.ui.customviews.AllatroFont

class ServicesAdapter(
        val resources: Resources,
        val font: AllatroFont,
        val clickListener: (AffiliateService) -> Unit
) : RecyclerView.Adapter<ServicesAdapter.ServiceVH>() {
    /**
     * Single backing list for binding and clicks; update() replaces its contents in place rather
     * than swapping the reference.
     */
    private val items = mutableListOf<AffiliateService>()
    /**
     * Set in onAttachedToRecyclerView, so onCreateViewHolder would throw if it ran before the
     * adapter is attached.
     */
    lateinit var li: LayoutInflater

    override fun onBindViewHolder(holder: ServiceVH, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceVH {
        val view = li.inflate(R.layout.view_service_item, parent, false)
        return ServiceVH(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun update(newList: List<AffiliateService>) {
        // oldList is the same list object as items, so the diff must be calculated before items is
        // cleared below, or it would compare against an empty list.
        val oldList = items
        // Only services marked for display are shown
        val list = newList.filter { it.isDisplay }
        val diffs = DiffUtil.calculateDiff(ServicesDiffCallback(oldList, list))
        items.clear()
        items.addAll(list)
        diffs.dispatchUpdatesTo(this)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        li = LayoutInflater.from(recyclerView.context)
    }

    inner class ServiceVH(view: View) : RecyclerView.ViewHolder(view) {
        init {
            itemView.findViewById<CardView>(container)!!.setOnClickListener {
                // adapterPosition is NO_POSITION while the holder is being removed or the data
                // changed without a layout pass yet; such clicks are dropped instead of indexing
                // items.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.invoke(items[position])
                }
            }
        }

        fun bind(data: AffiliateService) {
            itemView.findViewById<ImageView>(icon)!!.run {
                // The icon glyph comes from serviceIcon, drawn with the injected font's typeface
                // in the service icon color.
                setImageDrawable(KeyIconDrawable(
                        itemView.context,
                        data.serviceIcon,
                        R.color.color_service_icon,
                        typeface = font.typeface)
                )
            }
            itemView.findViewById<TextView>(description)!!.run {
                text = data.serviceLabel
            }
        }
    }
}
