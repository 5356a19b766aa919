/*
 * Moves and fades the dash drawn by DashTimePicker while its list scrolls, and fades the dash back
 * in when scrolling settles. onScrolled shifts the dash opposite to the scroll and lowers its
 * alpha as it drifts from the centre. onScrollStateChanged resets the offset and animates alpha to
 * 1 once an item sits on the start offset. Both write the picker's dashOffset, dashAlpha and
 * alphaAnimator fields directly, which the picker reads when drawing.
 */
package com.allatro.android.views.pickers;

import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class DashScrollListener extends TimestampSelector.ScrollListener {

    final DashTimePicker picker;
    private int lastLeft;

    DashScrollListener(DashTimePicker picker) {
        // ScrollListener is an inner class of TimestampSelector, so the picker is passed as its
        // enclosing instance.
        picker.super();
        this.picker = picker;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int count = picker.getChildCount();
        if (count == 0) {
            return;
        }
        int currentLeft = picker.getChildAt(0).getLeft();
        // lastLeft starts at 0, so a first child already at left 0 changes nothing on the first
        // call.
        if (lastLeft == currentLeft) {
            return;
        }
        lastLeft = currentLeft;

        // Don't even bother
        if (picker.dashAlpha == 0) {
            return;
        }

        // A running fade-in is cancelled so it cannot overwrite the alpha computed below.
        if (picker.alphaAnimator != null) {
            picker.alphaAnimator.cancel();
            picker.alphaAnimator = null;
        }

        // Dash logic start here.
        picker.dashOffset -= dx;

        int center = picker.getDashCenter();

        int currentDashCenter = center + picker.dashOffset;

        int minPos = picker.getMinDashPos();
        int maxPos = picker.getMaxDashPos();

        // For example, with minPos 144, maxPos 256 and dashOffset -28, the distance is 28 / 112 =
        // 0.25 and the alpha becomes 0.5. Once the dash moves half the span, alpha drops to zero
        // or below, and drawing then skips it.
        float relativeDistance = (float) Math.abs(currentDashCenter - center) / (float) (maxPos - minPos);
        // The alpha fades twice as fast as the relative distance grows.
        picker.dashAlpha = 1 - relativeDistance * 2;
        picker.invalidate();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        boolean shouldAnimate = newState == RecyclerView.SCROLL_STATE_IDLE && picker.getChildCount() > 0;
        if (shouldAnimate) {
            PickerLayoutManager layoutManager = picker.getLayoutManager();
            // The dash reappears only when the centre child sits exactly on the start offset; with no
            // selectable child there is no centre child.
            View center = picker.getChildAt(layoutManager.findCenterChildIndex());
            if (center == null || center.getLeft() - layoutManager.getStartOffset() != 0) {
                // Shouldn't show the dash if not centered
                shouldAnimate = false;
            }
        }

        if (shouldAnimate) {
            // The offset is reset before the fade so the dash reappears at the centre rather than
            // where it drifted.
            picker.dashOffset = 0;

            picker.alphaAnimator = ObjectAnimator.ofFloat(picker, DashTimePicker.DASH_ALPHA,
                    new float[]{picker.dashAlpha, 1}).setDuration(200);
            picker.alphaAnimator.start();
        }
        super.onScrollStateChanged(recyclerView, newState);
    }
}
