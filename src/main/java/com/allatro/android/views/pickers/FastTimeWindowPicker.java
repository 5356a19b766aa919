/*
 * Combines an hour picker and a window picker, both found in an inflated layout, into one time
 * chooser. setTimeRange picks one of two modes from the minimum interval of the range. In the
 * first mode the hour picker is hidden and the window picker lists every slot. In the second, each
 * hour selection calls updateSelection, which refills the window picker with that day's slots and
 * chooses one. setTimeRange must run after onFinishInflate, and the getters read the range it
 * stores. The view saves and restores its children's state inside its own SavedState, and it
 * reapplies a restored window position once the hour picker lands on the same position again.
 */
package com.allatro.android.views.pickers;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;
import androidx.recyclerview.widget.RecyclerView;

import com.allatro.android.data.time.OperationsHours;
import com.allatro.android.data.time.TimeSlot;
import com.allatro.resources.ResourceIds;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * A view combining an hour picker with a time window picker showing the slots of the selected hour.
 */
public class FastTimeWindowPicker extends LinearLayout {
    /**
     * Shared zero-length array given to the window adapter when the immediate slot is chosen, so
     * no new array is made on each update.
     */
    private static final TimeSlot[] EMPTY_TIMES = new TimeSlot[0];

    /**
     * Both pickers stay null until onFinishInflate; setTimeRange throws if either is still
     * missing.
     */
    private HourPicker hourPicker;
    private TimeWindowPicker windowPicker;

    /**
     * Stored by setTimeRange and read by getSelectedTime and updateSelection, so those need a
     * prior setTimeRange call.
     */
    private OperationsHours timeRange;

    private int lastPosition = -1; // last selected hour picker position, used to detect a repeated selection
    /**
     * Time requested while the hour picker is visible; it is applied to the window picker only
     * when updateSelection next runs with a non-empty slot list.
     */
    private Date pendingTime;
    /**
     * Holds the window position restored from saved state. It is reapplied when the hour picker
     * lands on the same position again, and it is cleared after the next selection update.
     */
    private int pendingPosition = -1;

