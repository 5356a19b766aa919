package com.allatro.android.views.pickers;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Property;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.allatro.android.data.time.TimeSlot;

import java.util.concurrent.TimeUnit;

/**
 * Short white horizontal dash drawn at the picker's centre, at the centre line of child 1, plus a
 * time-slot flex that runs to the following item. DashScrollListener writes dashOffset, dashAlpha
 * and alphaAnimator, and onDrawOverlay reads them. Activating an item also activates the child
 * after it, so the pair changes together.
 */
class DashTimePicker extends TimestampSelector {

    /**
     * Lets ObjectAnimator animate dashAlpha; set goes through setDashAlpha so each animation frame
     * redraws.
     */
    static final Property<DashTimePicker, Float> DASH_ALPHA = new Property<DashTimePicker, Float>(Float.class, "dashAlpha") {
        @Override
        public Float get(DashTimePicker object) {
            return object.dashAlpha;
        }

        @Override
        public void set(DashTimePicker object, Float value) {
            object.setDashAlpha(value);
        }
    };

    float dashAlpha = 1;
    /**
     * Horizontal shift of the dash from the centre in pixels, built up from scroll deltas.
     */
    int dashOffset;
    int itemWidth, edgePadding;

    private final Paint dashPaint = new Paint();
    private boolean withNow;
    Animator alphaAnimator;
    private int activeIndex;

    public DashTimePicker(Context context) {
        super(context);
        init();
    }

    public DashTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setLayoutManager(new PickerLayoutManager(this) {
            protected int calculateItemOffset(int index) {
                return index * 2 + DashTimePicker.this.itemWidth + DashTimePicker.this.edgePadding * 2;
            }
        });

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // itemWidth is 10 dp rounded to the nearest pixel, and edgePadding is 5 dp truncated: at
        // density 2.625 they are 26 and 13.
        itemWidth = (int) (10 * dm.density + .5f);
        edgePadding = (int) (5 * dm.density);

        dashPaint.setColor(Color.WHITE);
        dashPaint.setStrokeWidth(2 * dm.density);
    }

    private void setDashAlpha(float dashAlpha) {
        this.dashAlpha = dashAlpha;
        invalidate();
    }

    protected void setWithNow(boolean withNow) {
        this.withNow = withNow;
    }

    @Override
    public TimeSlot getSelectedTime() {
        TimeSlot selected = super.getSelectedTime();

        if (selected == null) {
            return null;
        }

        TimestampAdapter adapter = getAdapter();

        // For an immediate slot the start moves one item on. The flex is the gap to the next item:
        // items at 10:00 and 10:15 give 900000 ms. If the start is the last item, no flex is
        // added.
        int startPosition = adapter.indexOfTime(selected.getTime());

        if (selected.isImmediate()) {
            startPosition++;
        }

        int endPosition = startPosition + 1;

        if (endPosition < adapter.getItemCount()) {
            TimeSlot start = adapter.getItem(startPosition);
            TimeSlot end = adapter.getItem(endPosition);

            selected = selected.withFlex(end.getTime().getTime() - start.getTime().getTime(), TimeUnit.MILLISECONDS);
        }

        return selected;
    }

    @Override
    protected TimestampAdapter createAdapter(boolean isPastAllowed) {
        return new TimePickerAdapter(isPastAllowed);
    }

    @Override
    protected int getItemInset() {
        // With itemWidth 26 and edgePadding 13, the inset is 13 + 13 = 26 pixels.
        return edgePadding + itemWidth / 2;
    }

    @Override
    protected int getEdgeItemsInset() {
        return getWidth() / 2 - edgePadding - itemWidth / 2 - getLayoutManager().getItemSize();
    }

    @Override
    protected void onDrawOverlay(Canvas c) {
        super.onDrawOverlay(c);

        // While the now-item at position 0 is active, no dash is drawn.
        boolean noDash = withNow && activeIndex == 0;

        // At least two children are required because getDashY reads child 1.
        if (dashAlpha > 0 && !noDash && getChildCount() > 1) {
            int cx = getDashCenter() + dashOffset;
            int cy = getDashY();

            dashPaint.setAlpha((int) (dashAlpha * 255));

            // The line spans itemWidth, centred on the shifted dash position.
            c.drawLine(cx - itemWidth / 2, cy, cx + itemWidth / 2, cy, dashPaint);
        }
    }

    @Override
    protected void onItemActivated(int position, View itemView, boolean activated) {
        super.onItemActivated(position, itemView, activated);

        if (activated) {
            activeIndex = position;
        }

        if (withNow && position == 0) {
            return;
        }

        // Activate/Deactivate the item to the right
        View rightItem = getChildAt(position + 1);
        if (rightItem == null) {
            return;
        }
        rightItem.setActivated(activated);
        if (isUseMagnification()) {
            setItemScale(rightItem, activated ? 1 : 0.8f);
        }
    }

    @Override
    protected ScrollListener createScrollListener() {
        return new DashScrollListener(this);
    }

    final int getMinDashPos() {
        // This uses the first child's width, so at least one child must be attached.
        return getDashCenter() - getItemInset() - getChildAt(0).getWidth() / 2;
    }

    final int getMaxDashPos() {
        int minDash = getMinDashPos();

        // The maximum mirrors the minimum around the centre: a centre of 200 and a minimum of 144
        // give a maximum of 256.
        return minDash + 2 * (getDashCenter() - minDash);
    }

    final int getDashCenter() {
        return getWidth() / 2;
    }

    private int getDashY() {
        // Child 1 must be a TimeView, otherwise this cast fails.
        TimeView v = (TimeView) getChildAt(1);
        return v.getTop() + v.getCenterLine();
    }

    @Override
    protected boolean isValidPosition(int position, int itemCount) {
        // Excluding the last position keeps a following item available as the end of the slot in
        // getSelectedTime.
        return position != RecyclerView.NO_POSITION && position != itemCount - 1;
    }
}
