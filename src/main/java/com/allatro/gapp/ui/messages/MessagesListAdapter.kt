/*
 * Shows offer and service-request messages in a RecyclerView and lets the user swipe dismissable
 * rows away with an undo option. update() diffs a new list against messagesItems, and bind fills
 * each row from its message, reporting unread ones through onReadListener. A swipe goes from
 * MessageTouchListener.onSwiped to MessageVH.dismiss, which puts the id in pendingItem, rebinds
 * the row as an undo panel and calls onDismissListener with true. Pending ids leave the list at
 * the next scroll-state change or the next swipe, while undo clears them and calls the listener
 * with false. Swiping works only once onAttachedToRecyclerView has attached the touch helper.
 */
package com.allatro.gapp.ui.messages

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DiffUtil

import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.AppIds.ViewIds
import com.allatro.gapp.analytics.Analytics
import com.allatro.gapp.ui.customviews.KeyIconDrawable
import com.allatro.gapp.ui.customviews.AllatroFont
import com.allatro.gapp.ui.reservation.formatDate
import com.allatro.gapp.ui.reservation.formatTime
import logging.AppLog

import kotlin.properties.Delegates

/**
 * The click listeners are nullable vars that can be replaced after construction, and each click is
 * first recorded through analytics with the message text.
 */
