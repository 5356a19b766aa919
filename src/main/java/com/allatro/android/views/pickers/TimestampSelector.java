/*
 * Scrolls time slots horizontally through a fixed selection frame, snaps the nearest item into it
 * and reports the settled adapter position to a SelectionListener. The internal ScrollListener
 * drives this. On every scroll it refades the children and repositions the day captions. When
 * scrolling stops it snaps, suppressing layout requests through canLayout until the item is
 * aligned, and then onItemActivated highlights the item and notifies. CaptionDecoration draws the
 * frame dividers and up to two day labels above the items, and an adapter observer re-lays those
 * labels on data changes. The frame edges come from the PickerLayoutManager's start and end
 * offsets.
 */
package com.allatro.android.views.pickers;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.allatro.android.data.time.TimeSlot;
import com.allatro.pickers.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

abstract class TimestampSelector extends RecyclerView {
  private static final Interpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
  /**
   * Both formats use the default locale at construction time, and dateFormat asks the platform for
   * that locale's best month-and-day pattern.
   */
  private final SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
  private final SimpleDateFormat dateFormat =
      new SimpleDateFormat(
          DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMM d"), Locale.getDefault());
  private boolean canLayout = true;
  /**
   * Shared by dayOfYear and formatLabel; each use sets its time first, because the other
   * overwrites it.
   */
  private final Calendar calendar = Calendar.getInstance();
  private final RecyclerView.AdapterDataObserver adapterObserver =
      new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
          captionDecoration.layoutLabels();
        }
      };
  /**
   * Last adapter position passed to the listener, or -1. It suppresses repeat notifications for
   * the same position and is kept across state saving.
   */
  private int lastNotifiedPosition = -1;
  private int minHeight;
  private TimestampSelector.SelectionListener selectionListener;
  /**
   * Receives callbacks forwarded by ScrollListener, because setOnScrollListener is overridden to
   * store the listener here rather than replace the internal one.
   */
  RecyclerView.OnScrollListener externalScrollListener;
  private TimestampSelector.CaptionDecoration captionDecoration;
  private boolean useMagnification;
  private Date selectedTime;
  private ScrollListener scrollListener;

  public TimestampSelector(Context context) {
    super(context);
    setAdapter(createAdapter(false));
    initialize();
  }

  public TimestampSelector(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The styled attributes supply the size variant and minHeight, and the array is recycled
    // before initialize runs.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimestampSelector);
    setAdapter(createAdapter(a.getBoolean(R.styleable.TimestampSelector_smaller, false)));
    minHeight = a.getDimensionPixelSize(R.styleable.TimestampSelector_android_minHeight, 0);
    a.recycle();
    initialize();
  }

  private void initialize() {
    setLayoutManager(new PickerLayoutManager(this));
    captionDecoration = new TimestampSelector.CaptionDecoration();
    addItemDecoration(captionDecoration);
    scrollListener = createScrollListener();
    // Registered through super, so the override below, which only stores an external listener,
    // cannot displace it.
    super.setOnScrollListener(scrollListener);
  }

  void setCanLayout(boolean canLayout) {
    this.canLayout = canLayout;
  }

  boolean isCanLayout() {
    return canLayout;
  }

  // Layout requests are suppressed while a snap scroll is in progress.
  @Override
  public void requestLayout() {
    if (canLayout) super.requestLayout();
  }

  final void setSmaller(boolean smaller) {
    // The default createAdapter returns an adapter with no times and no header, so the data must
    // be set again after this call.
    setAdapter(createAdapter(smaller));
  }

  protected TimestampAdapter createAdapter(boolean smaller) {
    return new TimestampAdapter(smaller);
  }

  public int getMinHeight() {
    return minHeight;
  }

  public void setSelectionListener(TimestampSelector.SelectionListener selectionListener) {
    this.selectionListener = selectionListener;
    // Reset so that the new listener hears about the next selection even if it equals the one
    // already reported.
    lastNotifiedPosition = -1;
  }

  public void setUseMagnification(boolean useMagnification) {
    this.useMagnification = useMagnification;
  }

  public boolean isUseMagnification() {
    return useMagnification;
  }

  @Override
  public void setOnScrollListener(RecyclerView.OnScrollListener l) {
    externalScrollListener = l;
  }

  public void setCaptionsVisible(boolean visible) {
    if (captionDecoration.captionsVisible != visible) {
      captionDecoration.captionsVisible = visible;
      captionDecoration.layoutLabels();
      invalidate();
    }
  }

  public void setSelectedTime(Date time) {
    selectedTime = time;
    int pos = getAdapter().indexOfTime(time);
    // The time is kept even when no position is found, so getSelectedTime can return it before
    // anything is laid out.
    if (pos != -1) setSelectedPosition(pos);
  }

  public void setSelectedPosition(int pos) {
    scrollToPosition(pos);
  }

  public int getSelectedPosition() {
    // -1 while nothing is laid out, or while no attached child is selectable.
    if (getChildCount() == 0) return -1;

    PickerLayoutManager manager = getLayoutManager();
    int center = manager.findCenterChildIndex();
    return center == -1 ? -1 : manager.getPosition(getChildAt(center));
  }

  public TimeSlot getSelectedTime() {
    int pos = getSelectedPosition();
    if (pos == -1) {
      // Before layout, the stored time is returned wrapped in a TimeSlot, or null if none was set.
      return selectedTime != null ? TimeSlot.from(selectedTime) : null;
    }
    return getAdapter().getItem(pos);
  }

  @Override
  public void setAdapter(RecyclerView.Adapter adapter) {
    TimestampAdapter oldAdapter = getAdapter();
    // The observer moves with the adapter, so only the current adapter's data changes re-lay the
    // captions.
    if (oldAdapter != null) oldAdapter.unregisterAdapterDataObserver(adapterObserver);

    if (adapter != null) adapter.registerAdapterDataObserver(adapterObserver);

    super.setAdapter(adapter);
  }

  @Override
  public TimestampAdapter getAdapter() {
    return (TimestampAdapter) super.getAdapter();
  }

  @Override
  public PickerLayoutManager getLayoutManager() {
    return (PickerLayoutManager) super.getLayoutManager();
  }

  protected ScrollListener createScrollListener() {
    return new ScrollListener();
  }

  protected int getItemInset() {
    return captionDecoration.strokeWidth / 2;
  }

  protected int getEdgeItemsInset() {
    int width = getLayoutManager().getItemSize();
    // Lets the first and last items reach the centre. A 1080-pixel view with 200-pixel items gives
    // 540 - 100 = 440.
    return getWidth() / 2 - width / 2;
  }

  protected void onItemActivated(int index, View view, boolean isSmoothScrolling) {
    // Afterwards only this child can be activated, and it is activated only when isSmoothScrolling
    // is true. With magnification it is shown at full scale, otherwise at 0.8.
    clearActivatedStates();

    view.setActivated(isSmoothScrolling);
    if (useMagnification) {
      setItemScale(view, isSmoothScrolling ? 1f : .8f);
    }

    // onLayout sets focusedIndex temporarily so that this call skips the listener.
    // lastNotifiedPosition drops repeats of the same position.
    if (selectionListener != null && scrollListener.focusedIndex == -1) {
      int p = getLayoutManager().getPosition(view);
      if (lastNotifiedPosition != p) {
        lastNotifiedPosition = p;
        selectionListener.onItemSelected(p);
      }
    }
  }

  protected static void setItemScale(View view, float scale) {
    // A TimeView scales its text instead of the whole view.
    if (view instanceof TimeView) {
      ((TimeView) view).setTextSizeScale(scale);
    } else {
      view.setScaleX(scale);
      view.setScaleY(scale);
    }
  }

  protected int getChildLeft(int index) {
    return getChildAt(index).getLeft();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    captionDecoration.layoutLabels();
    if (getChildCount() > 0) {
      int center = getLayoutManager().findCenterChildIndex();
      // As in the layout manager, the first child stands in when no attached child is selectable.
      View view = getChildAt(center == -1 ? 0 : center);

      // Setting focusedIndex to the laid-out position lets onItemActivated highlight the item
      // without notifying the listener. The old value is restored afterwards.
      int f = scrollListener.focusedIndex;
      scrollListener.focusedIndex = getLayoutManager().getPosition(view);
      onItemActivated(center, view, true);
      scrollListener.focusedIndex = f;

      updateChildAlphas();
    }
  }

  void clearActivatedStates() {
    int count = getChildCount();
    for (int i = 0; i < count; i++) {
      getChildAt(i).setActivated(false);
    }
  }

  void updateChildAlphas() {
    int count = getChildCount();
    PickerLayoutManager layoutManager = getLayoutManager();
    int start = layoutManager.getStartOffset();
    int end = layoutManager.getEndOffset();
    int middle = getWidth() / 2;
    // The fade runs over the distance from the frame start to the view centre, less the inset.
    float baseline = middle - start - getItemInset();
    int inset = getItemInset();
    boolean useScale = this.useMagnification;
    for (int i = 0; i < count; ++i) {
      View view = getChildAt(i);

      int viewStart = view.getLeft();
      int viewEnd = view.getRight();

      if (viewStart >= start && viewEnd <= end) {
        view.setAlpha(1);
        if (useScale) {
          setItemScale(view, 1);
        }
        continue;
      }

      // Children outside the selection frame fade out with their distance from it.
      int distance = middle >= (viewStart + viewEnd) / 2
          ? Math.abs(start - viewStart)
          : Math.abs(end - viewEnd);

      distance = Math.max(distance - inset, 0);

      // Example with middle 540, start 480 and inset 2, so baseline is 58. A child starting at 451
      // has distance 29 - 2 = 27, and 1 - 27/58 ≈ 0.53 accelerates to about 0.29, giving alpha ≈
      // 0.46 and scale ≈ 0.86. Any distance of 58 or more gives alpha 0.25 and scale 0.8.
      float interpolation = ACCELERATE_INTERPOLATOR.getInterpolation(1f - Math.min(distance / baseline, 1f));
      float alpha = interpolation * .75f;
      alpha += .25f;

      view.setAlpha(alpha);
      if (useScale) {
        setItemScale(view, interpolation * (1f - .8f) + .8f);
      }
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent e) {
    // A touch drops any pending focus, so the next snap targets the centred child and a drag's
    // result is reported.
    scrollListener.focusedIndex = -1;
    return super.onTouchEvent(e);
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    // Only the last notified position is saved, so after a restore the same position is not
    // reported again.
    return new TimestampSelector.SavedState(super.onSaveInstanceState(), lastNotifiedPosition);
  }

  @Override
  protected void onRestoreInstanceState(Parcelable o) {
    TimestampSelector.SavedState savedState = (TimestampSelector.SavedState) o;
    super.onRestoreInstanceState(savedState.getSuperState());
    lastNotifiedPosition = savedState.selectedPosition;
  }

  int dayOfYear(TimeSlot time) {
    calendar.setTime(time.getTime());
    // Only the day of year is compared, so the same day in different years counts as equal.
    return calendar.get(Calendar.DAY_OF_YEAR);
  }

  protected void onDrawOverlay(Canvas canvas) {
  }

  protected boolean isValidPosition(int startPosition, int count) {
    // The default used by layoutLabels accepts any day change among the visible children and
    // ignores count.
    return startPosition != -1;
  }

  private class CaptionDecoration extends RecyclerView.ItemDecoration {
    private final Paint dividerPaint = new Paint();
    private final Paint captionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final CaptionLabel startLabel = new CaptionLabel();
    private final CaptionLabel endLabel = new CaptionLabel();
    private final int captionPadding;
    private final int captionHeight;
    final int strokeWidth;
    boolean captionsVisible;

    public CaptionDecoration() {
      Resources res = getResources();
      // Two density-independent pixels, truncated to whole pixels.
      strokeWidth = (int) (res.getDisplayMetrics().density * 2);
      dividerPaint.setColor(res.getColor(R.color.pickers_divider));
      dividerPaint.setStrokeWidth(strokeWidth);
      captionPadding = res.getDimensionPixelOffset(R.dimen.pickers_day_caption_padding);
      captionPaint.setTextSize(res.getDimensionPixelSize(R.dimen.pickers_day_caption_size));
      captionPaint.setTextAlign(Paint.Align.CENTER);
      captionPaint.setColor(res.getColor(R.color.pickers_day_captions));
      // Height of the caption band above the dividers: the caption padding plus the font's
      // descent.
      captionHeight = captionPadding + (int) captionPaint.getFontMetrics().descent;
    }

    private void refreshLabels() {
      startLabel.refresh();
      endLabel.refresh();
    }

    private int stickyOffset(PickerLayoutManager layoutManager, TimestampAdapter a) {
      View first = getChildAt(0);
      // Only an immediate first item, such as the adapter's header, pushes the start label right.
      if (!a.getItem(layoutManager.getPosition(first)).isImmediate()) {
        return 0;
      }
      int width = layoutManager.getEndOffset() - layoutManager.getStartOffset();
      int start = first.getLeft();
      // With a frame from 480 to 600 and the header's left edge at 480, the offset is 120. At 400
      // it is 40, and further left it turns negative, which layoutLabels clamps to 0.
      return start + width - layoutManager.getStartOffset();
    }

    void layoutLabels() {
      if (!captionsVisible) return;

      startLabel.offset = 0;
      // MAX_VALUE keeps the end label undrawn unless a day change places it.
      endLabel.offset = Integer.MAX_VALUE;

      int count = getChildCount();
      if (count == 0) return;

      PickerLayoutManager layoutManager = getLayoutManager();
      TimestampAdapter adapter = getAdapter();

      int stickyOffset = Math.max(stickyOffset(layoutManager, adapter), 0);
      startLabel.offset = stickyOffset;

      // Index of the first visible child that falls on a different day than the first one.
      int index = -1;
      int dayKey = -1;
      for (int i = 0; i < count; ++i) {
        int position = layoutManager.getPosition(getChildAt(i));
        int day = dayOfYear(adapter.getItem(position));
        if (dayKey == -1) {
          dayKey = day;
        } else if (dayKey != day) {
          index = i;
          break;
        }
      }
      // Without a day change, the start label names the first visible child's day and the end
      // label is cleared through position -1.
      if (!isValidPosition(index, count)) {
        startLabel.position = layoutManager.getPosition(getChildAt(0));
        endLabel.position = -1;
        invalidate();
        return;
      }

      // With the default check, index is at least 1 because child 0 only sets dayKey, so index - 1
      // is a valid child.
      startLabel.position = layoutManager.getPosition(getChildAt(index - 1));
      endLabel.position = layoutManager.getPosition(getChildAt(index));

      int endLabelLeft = getChildLeft(index);
      // The start label shifts left as the earlier day's last item passes the frame start. The end
      // label follows the new day's first item until that item reaches the frame start, then stays
      // at 0. Offsets are added to the view's horizontal centre when drawn.
      startLabel.offset = stickyOffset + Math.min(getChildAt(index - 1).getLeft() - layoutManager.getStartOffset(), 0);
      endLabel.offset = Math.max(endLabelLeft - layoutManager.getStartOffset(), 0);
      // If the start label would run into the end label, it is moved to MIN_VALUE, which drawLabel
      // never draws.
      if (startLabel.offset >= endLabel.offset - endLabel.measureWidth(captionPaint)) {
        startLabel.offset = Integer.MIN_VALUE;
      }

      invalidate();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State s) {
      if (parent.getChildCount() == 0) return;

      PickerLayoutManager layoutManager = ((TimestampSelector) parent).getLayoutManager();

      // The dividers sit one stroke outside the frame and start below the caption band while
      // captions show.
      int left = layoutManager.getStartOffset() - strokeWidth;
      int right = layoutManager.getEndOffset() + strokeWidth;

      int top = parent.getPaddingTop();
      if (captionsVisible) top += captionHeight;
      int bottom = parent.getHeight() - parent.getPaddingBottom();
      c.drawLine(left, top, left, bottom, dividerPaint);
      c.drawLine(right, top, right, bottom, dividerPaint);

      if (captionsVisible) {
        refreshLabels();
        drawLabel(c, startLabel.offset, startLabel.text, startLabel.measureWidth(captionPaint));
        drawLabel(c, endLabel.offset, endLabel.text, endLabel.measureWidth(captionPaint));
      }

      onDrawOverlay(c);
    }

    private void drawLabel(Canvas c, int offset, String text, float width) {
      int middle = getWidth() / 2;
      // Skipped when the centred text lies wholly outside the view: with middle 540 and width 100,
      // an offset of 600 gives 550 > 540.
      if (Math.abs(offset) - width / 2 > middle) return;

      c.drawText(text, middle + offset, captionPadding, captionPaint);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      int position = getLayoutManager().getPosition(view);

      outRect.left = getItemInset();
      outRect.right = getItemInset();

      RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
      if (position == 0) {
        // The first item gets the edge inset on the left and the last item on the right, so either
        // can scroll to the centre. A lone item gets it on the left only.
        outRect.left = getEdgeItemsInset();
      } else if (position == layoutManager.getItemCount() - 1) {
        outRect.right = getEdgeItemsInset();
      }

      if (position == 0 && getAdapter().getItem(0).isImmediate()) {
        outRect.top = getResources().getDimensionPixelOffset(R.dimen.pickers_now_top_offset);
      }
    }
  }

  private class CaptionLabel {
    private int lastPosition = -1;
    /**
     * A width of -1 means it must be measured again; it is reset only when the text changes.
     */
    private float textWidth = -1;

    String text = "";
    int position;
    int offset;

    void refresh() {
      // Text is reformatted only when the position changes, so the label tracks positions rather
      // than data.
      if (lastPosition != position) {
        lastPosition = position;
        if (position == -1) {
          text = "";
          textWidth = -1;
        } else {
          String newText = formatLabel(getAdapter().getItem(position));
          if (!newText.equals(text)) {
            text = newText;
            textWidth = -1;
          }
        }
      }
    }

    float measureWidth(Paint paint) {
      if (textWidth == -1) {
        textWidth = paint.measureText(text);
      }
      return textWidth;
    }

    private String formatLabel(TimeSlot t) {
      Resources res = getResources();

      if (t.isToday()) {
        return res.getString(R.string.pickers_today);
      }

      long twentyFourHoursInMillis = System.currentTimeMillis();
      Date date = t.getTime();

      // Today's and tomorrow's days of year come from the current time, and the shared calendar is
      // then reused for the slot's date.
      calendar.setTimeInMillis(twentyFourHoursInMillis);
      int today = calendar.get(Calendar.DAY_OF_YEAR);

      calendar.add(Calendar.DAY_OF_YEAR, 1);
      int tomorrow = calendar.get(Calendar.DAY_OF_YEAR);

      calendar.setTime(date);
      int day = calendar.get(Calendar.DAY_OF_YEAR);

      if (day == tomorrow) {
        return res.getString(R.string.pickers_tomorrow);
      }

      int diff = day - today;
      // A negative difference is taken to cross the year end. Today on day 360 and a slot on day 3
      // gives -357 + 365 = 8, so the date format is used. A difference under 7 shows the weekday
      // name.
      if (diff < 0) diff += 365;

      return (diff < 7 ? dayNameFormat : dateFormat).format(date);
    }
  }

  protected class ScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Adapter position the next snap must reach, or -1 to snap to the centred child.
     */
    private int focusedIndex = -1;
    private boolean scrolling;
    /**
     * True while a snap's smooth scroll runs, so that its start does not clear the highlight.
     */
    private boolean snapping;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      if (externalScrollListener != null) {
        externalScrollListener.onScrollStateChanged(recyclerView, newState);
      }

      boolean wasScrolling = scrolling;
      boolean scrollingNow = newState != SCROLL_STATE_IDLE;
      scrolling = scrollingNow;
      // Stopping triggers a snap, and a scroll that starts outside a snap clears the highlight.
      if (wasScrolling && !scrollingNow) {
        snapToFocus();
      } else if (!wasScrolling && scrollingNow && !snapping) {
        clearActivatedStates();
      }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      updateChildAlphas();
      captionDecoration.layoutLabels();
      if (externalScrollListener != null) {
        externalScrollListener.onScrolled(recyclerView, dx, dy);
      }
    }

    void snapToFocus() {
      View toSnapTo;
      int index;
      PickerLayoutManager layoutManager = getLayoutManager();
      if (focusedIndex == -1) {
        index = layoutManager.findCenterChildIndex();
        toSnapTo = index != -1 ? getChildAt(index) : null;
      } else {
        toSnapTo = layoutManager.findViewByPosition(focusedIndex);
        index = indexOfChild(toSnapTo);
      }

      if (toSnapTo == null) return;

      setCanLayout(false);
      // A misaligned item is scrolled to with layout suppressed. The scroll's own return to idle
      // calls this again, and once the item sits at the frame start, layout is re-enabled and the
      // item is activated.
      if (toSnapTo.getLeft() - layoutManager.getStartOffset() != 0) {
        snapping = true;
        int p = layoutManager.getPosition(toSnapTo);
        smoothScrollToPosition(p);
      } else {
        setCanLayout(true);
        onItemActivated(index, toSnapTo, true);
        snapping = false;
      }
    }
  }

  public static class SavedState extends BaseSavedState {
    final int selectedPosition;

    SavedState(Parcel in) {
      super(in);
      // Fields are read in the order writeToParcel writes them.
      selectedPosition = in.readInt();
    }

    SavedState(Parcelable superState, int selectedPosition) {
      super(superState);
      this.selectedPosition = selectedPosition;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);
      out.writeInt(selectedPosition);
    }

    public static final Parcelable.Creator<TimestampSelector.SavedState> CREATOR =
        new Creator<TimestampSelector.SavedState>() {
          @Override
          public TimestampSelector.SavedState createFromParcel(Parcel source) {
            return new TimestampSelector.SavedState(source);
          }

          @Override
          public TimestampSelector.SavedState[] newArray(int size) {
            return new TimestampSelector.SavedState[size];
          }
        };
  }

  public interface SelectionListener {
    /**
     * Receives the adapter position, which counts the header when one is shown.
     */
    void onItemSelected(int index);
  }
}
