package com.allatro.gapp.ui.key.state

import androidx.recyclerview.widget.DiffUtil
import com.allatro.gapp.ui.key.LockModel

/** A lock is the same item by name; its contents changed when its state or device did. */
internal class LocksDiffCallback(private val oldLocks: List<LockModel>, private val newLocks: List<LockModel>) : DiffUtil.Callback() {
    override fun getOldListSize() = oldLocks.size
    override fun getNewListSize() = newLocks.size
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldLocks[oldItemPosition].name == newLocks[newItemPosition].name
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldLocks[oldItemPosition] == newLocks[newItemPosition]
}