class MessagesListAdapter(val font: AllatroFont,
                          var onEditClickListener: ((UserMessageViewModel) -> Unit)? = null,
                          var onMessageClickListener: ((UserMessageViewModel) -> Unit)? = null,
                          var onRatingClickListener: ((UserMessageViewModel) -> Unit)? = null,
                          val analytics: Analytics)
    : RecyclerView.Adapter<MessagesListAdapter.MessageVH>() {

    /**
     * The Boolean is true right after a swipe, while the item is still in messagesItems, and false
     * after undo.
     */
    var onDismissListener: ((UserMessageViewModel, Boolean) -> Unit)? = null

    /**
     * Called from bind only for a message whose isRead is false, and bind sets isRead first, so
     * rebinding the same message does not call it again.
     */
    var onReadListener: ((UserMessageViewModel) -> Unit)? = null

    /**
     * update() replaces the contents in place and removePendingItems() deletes from it, so
     * positions change under the holders.
     */
    private var messagesItems: MutableList<UserMessageViewModel> = mutableListOf()

    val touchListener = MessageTouchListener()

    val touchHelper = ItemTouchHelper(touchListener)

    /**
     * Ids of swiped messages still shown as undo panels. onSwiped empties it before dismiss adds
     * an id.
     */
    val pendingItem: MutableList<String> = mutableListOf()

    /**
     * Fallback icon code for an offer whose iconCode is null.
     */
    private val OFFER_DEFAULT_ICON_CODE = "&#97;"

    private val SERVICE_REQUEST_DEFAULT_ICON_CODE = "&#113;"

    override fun getItemCount(): Int = messagesItems.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        touchHelper.attachToRecyclerView(recyclerView)
        // With no change animation, the notifyItemChanged calls in dismiss and undo swap the row
        // and the undo panel at once instead of cross-fading.
        recyclerView.itemAnimator?.changeDuration = 0

        // Any scroll-state change, including the start of a drag, commits pending dismissals, so
        // undo is no longer possible after scrolling.
        recyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                removePendingItems()
            }
        })
    }

    // Removes the dismissed messages that were not undone.
    private fun removePendingItems() {
        // Each index is searched afresh, so earlier removals are accounted for: with pending rows
        // at 2 and 5, removing 2 leaves the second one found at 4.
        pendingItem.forEach { s ->
            val index = messagesItems.indexOfFirst { it.id == s }
            // -1 when update() already dropped the message; the id is discarded anyway by the
            // clear below.
            if (index != -1) {
                messagesItems.removeAt(index)
                notifyItemRemoved(index)
            }
        }
        pendingItem.clear()
    }

    fun update(newMessagesList: List<UserMessageViewModel>) {
        // The diff must run while messagesItems still holds the old contents, since the callback
        // compares them with the new list.
        val diffResult = DiffUtil.calculateDiff(MessageDiffCallback(messagesItems, newMessagesList))
        messagesItems.clear()
        messagesItems.addAll(newMessagesList)
        // Dispatched after the contents are replaced, so rebinding reads the new items.
        // pendingItem is left as is, so a pending message still present stays an undo panel.
        diffResult.dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_messages, parent, false)
        return MessageVH(view)
    }

    override fun onBindViewHolder(holder: MessageVH, position: Int) {
        holder.bind(position)
    }

    /**
     * Inner so the holder can read messagesItems, pendingItem and the listeners of its adapter.
     */
    inner class MessageVH(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Read by getMovementFlags and set again on every bind: offers and pending rows are never
         * swipeable.
         */
        var isDismissable = false

        /**
         * The swipe direction from onSwiped, or 0 for none; bind resets it to 0 once a row shows
         * its content.
         */
        var direction: Int = 0

        // The message that direction was stored for; another message bound here does not slide.
        private var directionMessageId: String? = null

        init {
            // Listeners are set once per holder, so the message is looked up at click time through
            // adapterPosition; NO_POSITION means the row is being removed or rebound.
            view.findViewById<ImageView>(ViewIds.btn_edit_service_request)!!.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                analytics.trackMessageClick(messagesItems[adapterPosition].text)
                onEditClickListener?.invoke(messagesItems[adapterPosition])
            }

            view.findViewById<Button>(ViewIds.btn_rating)!!.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                analytics.trackMessageClick(messagesItems[adapterPosition].text)
                onRatingClickListener?.invoke(messagesItems[adapterPosition])
            }

            // undo() does its own position check.
            view.findViewById<TextView>(ViewIds.undoBtn)!!.setOnClickListener {
                undo()
            }

            view.findViewById<RelativeLayout>(ViewIds.parentView)!!.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                analytics.trackMessageClick(messagesItems[adapterPosition].text)
                onMessageClickListener?.invoke(messagesItems[adapterPosition])
            }
        }

        fun bind(position: Int) {
            val item = messagesItems[position]

            itemView.findViewById<RelativeLayout>(ViewIds.parentView)!!.isClickable = item.isClickable
            itemView.findViewById<TextView>(ViewIds.text_item_service_request)!!.text = item.text
            if (item is OfferMessage) {
                isDismissable = false
                if (!item.isRead) {
                    item.isRead = true
                    onReadListener?.invoke(item)
                }
                itemView.findViewById<ImageView>(ViewIds.btn_edit_service_request)!!.visibility = View.GONE
                // An offer is not rated: a row that showed a request's rating button shows none now.
                itemView.findViewById<FrameLayout>(ViewIds.btn_rating_container)!!.visibility = View.GONE
                // A null iconCode falls back to the offer default.
                val serviceRequestIconCode = item.iconCode ?: OFFER_DEFAULT_ICON_CODE
                itemView.findViewById<ImageView>(ViewIds.image_service_request_type)!!
                        .setImageDrawable(KeyIconDrawable(itemView.context,
                                serviceRequestIconCode,
                                R.color.affiliate_tabbar_selected_color,
                                typeface = font.typeface))

                // Date and time are joined by one space.
                val serviceRequestTimesamp = "${item.date.formatDate()} ${item.date.formatTime(itemView.context)}"

                itemView.findViewById<TextView>(ViewIds.text_item_service_request_timestamp)!!.text = serviceRequestTimesamp
            } else if (item is ServiceRequestMessage) {
                isDismissable = item.isDismissable()

                // Service requests show the rating button only when isRatingVisible is set.
                itemView.findViewById<FrameLayout>(ViewIds.btn_rating_container)!!.visibility = if (item.isRatingVisible) View.VISIBLE else View.GONE

                if (!item.isRead) {
                    item.isRead = true
                    onReadListener?.invoke(item)
                }

                itemView.findViewById<ImageView>(ViewIds.btn_edit_service_request)!!.visibility = if (item.isEditable) View.VISIBLE else View.GONE
                val serviceRequestIconCode = item.iconCode ?: SERVICE_REQUEST_DEFAULT_ICON_CODE

                itemView.findViewById<ImageView>(ViewIds.image_service_request_type)!!
                        .setImageDrawable(KeyIconDrawable(itemView.context,
                                serviceRequestIconCode,
                                R.color.affiliate_tabbar_unselected_color,
                                typeface = font.typeface))

                val serviceRequestTimesamp = "${item.date.formatDate()} ${item.date.formatTime(itemView.context)}"

                itemView.findViewById<TextView>(ViewIds.text_item_service_request_timestamp)!!.text = serviceRequestTimesamp
            } else {
                AppLog.e("Unknown Message Type!")
            }

            // INVISIBLE keeps the content's space, so the row keeps its height while the undo
            // panel shows. A pending row is not swipeable, so the panel cannot be swiped again.
            if (pendingItem.contains(item.id)) {
                itemView.findViewById<RelativeLayout>(ViewIds.parentView)!!.visibility = View.INVISIBLE
                itemView.findViewById<FrameLayout>(ViewIds.undoDismissContainer)!!.visibility = View.VISIBLE
                isDismissable = false
            } else {
                itemView.findViewById<RelativeLayout>(ViewIds.parentView)!!.visibility = View.VISIBLE
                itemView.findViewById<FrameLayout>(ViewIds.undoDismissContainer)!!.visibility = View.GONE
                // After a swipe to END and an undo, the rebind finds this id, and direction is
                // still END, so the row slides in. Resetting direction stops later rebinds from
                // replaying it, and a different message bound here never matches.
                if (item.id == directionMessageId) startAnimation()
                direction = 0
            }
        }

        // Slides a restored row back in from the side it was swiped to.
        private fun startAnimation() {
            // START and END are positive flags, so 0 skips the animation.
            if (direction > 0) {
                // The screen width is used as the start offset so the row begins fully off screen.
                val wm = itemView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val display = wm.defaultDisplay
                val size = Point()
                display.getSize(size)
                val width = size.x

                var startX = 0
                // Any other direction leaves startX at 0 and the row does not move. With a width
                // of 1080 and END, it slides from 1080 to 0 over 300 ms.
                when (direction) {
                    ItemTouchHelper.END -> {
                        startX = width
                    }
                    ItemTouchHelper.START -> {
                        startX = -width
                    }
                }
                ObjectAnimator.ofFloat(itemView.findViewById<RelativeLayout>(ViewIds.parentView), View.TRANSLATION_X.name, startX.toFloat(), 0f).apply {
                    duration = 300L
                }.start()
            }
        }

        /**
         * Stores the direction and id before notifyItemChanged, because the rebind reads
         * pendingItem to show the undo panel. It reads adapterPosition after onSwiped has removed
         * earlier pending rows, so the position is current.
         */
        fun dismiss(direction: Int) {
            this.direction = direction
            val position = adapterPosition
            val item = messagesItems[position]
            directionMessageId = item.id
            pendingItem.add(item.id)
            notifyItemChanged(position)
            onDismissListener?.invoke(item, true)
        }

        /**
         * Clears every pending id, and the rebind then restores the content and slides it in from
         * the swipe side.
         */
        fun undo() {
            val position = adapterPosition
            if (position == RecyclerView.NO_POSITION) return
            pendingItem.clear()
            notifyItemChanged(position)
            val item = messagesItems[position]
            onDismissListener?.invoke(item, false)
        }
    }

    /**
     * The LEFT/RIGHT flags given here are replaced by getMovementFlags, which returns START/END or
     * nothing per holder.
     */
    inner class MessageTouchListener : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

        /**
         * The callback has no Context when built, so resources load on the first onChildDraw.
         */
        var initiated: Boolean = false

        /**
         * Delegates.notNull throws if read before init() runs.
         */
        var marginBig by Delegates.notNull<Int>()

        var marginSmall by Delegates.notNull<Int>()

        var fontSize by Delegates.notNull<Int>()

        var textWidth by Delegates.notNull<Int>()

        lateinit var backgroundBlue: Drawable

        lateinit var text: String

        private fun init(context: Context) {
            context.resources.apply {
                marginBig = getDimensionPixelSize(R.dimen.margin_8)
                marginSmall = getDimensionPixelSize(R.dimen.margin_6)
                fontSize = getDimensionPixelSize(R.dimen.font_size_18)
                // Distance from the swiped edge to the centre of the label.
                textWidth = getDimensionPixelSize(R.dimen.undo_text_width)
                backgroundBlue = ColorDrawable(getColor(R.color.color_primary))
            }
            text = context.getString(R.string.dismiss)
            initiated = true
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

        /**
         * Committing earlier dismissals first keeps one undo panel at a time.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            removePendingItems()
            (viewHolder as MessageVH).dismiss(direction)
        }

        override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
            val itemView = viewHolder.itemView
            if (!initiated)
                init(itemView.context)
            // The label baseline sits marginSmall below the centre. With top 200 and height 100,
            // centerY is 250.
            val height = itemView.bottom - itemView.top
            val centerY = itemView.top + height / 2
            val p = Paint()
            p.color = Color.WHITE
            p.textSize = fontSize.toFloat()
            p.textAlign = Paint.Align.CENTER

            when {
                // A left swipe exposes the right side. With right at 1080 and dX -300, the strip
                // covers 780 to 1080. A dX of 0 takes the else branch with an empty strip.
                dX < 0 -> {
                    backgroundBlue.setBounds(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)
                    backgroundBlue.draw(c)
                    c.drawText(text, itemView.right.toFloat() - textWidth, centerY.toFloat() + marginSmall, p)
                }
                else -> {
                    backgroundBlue.setBounds(itemView.left, itemView.top, itemView.left + dX.toInt(), itemView.bottom)
                    backgroundBlue.draw(c)
                    c.drawText(text, itemView.left.toFloat() + textWidth, centerY.toFloat() + marginSmall, p)
                }
            }
            // Drawn after the background, so the moved item view covers the strip up to dX.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }

        /**
         * Asked per touch, so a row's swipeability follows its latest bind.
         */
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            return makeMovementFlags(0,
                    if ((viewHolder as MessageVH).isDismissable) ItemTouchHelper.START or ItemTouchHelper.END else 0)
        }

        /**
         * Doubling the default before calling super makes a dismiss by fast fling need twice the
         * speed.
         */
        override fun getSwipeVelocityThreshold(defaultValue: Float): Float = super.getSwipeVelocityThreshold(defaultValue * 2)

        /**
         * Releasing after dragging past a tenth of the row's width counts as a swipe.
         */
        override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float = 0.1f

        /**
         * Drag is disabled, matching onMove always returning false.
         */
        override fun isLongPressDragEnabled() = false

        override fun isItemViewSwipeEnabled(): Boolean = true
    }
}
