package com.allatro.android.views.pickers;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.allatro.resources.ResourceIds;

/**
 * Item adapter for DashTimePicker whose text items are widened by the picker's inset on both
 * sides.
 */
class TimePickerAdapter extends TimestampAdapter {

    TimePickerAdapter(boolean isPastAllowed) {
        super(isPastAllowed);
    }

    @Override
    public TimestampViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public TimestampViewHolder createItemView(ViewGroup parent, int viewType) {
        TimestampViewHolder holder = super.createItemView(parent, viewType);

        if (viewType == ResourceIds.ViewIds.pickers_ts_view_type_text_view) {
            // The parent must be a DashTimePicker for this cast to succeed.
            DashTimePicker picker = ((DashTimePicker) parent);
            // The width becomes twice the inset plus twice the preset width: an inset of 26 and a
            // width of 40 give 132.
            int childWidth = 2 * picker.getItemInset() + 2 * holder.textView.getLayoutParams().width;

            holder.textView.getLayoutParams().width = childWidth;
        }

        return holder;
    }
}
