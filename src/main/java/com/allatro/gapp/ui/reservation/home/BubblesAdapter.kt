package com.allatro.gapp.ui.reservation.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.domain.Bubble
import com.allatro.gapp.ui.customviews.AllatroFont
import com.allatro.gapp.ui.navigation.NavigationAction

/** The reservation screen's bubbles: a tap opens the bubble's screen, or else is handed on as a [BubbleEvent]. */
class BubblesAdapter(private val allatroFont: AllatroFont) : RecyclerView.Adapter<BubblesAdapter.BubbleViewHolder>() {

    private var bubbles: List<Bubble> = emptyList()
    private var onBubbleEvent: ((Bubble, BubbleEvent) -> Unit)? = null
    private var onNavigationAction: ((NavigationAction) -> Unit)? = null

    fun setOnBubbleEventListener(listener: (Bubble, BubbleEvent) -> Unit) {
        onBubbleEvent = listener
    }

    fun setOnNavigationActionListener(listener: (NavigationAction) -> Unit) {
        onNavigationAction = listener
    }

    fun setBubbles(bubbles: List<Bubble>) {
        this.bubbles = bubbles
        notifyDataSetChanged()
    }

    override fun getItemCount() = bubbles.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BubbleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_bubble, parent, false))

    override fun onBindViewHolder(holder: BubbleViewHolder, position: Int) = holder.bind(bubbles[position])

    inner class BubbleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title = view.findViewById<TextView>(R.id.bubbleTitle)!!
        private val progress = view.findViewById<ProgressBar>(R.id.bubbleProgress)!!
        private val close = view.findViewById<TextView>(R.id.bubbleClose)!!

        fun bind(bubble: Bubble) {
            val context = itemView.context
            title.text = when (val t = bubble.title) {
                is Bubble.Title.BubbleTitleResource -> if (t.argument != null) context.getString(t.resource, t.argument) else context.getString(t.resource)
                is Bubble.Title.BubbleTitleText -> t.text
            }
            itemView.isActivated = bubble.isError
            progress.visibility = if (bubble.isProgress) View.VISIBLE else View.GONE
            close.visibility = if (bubble.shouldShowCross) View.VISIBLE else View.GONE
            close.setOnClickListener { onBubbleEvent?.invoke(bubble, BubbleEvent.CLOSE) }
            itemView.setOnClickListener {
                val navigation = bubble.navigationAction
                if (navigation != null) onNavigationAction?.invoke(navigation()) else onBubbleEvent?.invoke(bubble, BubbleEvent.CLICK)
            }
        }
    }
}
