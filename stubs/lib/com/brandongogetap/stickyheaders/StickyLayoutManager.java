// Stand-in for the sticky-headers library (com.brandongogetap.stickyheaders, not served by a
// registry): a vertical list; while the header of the section at the top is still laid out it is kept
// at the top edge, drawn above the items, and pushed up by the next header.
package com.brandongogetap.stickyheaders;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brandongogetap.stickyheaders.exposed.StickyHeader;
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;

import java.util.List;

public class StickyLayoutManager extends LinearLayoutManager {
  private final StickyHeaderHandler handler;

  public StickyLayoutManager(Context context, StickyHeaderHandler handler) {
    super(context, VERTICAL, false);
    this.handler = handler;
  }

  @Override
  public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    super.onLayoutChildren(recycler, state);
    pinHeader();
  }

  @Override
  public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
    int scrolled = super.scrollVerticallyBy(dy, recycler, state);
    pinHeader();
    return scrolled;
  }

  /** Moves the attached header of the top section down to the top edge, above the next header. */
  private void pinHeader() {
    List<?> data = handler.getAdapterData();
    View pinned = null;
    View next = null;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      child.setTranslationY(0);
      child.setTranslationZ(0);
      int position = getPosition(child);
      if (position >= 0 && position < data.size() && data.get(position) instanceof StickyHeader) {
        if (child.getTop() <= getPaddingTop()) {
          pinned = child;
        } else if (next == null) {
          next = child;
        }
      }
    }
    if (pinned != null) {
      float y = getPaddingTop() - pinned.getTop();
      if (next != null) {
        y = Math.min(y, next.getTop() - pinned.getBottom());
      }
      pinned.setTranslationY(y);
      pinned.setTranslationZ(1);
    }
  }
}
