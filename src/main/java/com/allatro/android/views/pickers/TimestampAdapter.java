/*
 * Supplies a horizontal time picker with an optional text header at position 0, followed by one
 * item per TimeSlot given to setTimes. While a header is shown, every position above 0 reads
 * times[position - 1], so position 3 reads times[2]. Without a header, positions read times
 * directly. The methods that take positions, and getItemCount, all account for this shift. Each
 * created view shares one click listener that scrolls the parent TimestampSelector to the tapped
 * item.
 */
package com.allatro.android.views.pickers;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allatro.android.data.time.TimeSlot;
import com.allatro.pickers.R;

import java.util.Date;

class TimestampAdapter extends RecyclerView.Adapter<TimestampAdapter.TimestampViewHolder> {
  /**
   * The cast assumes every item view's parent is a TimestampSelector. Tapping the already selected
   * item does nothing, and any other item is scrolled smoothly into the selection.
   */
  private final static View.OnClickListener CLICK_LISTENER = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      TimestampSelector selector = (TimestampSelector) view.getParent();
      int position = selector.getLayoutManager().getPosition(view);
      if (position != selector.getSelectedPosition()) {
        selector.smoothScrollToPosition(position);
      }
    }
  };

  private CharSequence headerText = "";
  private boolean hasHeader;

  private TimeSlot[] times;
  private final boolean smaller;

  TimestampAdapter(boolean smaller) {
    this.smaller = smaller;
  }

  public void setHeaderText(CharSequence headerText) {
    // A null header is compared as an empty string, so clearing an empty header causes no rebind.
    // A header exists only while the text is non-empty.
    if (!(headerText == null ? "" : headerText).equals(this.headerText)) {
      this.headerText = headerText;
      hasHeader = !TextUtils.isEmpty(this.headerText);
      notifyDataSetChanged();
    }
  }

  public void setTimes(TimeSlot[] times) {
    this.times = times;
    notifyDataSetChanged();
  }

  @Override
  public int getItemViewType(int position) {
    return hasHeader && position == 0
        ? R.id.pickers_ts_view_type_text_view
        : R.id.pickers_ts_view_type_time_view;
  }

  @Override
  public TimestampViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createItemView(parent, viewType);
  }

  public TimestampViewHolder createItemView(ViewGroup parent, int viewType) {
    int layoutId = viewType == R.id.pickers_ts_view_type_text_view
        ? R.layout.pickers_item_text_view
        : (smaller ? R.layout.pickers_item_time_view_smaller : R.layout.pickers_item_time_view);
    View view
        = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    view.setOnClickListener(CLICK_LISTENER);
    return new TimestampViewHolder(view);
  }

  @Override
  public void onBindViewHolder(TimestampViewHolder view, int position) {
    // Exactly one of textView and timeView is set, and that decides the branch. Activated is reset
    // because a recycled view may still carry the selector's highlight.
    if (view.textView != null) {
      if (position != 0) {
        throw new IllegalStateException("Text view is expected at position 0 only");
      }
      view.textView.setActivated(false);
      view.textView.setText(headerText);
    } else {
      TimeView timeView = view.timeView;
      timeView.setActivated(false);

      if (position == 0 && hasHeader) {
        throw new IllegalStateException("Text view should have been used");
      }

      timeView.setNow(false);
      timeView.setTime(times[hasHeader ? (position - 1) : position].getTime());
    }
  }

  public boolean isSelectable(int position) {
    if (hasHeader) {
      // The header always counts as selectable, and positions past the end of times never do.
      if (position == 0) return true; else position--;
    }
    if (position >= times.length) return false;
    return times[position].isSelectable();
  }

  public TimeSlot getItem(int position) {
    if (!hasHeader) {
      return times[position];
    }
    // The header is returned as an immediate slot whose line breaks become spaces.
    return position == 0
        ? TimeSlot.immediate(headerText.toString().replaceAll("\\n", " "))
        : times[position - 1];
  }

  public int indexOfTime(Date time) {
    int i = 0;
    // For ascending times the loop stops at the first slot later than time and steps back one,
    // giving the last slot not after it. For example, 9:00, 9:30 and 10:00 with 9:40 stops at i =
    // 2 and gives 1, and with 8:00 it stops at 0.
    for (; i < times.length; i++) {
      if (!times[i].getTime().after(time)
          || i < times.length - 1 && !times[i + 1].getTime().after(time)) {
        continue;
      }
      if (i != 0) i--;
      break;
    }
    // No match found: fall back to the last time.
    if (i == times.length) i = times.length - 1;
    // An empty array leaves i at -1, which setSelectedTime treats as no match when there is no
    // header.
    return hasHeader ? i + 1 : i;
  }

  @Override
  public int getItemCount() {
    int count = times != null ? times.length : 0;
    return hasHeader ? count + 1 : count;
  }

  final static class TimestampViewHolder extends RecyclerView.ViewHolder {
    final TimeView timeView;
    final TextView textView;

    public TimestampViewHolder(View itemView) {
      super(itemView);
      if (itemView instanceof TimeView) {
        this.timeView = (TimeView) itemView;
        textView = null;
      } else {
        timeView = null;
        textView = (TextView) itemView;
      }
    }
  }
}
