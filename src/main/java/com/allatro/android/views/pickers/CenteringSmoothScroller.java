/*
 * Smooth-scrolls a picker horizontally so that the target child's left edge lands on the layout
 * manager's start offset. Once the target is laid out, its distance from that offset sets the
 * duration: short hops get a time proportional to the distance, and longer ones use the base
 * scroller's deceleration timing.
 */
package com.allatro.android.views.pickers;

import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

abstract class CenteringSmoothScroller extends LinearSmoothScroller {

    private final PickerLayoutManager layoutManager;

    public CenteringSmoothScroller(PickerLayoutManager layoutManager) {
        super(layoutManager.recyclerView.getContext());
        this.layoutManager = layoutManager;
    }

    private int getDoubleWidth(View view) {
        return 2 * view.getWidth();
    }

    @Override
    protected void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
        // A positive dx means the target sits right of the start offset and the content moves
        // left; zero means it is already in place, so no action is updated.
        int dx = targetView.getLeft() - layoutManager.getStartOffset();

        if (dx != 0) {
            int doubleWidth = getDoubleWidth(targetView);
            // Short distances get a duration proportional to the distance, at least 90 ms
            int duration = Math.abs(dx) <= doubleWidth
                    ? Math.max(calculateTimeForDistance(dx, doubleWidth), 90)
                    : calculateTimeForDeceleration(dx);
            action.update(dx, 0, duration, mDecelerateInterpolator);
        }
    }

    private int calculateTimeForDistance(int distanceOfSixItemWidth, int eightItemWidth) {
        // The duration is one second per doubleWidth of travel, rounded up: with doubleWidth 100
        // and dx -30, ceil(1000 × 0.3) gives 300 ms.
        return (int) Math.ceil(1000 * (Math.abs(distanceOfSixItemWidth) / (double) eightItemWidth));
    }
}
