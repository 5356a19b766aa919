/*
 * Shows a list of locks as cards. The caller can mark one lock as opened, one as failed and one as
 * animating. Each marker setter stores the item and then calls updateItem, which finds the lock
 * with equals and asks RecyclerView to rebind only that row. When the row is rebound, bind
 * compares the lock against the markers to pick its colours and backgrounds, and opened takes
 * precedence over failed. Clicks reach the constructor's listener only while itemsAreClickable is
 * true. Markers are independent of the list, so they stay set after update even if their lock has
 * gone.
 */
package com.allatro.gapp.ui.key.state

import android.animation.AnimatorSet
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.ui.createKeyRotationAnimation
import com.allatro.gapp.ui.customviews.KeyIconDrawable
import com.allatro.gapp.ui.customviews.AllatroFont
import com.allatro.gapp.ui.key.LockModel
import com.allatro.gapp.ui.key.LockState

internal class LocksAdapter(
        private val context: Context,
        private val allatroFont: AllatroFont,
        private var onItemClickListener: (LockModel) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Passed as the icon code to KeyIconDrawable for every row; only the tint changes between
         * rows.
         */
        private val ALLATRO_ICON_CODE = "42"
    }

    /**
     * Colours are resolved once at construction and kept as ints, so a changed colour resource is
     * only picked up by a new adapter.
     */
    private val openedColor = ContextCompat.getColor(context, R.color.affiliate_affirmative_color)
    private val failedColor = ContextCompat.getColor(context, R.color.affiliate_negative_color)
    private val failedTextColor = ContextCompat.getColor(context, R.color.affiliate_button_text_color)
    private val openedTextColor = ContextCompat.getColor(context, R.color.affiliate_button_text_color)
    private val normalColor = ContextCompat.getColor(context, android.R.color.white)
    private val normalTextColor = ContextCompat.getColor(context, R.color.text_color_hint_black)
    private val disabledTextColor = ContextCompat.getColor(context, R.color.settings_light_grey)

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    private val locksList = ArrayList<LockModel>()

    /**
     * Compared with equals in bind. A lock set as both failed and opened is drawn as opened,
     * because that branch is checked first.
     */
    private var failedItem: LockModel? = null
    private var openedItem: LockModel? = null

    /**
     * Holds the running AnimatorSet so it can be ended when the row rebinds or when
     * stopOpeningAnimation is called; only one set is kept at a time.
     */
    private var animatedItem: LockModel? = null
    private var animation: AnimatorSet? = null

    private var itemsAreClickable = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LockHolder(layoutInflater.inflate(R.layout.item_lock, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as LockHolder).bind(position)
    }

    override fun getItemCount() = locksList.size

    fun update(newLocksList: List<LockModel>) {
        // The diff is taken against the old contents before the list is replaced, and dispatched
        // afterwards, so getItemCount already reports the new size when RecyclerView applies the
        // changes.
        val diffResult = DiffUtil.calculateDiff(LocksDiffCallback(locksList, newLocksList))
        locksList.clear()
        locksList.addAll(newLocksList)

        diffResult.dispatchUpdatesTo(this)
    }

    fun setItemsClickable(clickable: Boolean) {
        itemsAreClickable = clickable
        // Rebinds every row, because each holder reads itemsAreClickable in bind.
        notifyDataSetChanged()
    }

    fun setFailedItem(item: LockModel) {
        failedItem = item
        updateItem(item)
    }

    fun setOpenedItem(item: LockModel) {
        openedItem = item
        updateItem(item)
    }

    /**
     * Clears the marker before notifying so the rebind draws the lock normally; does nothing if no
     * lock was failed.
     */
    fun resetFailedItem() {
        val item = failedItem
        failedItem = null
        item?.let { updateItem(it) }
    }

    fun resetOpenedItem() {
        val item = openedItem
        openedItem = null
        item?.let { updateItem(it) }
    }

    /**
     * The rotation itself is created in bind; if the lock is not in the list, nothing starts.
     */
    fun startOpeningAnimation(item: LockModel) {
        animatedItem = item
        updateItem(item)
    }

    /**
     * end() jumps the key to its final rotation rather than leaving it mid-turn; the row is not
     * rebound here.
     */
    fun stopOpeningAnimation() {
        animatedItem = null
        animation?.end()
        animation = null
    }

    /**
     * indexOf uses LockModel equals; a lock no longer in the list, for example after update
     * removed it, is ignored.
     */
    private fun updateItem(lock: LockModel) {
        val index = locksList.indexOf(lock)
        if (index >= 0) {
            notifyItemChanged(index)
        }
    }

    private inner class LockHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * findViewById returns null when item_lock has no view with that id, hence the nullable
         * fields and safe calls below.
         */
        private val nameTv: TextView? = itemView.findViewById(R.id.nameTv)
        private val keyIv: ImageView? = itemView.findViewById(R.id.keyIv)
        private val keyBackgroundView: View? = itemView.findViewById(R.id.keyBackgroundView)
        private val containerView: View? = itemView.findViewById(R.id.containerView)
        private val cardView: CardView? = itemView.findViewById(R.id.cardView)
        private val alertIv: ImageView? = itemView.findViewById(R.id.alertIv)

        init {
            // adapterPosition can be NO_POSITION when a click lands after the row was removed but
            // before layout; such clicks are dropped.
            containerView?.setOnClickListener { if (itemsAreClickable && adapterPosition != RecyclerView.NO_POSITION) onItemClickListener(locksList[adapterPosition]) }
        }

        fun bind(position: Int) {
            val lock = locksList[position]

            containerView?.isClickable = itemsAreClickable
            nameTv?.text = lock.name
            // Reset on every bind because holders are recycled and a NOT_ACTIVATED row may have
            // left the alert visible.
            alertIv?.visibility = View.GONE
            val colorRes: Int
            // A null marker never equals a lock, so with no markers set every row takes the else
            // branch and is styled by its state.
            when (lock) {
                openedItem -> {
                    cardView?.setCardBackgroundColor(openedColor)
                    nameTv?.setTextColor(openedTextColor)
                    keyBackgroundView?.setBackgroundResource(R.drawable.bg_key_white_button)
                    colorRes = R.color.text_color_hint_black
                }
                failedItem -> {
                    cardView?.setCardBackgroundColor(failedColor)
                    nameTv?.setTextColor(failedTextColor)
                    keyBackgroundView?.setBackgroundResource(R.drawable.bg_key_white_button)
                    colorRes = R.color.text_color_hint_black
                }
                else -> {
                    cardView?.setCardBackgroundColor(normalColor)
                    when (lock.state) {
                        LockState.IN_RANGE -> {
                            nameTv?.setTextColor(normalTextColor)
                            alertIv?.visibility = View.GONE
                            keyBackgroundView?.setBackgroundResource(R.drawable.bg_key_button)
                        }
                        LockState.NOT_IN_RANGE -> {
                            nameTv?.setTextColor(disabledTextColor)
                            alertIv?.visibility = View.GONE
                            keyBackgroundView?.setBackgroundResource(R.drawable.bg_key_gray_button)
                        }
                        LockState.NOT_ACTIVATED -> {
                            nameTv?.setTextColor(disabledTextColor)
                            alertIv?.visibility = View.VISIBLE
                            keyBackgroundView?.setBackgroundResource(R.drawable.bg_key_gray_button)
                        }
                    }
                    // Key tint: highlighted rows use text_color_hint_black, all other rows use
                    // affiliate_button_text_color whatever their state.
                    colorRes = R.color.affiliate_button_text_color
                }
            }

            val drawable = KeyIconDrawable(context, ALLATRO_ICON_CODE, colorRes, typeface = allatroFont.typeface)
            keyIv?.let {
                it.setImageDrawable(drawable)

                // Rebinding the animated row ends the previous set and starts a fresh rotation on
                // this holder's key view.
                if (lock == animatedItem) {
                    animation?.end()
                    val keyRotationAnimator = createKeyRotationAnimation(it)
                    animation = AnimatorSet()
                    animation?.play(keyRotationAnimator)
                    animation?.start()
                }
            }
        }
    }
}