    /**
     * Inflating with attachToRoot true adds the layout's views as direct children, and enabling
     * the drawing order makes getChildDrawingOrder take effect.
     */
    public FastTimeWindowPicker(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.pickers_fast_time_window_picker,
                                                  this, true);
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Same setup as the one-argument constructor, with attrs passed on to LinearLayout.
     */
    public FastTimeWindowPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.pickers_fast_time_window_picker,
                                                  this, true);
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Same setup again, also passing the default style.
     */
    public FastTimeWindowPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.pickers_fast_time_window_picker,
                                                  this, true);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children only exist once inflation has finished, which is why they are looked up
        // here and not in the constructors.
        hourPicker = findViewById(ResourceIds.ViewIds.pickers_hour_picker);
        windowPicker = findViewById(ResourceIds.ViewIds.pickers_window_picker);

        hourPicker.setCaptionsVisible(true);
        hourPicker.setUseMagnification(true);
        hourPicker.setSmaller(false);
        windowPicker.setUseMagnification(true);
    }

    /**
     * In two-picker mode only the hour picker moves now; the stored pendingTime lets
     * updateSelection select the matching window after the hour selection fires. Otherwise the
     * window picker is set directly.
     */
    public void setSelectedTime(Date time) {
        if (hourPicker.getVisibility() == View.VISIBLE) {
            pendingTime = time;
            hourPicker.setSelectedTime(time);
        } else {
            windowPicker.setSelectedTime(time);
        }
    }


    /**
     * In two-picker mode this returns null when no hour is selected. For the immediate hour it
     * returns that slot widened by a flex. For any other hour it returns the window picker's
     * choice.
     */
    public TimeSlot getSelectedTime() {
        if (hourPicker.getVisibility() == View.VISIBLE) {
            TimeSlot selectedTime = hourPicker.getSelectedTime();
            if (selectedTime == null) return null;

            if (selectedTime.isImmediate()) {
                // The range's span at the current moment is used as the flex in milliseconds; a
                // span of 1800000 gives a 30-minute flex.
                long span = timeRange.getSpanAt(new Date());
                return selectedTime.withFlex(span, TimeUnit.MILLISECONDS);
            }

            return windowPicker.getSelectedTime();
        }

        return windowPicker.getSelectedTime();
    }

    /**
     * Null whenever getSelectedTime finds no selection.
     */
    public Date getDateSelected() {
        final TimeSlot selected = getSelectedTime();
        return selected != null ? selected.getTime() : null;
    }

    public void setTimeRange(OperationsHours timeRange, CharSequence topLeftText) {
        if (hourPicker == null || windowPicker == null) {
            throw new IllegalStateException("Inflation not finished yet");
        }
        this.timeRange = timeRange;

        // The header text is shown only when it is non-empty and the range is open right now;
        // otherwise null is passed on, so neither picker gets a header.
        boolean headerVisible = !TextUtils.isEmpty(topLeftText) && this.timeRange.isOpenAt(System.currentTimeMillis());
        if (!headerVisible) topLeftText = null;

        // With a minimum interval of 60 minutes or more, for example hourly slots, the window
        // picker alone shows every slot. With 15-minute slots the hour picker plus a smaller
        // window picker are used.
        if (timeRange.getMinInterval(TimeUnit.MINUTES) >= 60) {
            windowPicker.setSmaller(false);
            windowPicker.setTimeWindow(timeRange, topLeftText);
            hourPicker.setVisibility(View.GONE);
            windowPicker.setCaptionsVisible(true);
            // Removes listeners that an earlier call in two-picker mode may have installed.
            hourPicker.setOnScrollListener(null);
            windowPicker.setOnScrollListener(null);
        } else {
            windowPicker.setSmaller(true);
            hourPicker.setTimeWindowCompact(timeRange, topLeftText);
            hourPicker.setVisibility(View.VISIBLE);
            windowPicker.setCaptionsVisible(false);
            // While the hour picker scrolls, the window picker fades out while sliding down by its
            // own height. When scrolling stops it is placed back at that offset and slides up
            // while fading in.
            hourPicker.setOnScrollListener(new ScrollListener() {
                @Override
                protected void onScrollStarted() {
                    final int height = windowPicker.getHeight();
                    windowPicker.animate()
                                .alpha(0)
                                .translationY(height)
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only the offset is reset after the slide-out; alpha
                                        // stays at 0 until onScrollEnded fades the view back in.
                                        windowPicker.setTranslationY(0);
                                    }
                                });
                }

                @Override
                protected void onScrollEnded() {
                    final int height = windowPicker.getHeight();
                    windowPicker.setTranslationY(height);
                    windowPicker.animate()
                                .alpha(1)
                                .translationY(0);
                }
            });
            // Every new hour selection rebuilds the window list through updateSelection.
            hourPicker.setSelectionListener(new TimestampSelector.SelectionListener() {
                @Override
                public void onItemSelected(int position) {
                    updateSelection();
                }
            });

            // Posted so the first fill runs on the UI thread after this call returns, rather than
            // synchronously inside it.
            post(new Runnable() {
                @Override
                public void run() {
                    updateSelection();
                }
            });
        }
    }

    /**
     * Refills the window picker for the selected hour and chooses an entry. sameDay is true when
     * the hour position equals the one seen on the previous call, or the one restored from saved
     * state. The immediate slot empties and hides the window picker. Any other slot loads the
     * slots of its day. A restored window position is used first, then a pending time, then the
     * first slot.
     */
    private void updateSelection() {
        final int position = hourPicker.getSelectedPosition();
        boolean sameDay = lastPosition == position;
        lastPosition = position;

        TimeSlot slot = hourPicker.getSelectedTime();
        if (slot == null) return;

        TimeSlot[] slots;
        if (slot.isImmediate()) {
            slots = EMPTY_TIMES;
            windowPicker.setVisibility(View.INVISIBLE);
        } else {
            final Date time = slot.getTime();
            final Date now = new Date();
            // A slot already in the past is replaced by the current time. At 9:20 a 9:00 slot
            // loads the slots for today's date from now on, as getSlotsOfDay returns them.
            final Date when = now.after(time) ? now : time;
            slots = timeRange.getSlotsOfDay(when);
            windowPicker.setVisibility(VISIBLE);
        }

        windowPicker.getAdapter().setTimes(slots);

        // With no slots, nothing is selected and pendingTime is kept for a later update.
        if (slots.length > 0) {
            if (sameDay && pendingPosition != -1) {
                windowPicker.setSelectedPosition(pendingPosition);
                pendingTime = null;
            } else {
                if (pendingTime != null) {
                    windowPicker.setSelectedTime(pendingTime);
                    pendingTime = null;
                } else {
                    windowPicker.setSelectedPosition(0);
                }
            }
        }
        // Cleared on every pass, even an empty one, so a restored window position is applied at
        // most once.
        pendingPosition = -1;
    }

    /**
     * Saves the hierarchy state of every child into this view's own state, as dispatching
     * the state to the children is disabled below.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        // Child states are keyed by view id in one SparseArray that travels inside SavedState.
        int count = getChildCount();
        SparseArray<Parcelable> childStates = new SparseArray<>(count);

        for (int i = 0; i < count; i++) {
            View c = getChildAt(i);
            c.saveHierarchyState(childStates);
        }

        // lastPosition is stored as the hour position, paired with the current window position.
        return new SavedState(super.onSaveInstanceState(), lastPosition, windowPicker.getSelectedPosition(), childStates);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast relies on the state coming from onSaveInstanceState above.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Restoring lastPosition makes the next updateSelection treat the same hour position as
        // sameDay, so pendingPosition can be reapplied.
        lastPosition = ss.selectedPosition;
        pendingPosition = ss.windowPosition;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View c = getChildAt(i);
            c.restoreHierarchyState(ss.childStates);
        }
    }

    /**
     * Freezing only this view stops the framework from saving the children separately; their state
     * is saved by onSaveInstanceState instead.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    /**
     * Matching thaw step: children are restored from SavedState in onRestoreInstanceState, not by
     * the framework.
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    /**
     * Reverses the drawing order. With two children, i = 0 returns 1, so the first child in the
     * layout is drawn last and sits on top.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return childCount - i - 1;
    }

    /**
     * The parcel order must match in the reading constructor and writeToParcel: super state, hour
     * position, window position, child states.
     */
    public static class SavedState extends BaseSavedState {
        final int selectedPosition, windowPosition;
        final SparseArray<Parcelable> childStates;

        SavedState(Parcel source, ClassLoader loader) {
            super(source);
            selectedPosition = source.readInt();
            windowPosition = source.readInt();
            childStates = source.readSparseArray(loader);
        }

        SavedState(Parcelable superState, int selectedPosition, int windowPosition, SparseArray<Parcelable> childStates) {
            super(superState);
            this.selectedPosition = selectedPosition;
            this.windowPosition = windowPosition;
            this.childStates = childStates;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(selectedPosition);
            dest.writeInt(windowPosition);
            dest.writeSparseArray(childStates);
        }

        /**
         * Built through ParcelableCompat so the class loader reaches readSparseArray when child
         * states are unpacked.
         */
        public static final Creator<SavedState> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                return new SavedState(in, loader);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        });
    }

    /**
     * Turns scroll state changes into start and end callbacks. Start fires when leaving idle and
     * end fires when returning to idle. Moving between dragging and settling fires neither.
     */
    private static class ScrollListener extends RecyclerView.OnScrollListener {
        private boolean scrolling;

        @Override
        public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            boolean wasScrolling = scrolling;
            scrolling = newState != RecyclerView.SCROLL_STATE_IDLE;

            if (!wasScrolling && scrolling) {
                onScrollStarted();
            } else if (wasScrolling && !scrolling) {
                onScrollEnded();
            }
        }

        /**
         * Final and empty, so subclasses react only to the start and end hooks.
         */
        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        protected void onScrollStarted() {

        }

        protected void onScrollEnded() {

        }
    }
}
