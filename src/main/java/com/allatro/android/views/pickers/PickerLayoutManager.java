/*
 * Lays out picker items in one row or column, filling from an anchor item toward both edges with
 * views from the recycler. onLayoutChildren anchors on one of three things: a pending scroll
 * position or restored state, the selectable child nearest the centered slot, or an edge. It then
 * fills toward start and end and closes gaps with fillStart and fillEnd. Scrolling runs through
 * scrollByOffset, where setupLayoutState and fill add views on the leading side and recycle those
 * past the trailing side before shifting the children. The shared LayoutState and LayoutAxis come
 * from ensureLayoutState, which must run before any fill; updateStartEndOffsets derives the
 * centered slot from one item's width.
 */
package com.allatro.android.views.pickers;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.allatro.resources.ResourceIds;

import java.util.List;

/**
 * Used as the layout manager for pickers
 */
class PickerLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Requested reverse order. The layout code reads shouldReverseLayout instead, which
     * resolveShouldLayoutReverse derives from this flag and the layout direction.
     */
    private boolean reverseLayout = false;
    /**
     * Effective reversal read by the fill, recycle, child lookup and scroll vector code. It is
     * only current after resolveShouldLayoutReverse has run, which onLayoutChildren and
     * onFocusSearchFailed do first.
     */
    private boolean shouldReverseLayout = false;
    private boolean stackFromEnd = false;
    /**
     * stackFromEnd as it was at the end of the last onLayoutChildren. When it differs from
     * stackFromEnd, the next layout ignores the current children and anchors at an edge.
     */
    private boolean lastStackFromEnd;

    /**
     * The picker view served here; it supplies the adapter, the item inset, the minimum height,
     * the measured width and the isCanLayout gate used during layout.
     */
    final TimestampSelector recyclerView;

    /**
     * Adapter position set by scrollToPosition or taken from restored state. onLayoutChildren
     * drops it when out of range and always resets it before returning.
     */
    private int pendingScrollPosition = NO_POSITION;
    /**
     * Pixel offset paired with pendingScrollPosition. INVALID_OFFSET makes onLayoutChildren place
     * the item at the centered slot minus the item inset.
     */
    private int pendingScrollOffset = INVALID_OFFSET;
    /**
     * State handed in by onRestoreInstanceState and applied by the next onLayoutChildren, which
     * then clears it. The setters write into it so that applying it later does not undo their
     * values.
     */
    private PickerLayoutManager.SavedState pendingSavedState = null;

    /**
     * Also returned by convertFocusDirection for a direction that does not apply to the current
     * orientation.
     */
    private static final int INVALID_OFFSET = Integer.MIN_VALUE;
    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;
    private static final int NO_POSITION = -1;

    private int orientation;

    /**
     * Scratch state reused by every fill call, so each caller must fully set it up before filling.
     */
    private PickerLayoutManager.LayoutState layoutState;
    /**
     * Axis helper for the current orientation. setOrientation clears it and ensureLayoutState
     * rebuilds it, so it is null until ensureLayoutState has run.
     */
    PickerLayoutManager.LayoutAxis orientationHelper;
    /**
     * Left edge of the slot where an item is centered across the view width, set by
     * updateStartEndOffsets.
     */
    private int startOffset;
    /**
     * Right edge of that centered slot: startOffset plus the slot width from applyScrollOffset.
     */
    private int endOffset;


    public PickerLayoutManager(TimestampSelector recyclerView) {
        this.recyclerView = recyclerView;
        // orientation already defaults to 0, which is HORIZONTAL, so this call returns early; the
        // helper is built lazily by ensureLayoutState.
        setOrientation(HORIZONTAL);
        setReverseLayout(false);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // While a restored state has not been laid out yet, the children do not reflect it, so a
        // copy of that state is saved instead.
        if (pendingSavedState != null) {
            return new PickerLayoutManager.SavedState(pendingSavedState);
        }
        PickerLayoutManager.SavedState state = new PickerLayoutManager.SavedState();
        if (getChildCount() > 0) {
            // Uses the stack flag of the last completed layout, since that is what the current
            // children were laid out with.
            state.anchorLayoutFromEnd = (lastStackFromEnd ^ shouldReverseLayout);
            // As in onLayoutChildren, the first child stands in when no attached child is selectable.
            View center = findCenterChild();
            state.anchorPosition = getPosition(center != null ? center : getChildAt(0));
            // Only the position is kept. On restore, onLayoutChildren places the anchor at
            // startOffset or endOffset with this zero offset.
            state.anchorOffset = 0;
        } else {
            state.anchorPosition = 0;
            state.anchorOffset = 0;
        }
        state.stackFromEnd = stackFromEnd;
        state.reverseLayout = reverseLayout;
        state.orientation = orientation;
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof PickerLayoutManager.SavedState) {
            // Nothing changes here. The next onLayoutChildren pushes orientation and flags through
            // the setters and uses anchorPosition as the pending scroll position.
            pendingSavedState = (PickerLayoutManager.SavedState)state;
            requestLayout();
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    public void setStackFromEnd(boolean stackFromEnd) {
        // Keeps a pending restored state in step with this call; otherwise onLayoutChildren would
        // set the old flag back when it applies that state.
        if (pendingSavedState != null && pendingSavedState.stackFromEnd != stackFromEnd) {
            pendingSavedState.stackFromEnd = stackFromEnd;
        }
        if (this.stackFromEnd == stackFromEnd) {
            return;
        }
        this.stackFromEnd = stackFromEnd;
        requestLayout();
    }

    public void setOrientation(int orientation) {
        // Only 0 (horizontal) and 1 (vertical) are accepted; any other value throws before any
        // state changes.
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation.");
        }
        if (pendingSavedState != null && pendingSavedState.orientation != orientation) {
            pendingSavedState.orientation = orientation;
        }
        if (orientation == this.orientation) {
            return;
        }
        this.orientation = orientation;
        // Cleared so ensureLayoutState creates the helper for the new axis at the next layout or
        // scroll.
        orientationHelper = null;
        requestLayout();
    }

    private void resolveShouldLayoutReverse() {
        // Only horizontal layouts follow right-to-left: there, reverseLayout false yields
        // shouldReverseLayout true. Vertical layouts copy reverseLayout unchanged.
        if (orientation == VERTICAL || !isLayoutRtl()) {
            shouldReverseLayout = reverseLayout;
        } else {
            shouldReverseLayout = !reverseLayout;
        }
    }

    public void setReverseLayout(boolean reverseLayout) {
        if (pendingSavedState != null && pendingSavedState.reverseLayout != reverseLayout) {
            pendingSavedState.reverseLayout = reverseLayout;
        }
        if (reverseLayout == this.reverseLayout) {
            return;
        }
        // The effective order is resolved only at layout time by resolveShouldLayoutReverse, so
        // shouldReverseLayout keeps its old value until then.
        this.reverseLayout = reverseLayout;
        requestLayout();
    }

    @Override
    public View findViewByPosition(int position) {
        int childCount = getChildCount();
        if (childCount == 0) {
            return null;
        }
        // fill keeps children in ascending adapter position without gaps, so the index is the
        // offset from the first child's position: first child 10 with 5 children maps position 12
        // to index 2, and 15 to null.
        int viewPosition = position - getPosition(getChildAt(0));
        if (viewPosition >= 0 && viewPosition < childCount) {
            return getChildAt(viewPosition);
        }
        return null;
    }

    protected int getTotalSpaceForState(RecyclerView.State state) {
        int space = 0;
        // Returns 0 unless state.hasTargetScrollPosition(). orientationHelper must already exist, so ensureLayoutState
        // has to run first.
        if (state.hasTargetScrollPosition()) {
            space = orientationHelper.getTotalSpace();
        }
        return space;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        // The scroller gets the direction toward the target from computeScrollVectorForPosition on
        // this manager.
        LinearSmoothScroller linearSmoothScroller =
                new CenteringSmoothScroller(this) {

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        return PickerLayoutManager.this.computeScrollVectorForPosition(
                                targetPosition);
                    }
                };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (getChildCount() == 0) {
            return null;
        }
        final int firstChildPos = getPosition(getChildAt(0));
        // A target before the first child points backward, and reversal flips the sign. First
        // child 5 and target 2 give -1, or 1 when reversed; with no children the method returns
        // null.
        final int direction = targetPosition < firstChildPos != shouldReverseLayout ? -1 : 1;
        if (orientation == HORIZONTAL) {
            return new PointF(direction, 0);
        } else {
            return new PointF(0, direction);
        }
    }

    public int getItemSize(){
        // With two or more children the second child is measured; otherwise a newly created item
        // view stands in.
        if(getChildCount() > 1) return measureChildWidth(getChildAt(1));
        return measureChildWidth(getReferenceView());
    }

    private View getReferenceView() {
        TimestampAdapter adapter = recyclerView.getAdapter();
        // A new holder of view type 0 is created on every call and is never attached, so its width
        // comes from its layout params or from measuring it.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, 0);
        return ((TimestampAdapter.TimestampViewHolder) holder).itemView;
    }

    /**
     * Prefers the laid-out width, then a fixed layout width. Only a zero width with WRAP_CONTENT
     * or MATCH_PARENT (both negative constants) falls through to measureChildWithMargins(child, 0, 0) and the measured
     * width.
     */
    private int measureChildWidth(View child){
        int width = child.getWidth();
        if(width != 0) return width;

        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // no need to measure
        if(lp.width >= 0) return lp.width;

        measureChildWithMargins(child, 0, 0);
        return child.getMeasuredWidth();
    }

    private void updateStartEndOffsets(RecyclerView.Recycler recycler){
        int itemSize;
        if(getChildCount() == 0){
            // The public getters pass null, so with no children they get both offsets as 0.
            if (recycler == null) {
                startOffset = 0;
                endOffset = 0;
                return;
            }
            // no children yet: measure a view taken from the recycler, preferably the second item
            int holderIndex = getItemCount() > 1 ? 1 : 0;
            View view = recycler.getViewForPosition(holderIndex);
            // Attached only while it is measured, then removed and recycled before any fill runs,
            // so it never stays a child.
            addView(view);
            itemSize = measureChildWidth(view);
            removeView(view);
            recycler.recycleView(view);
        } else {
            itemSize = getItemSize();
        }
        // Example: width 1080 and item size 200 give startOffset (1080 - 200) / 2 = 440 and
        // endOffset 440 + 200 = 640.
        startOffset = getCenteredOffset(itemSize);
        endOffset = startOffset + applyScrollOffset(itemSize);
    }

    /**
     * Width of the slot used for centering; here it is exactly the item size.
     */
    protected int applyScrollOffset(int itemSize) {
        return itemSize;
    }

    protected int getCenteredOffset(int itemSize){
        // Integer division rounds down: width 1081 with item size 200 also gives 440.
        return (getWidth() - applyScrollOffset(itemSize)) / 2;
    }

    public int getStartOffset(){
        // Offsets are recomputed from the current children on every call, never from a recycler.
        updateStartEndOffsets(null);
        return startOffset;
    }

    public int getEndOffset(){
        updateStartEndOffsets(null);
        return endOffset;
    }

    /**
     * Picks the selectable child whose left edge is nearest startOffset. A tie keeps the earlier
     * index, since only a strictly smaller distance replaces the best. It returns NO_POSITION when
     * there are no children or none is selectable. Example: startOffset 440 and lefts 240, 440,
     * 640, all selectable, give index 1.
     */
    public int findCenterChildIndex(){
        int count = getChildCount();

        updateStartEndOffsets(null);
        int centerOffset = this.startOffset;

        int bestIndex = NO_POSITION;
        int bestOffset = Integer.MAX_VALUE;

        final TimestampAdapter adapter = recyclerView.getAdapter();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            if(adapter.isSelectable(getPosition(child))) {
                int offset = Math.abs(child.getLeft() - centerOffset);
                if(offset < bestOffset){
                    bestIndex = i;
                    bestOffset = offset;
                }
            }
        }

        return bestIndex;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // layout algorithm:
        // 1) by checking children and other variables, find an anchor coordinate and an anchor
        //  item position.
        // 2) fill towards start, stacking from bottom
        // 3) fill towards end, stacking from top
        // 4) scroll to fulfill requirements like stack from bottom.

        // restore pending saved state
        if (pendingSavedState != null) {
            // Pushed through the setters so the flags are final before ensureLayoutState and
            // resolveShouldLayoutReverse. The saved anchor then becomes the pending scroll
            // position.
            setOrientation(pendingSavedState.orientation);
            setReverseLayout(pendingSavedState.reverseLayout);
            setStackFromEnd(pendingSavedState.stackFromEnd);
            pendingScrollPosition = pendingSavedState.anchorPosition;
        }
        // Must come after the setters above, because setOrientation may have cleared the helper
        // that the anchor code reads.
        ensureLayoutState();
        resolveShouldLayoutReverse();

        // validate scroll positions if they are out of start and end
        if (pendingScrollPosition != NO_POSITION && (pendingScrollPosition < 0 || pendingScrollPosition >= state.getItemCount())) {
            // A pending position outside [0, state.getItemCount()) is dropped together with its offset.
            pendingScrollPosition = NO_POSITION;
            pendingScrollOffset = INVALID_OFFSET;
        }

        // calculate anchor position and coordinate
        boolean anchorLayoutFromEnd = shouldReverseLayout ^ stackFromEnd;

        final boolean stackFromEndChanged = lastStackFromEnd != stackFromEnd;

        int anchorPosition, anchorOffset;

        if (pendingScrollPosition != NO_POSITION) {
            anchorPosition = pendingScrollPosition;
            // Given the recycler, the slot can be measured even when no child is attached yet.
            updateStartEndOffsets(recycler);
            if (pendingSavedState != null) {
                anchorLayoutFromEnd = pendingSavedState.anchorLayoutFromEnd;
                if (anchorLayoutFromEnd) {
                    anchorOffset = endOffset - pendingSavedState.anchorOffset;
                } else {
                    anchorOffset = startOffset + pendingSavedState.anchorOffset;
                }
            } else if (pendingScrollOffset == INVALID_OFFSET) {
                // The anchor item starts at the centered slot shifted left by the picker's item
                // inset: startOffset 440 and inset 20 place it at 420.
                anchorOffset = startOffset - recyclerView.getItemInset();
                anchorLayoutFromEnd = false;
            } else {
                if (shouldReverseLayout) {
                    anchorOffset = orientationHelper.getEndAfterPadding() - pendingScrollOffset;
                    anchorLayoutFromEnd = true;
                } else {
                    anchorOffset = orientationHelper.getStartAfterPadding() + pendingScrollOffset;
                    anchorLayoutFromEnd = false;
                }
            }
        } else if (getChildCount() > 0 && !stackFromEndChanged) {
            // Returns before anything is detached, so the current children stay where they are
            // while the picker refuses layout.
            if(!recyclerView.isCanLayout()) return;
            final int centerChildIndex = findCenterChildIndex();
            // Falls back to the first child when none is selectable. The anchor keeps its current
            // start coordinate, so a relayout does not move it.
            View center = getChildAt(centerChildIndex == NO_POSITION ? 0 : centerChildIndex);
            anchorPosition = this.getPosition(center);
            anchorOffset = orientationHelper.getDecoratedStart(center);
        } else {
            // With no children, or after stackFromEnd changed, the layout anchors at a padded
            // edge: the last item when stacking from end, otherwise the first.
            anchorOffset = anchorLayoutFromEnd ? orientationHelper.getEndAfterPadding() : orientationHelper.getStartAfterPadding();
            anchorPosition = stackFromEnd ? state.getItemCount() - 1 : 0;
        }

        // Every attached view goes to scrap. The fills below take views for the positions they
        // place and attach them again.
        detachAndScrapAttachedViews(recycler);

        // getTotalSpaceForState is 0 unless state.hasTargetScrollPosition(). This extra space goes to only one of the
        // two fills, chosen by comparing state.getTargetScrollPosition() with the anchor and the layout direction.
        int extraForNextStartPos = getTotalSpaceForState(state);
        int extraForNextEndPos = 0;
        // Example: normal order, target 8 and anchor 5 give false == false, so the extra space
        // moves to the end fill.
        if (state.getTargetScrollPosition() < anchorPosition == shouldReverseLayout) {
            extraForNextEndPos = extraForNextStartPos;
            extraForNextStartPos = 0;
        }
        // fill towards start
        updateLayoutStateToFillStart(anchorPosition, anchorOffset);
        layoutState.extra = extraForNextStartPos;

        // When anchored from the start, the anchor item belongs to the end fill, which places it
        // at anchorOffset; the start fill begins one item away. When anchored from the end, the
        // roles swap.
        if(!anchorLayoutFromEnd) {
            layoutState.currentPosition += layoutState.itemDirection;
        }
        fill(recycler, layoutState, state, false);
        // Local edge reached by the start fill; it shadows the startOffset field, which still
        // holds the centered slot.
        int startOffset = layoutState.offset;

        // fill towards end
        updateLayoutStateToFillEnd(anchorPosition, anchorOffset);
        layoutState.extra = extraForNextEndPos;
        if(anchorLayoutFromEnd) {
            layoutState.currentPosition += layoutState.itemDirection;
        }
        fill(recycler, layoutState, state, false);
        int endOffset = layoutState.offset;

        // changes may cause gaps on the UI, try to fix them.
        if (getChildCount() > 0) {
            // The side the layout grows toward is closed first, allowing a shift over existing
            // space, and the other side then takes what is left. Both edge values are moved by the
            // same shifts.
            if (shouldReverseLayout ^ stackFromEnd) {
                int fixOffset = fillEnd(endOffset, recycler, state, true);
                int fixStart = startOffset + fixOffset;
                int remainingFromStartOffset = fillStart(fixStart, recycler, state, false);
                startOffset = fixStart + remainingFromStartOffset;
                endOffset = endOffset + fixOffset + remainingFromStartOffset;
            } else {
                int fixOffset = fillStart(startOffset, recycler, state, true);
                int fixEnd = endOffset + fixOffset;
                int remainingFromEndOffset = fillEnd(fixEnd, recycler, state, false);
                startOffset = startOffset + fixOffset + remainingFromEndOffset;
                endOffset = fixEnd + remainingFromEndOffset;
            }
        }

        // changes during pre-layout may add extra views outside of the extreme edges to the
        // layout. Lay out the scrapped views beyond the edges so that animations have a
        // reference point.
        if (getChildCount() > 0 && !state.isPreLayout()
                && supportsPredictiveItemAnimations()) {
            // Scrapped holders are split by viewHolder.getLayoutPosition() against the first child's position,
            // flipped when reversed. Their decorated sizes are summed per side, so each side lays
            // out that much beyond its edge child.
            int beyondExtraStart = 0;
            int beyondExtraEnd = 0;
            final List<RecyclerView.ViewHolder> viewHolders = recycler.getScrapList();
            final int viewHoldersSize = viewHolders.size();
            final int firstChildPos = getPosition(getChildAt(0));
            for (int i = 0; i < viewHoldersSize; i++) {
                RecyclerView.ViewHolder viewHolder = viewHolders.get(i);
                int direction = viewHolder.getLayoutPosition() < firstChildPos != shouldReverseLayout
                        ? -1 : 1;
                // LAYOUT_START is -1, so holders before the first child, or after it when
                // reversed, count toward the start side.
                if (direction == LayoutState.LAYOUT_START) {
                    beyondExtraStart += orientationHelper.getDecoratedMeasurement(viewHolder.itemView);
                } else {
                    beyondExtraEnd += orientationHelper.getDecoratedMeasurement(viewHolder.itemView);
                }
            }
            // While scrapList is set, fill takes views from this list by layout position and skips
            // addView for them.
            layoutState.scrapList = viewHolders;
            if (beyondExtraStart > 0) {
                updateLayoutStateToFillStart(getPosition(getStartChild()), startOffset);
                layoutState.extra = beyondExtraStart;
                // With available at 0, only the extra space is laid out, and it is not counted in
                // fill's result.
                layoutState.available = 0;
                // Begins one position beyond the start child, moving in the start direction.
                layoutState.currentPosition += shouldReverseLayout ? 1 : -1;
                fill(recycler, layoutState, state, false);
            }
            if (beyondExtraEnd > 0) {
                updateLayoutStateToFillEnd(getPosition(getEndChild()), endOffset);
                layoutState.extra = beyondExtraEnd;
                layoutState.available = 0;
                layoutState.currentPosition += shouldReverseLayout ? -1 : 1;
                fill(recycler, layoutState, state, false);
            }
            // Cleared so later fills take views from the recycler again.
            layoutState.scrapList = null;
        }

        // reset pending scroll
        pendingScrollPosition = NO_POSITION;
        pendingScrollOffset = INVALID_OFFSET;
        // Recorded so the next layout can tell whether stackFromEnd changed in between.
        lastStackFromEnd = stackFromEnd;
        pendingSavedState = null; // we don't need this anymore
    }

    /**
     * Returns how far the children moved toward the end to close a gap before the padded end.
     * Example: padded end 1000 and a last child ending at 900 give a gap of 100. With enough
     * content before the start, scrollByOffset(-100) moves every child by +100 and the result is
     * 100.
     */
    private int fillEnd(int endOffset, RecyclerView.Recycler recycler, RecyclerView.State state, boolean canUseExistingSpace) {
        final int end = orientationHelper.getEndAfterPadding() - endOffset;
        if (end > 0) {
            // gap at the end: scroll towards it
            final int consumed = -scrollByOffset(-end, recycler, state);
            final int endNew = endOffset + consumed;
            // Any part of the gap that scrolling could not close is covered by moving the children
            // anyway, and that move is added to the result.
            if (canUseExistingSpace) {
                final int gap = orientationHelper.getEndAfterPadding() - endNew;
                if (gap > 0) {
                    orientationHelper.offsetChildren(gap);
                    return gap + consumed;
                }
            }
            return consumed;
        }
        return 0;
    }

    /**
     * Mirror of fillEnd for a gap after the padded start; the result is negative or zero. Example:
     * a start edge at 50 with padding 0 scrolls by 50 and returns -50 when content past the end
     * allows it.
     */
    private int fillStart(int startOffset, RecyclerView.Recycler recycler, RecyclerView.State state, boolean canUseExistingSpace) {
        final int start = startOffset - orientationHelper.getStartAfterPadding();
        if (start > 0) {
            // gap at the start: scroll towards it
            final int consumed = -scrollByOffset(start, recycler, state);
            final int startNew = startOffset + consumed;
            if (canUseExistingSpace) {
                // Space still left before the start after scrolling is closed by moving the
                // children back, and that move is subtracted from the result.
                final int gap = startNew - orientationHelper.getStartAfterPadding();
                if (gap > 0) {
                    orientationHelper.offsetChildren(-gap);
                    return consumed - gap;
                }
            }
            return consumed;
        }
        return 0;
    }

    private void updateLayoutStateToFillEnd(int itemPosition, int offset) {
        // available is the distance from offset to the padded end; INVALID_LAYOUT turns off
        // recycling during this fill. Positions advance by 1, or by -1 when reversed.
        layoutState.available = orientationHelper.getEndAfterPadding() - offset;
        layoutState.itemDirection = shouldReverseLayout ? -1 : 1;
        layoutState.currentPosition = itemPosition;
        layoutState.layoutDirection = 1;
        layoutState.offset = offset;
        layoutState.scrollingOffset = LayoutState.INVALID_LAYOUT;
    }

    private void updateLayoutStateToFillStart(int itemPosition, int offset) {
        // available is the distance from the padded start to offset; positions step by -1, or by 1
        // when reversed, and recycling is off.
        layoutState.available = offset - orientationHelper.getStartAfterPadding();
        layoutState.currentPosition = itemPosition;
        layoutState.itemDirection = shouldReverseLayout ? 1 : -1;
        layoutState.layoutDirection = LayoutState.LAYOUT_START;
        layoutState.offset = offset;
        layoutState.scrollingOffset = LayoutState.INVALID_LAYOUT;
    }

    private boolean isLayoutRtl() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Creates the scratch state and the axis helper only when they are missing. It must run before
     * any code reads orientationHelper.
     */
    void ensureLayoutState() {
        if (layoutState == null) {
            layoutState = new PickerLayoutManager.LayoutState();
        }
        if (orientationHelper == null) {
            orientationHelper = orientation == HORIZONTAL ? createHorizontalHelper() : createVerticalHelper();
        }
    }

    @Override
    public void scrollToPosition(int position) {
        pendingScrollPosition = position;
        // Clearing the offset makes onLayoutChildren place the item at the centered slot.
        pendingScrollOffset = INVALID_OFFSET;
        // The position is checked against state.getItemCount() only at layout time.
        requestLayout();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Returns the distance actually scrolled, which scrollByOffset may cut short at either end
        // of the data.
        if (orientation == VERTICAL) {
            return 0;
        }
        return scrollByOffset(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (orientation == HORIZONTAL) {
            return 0;
        }
        return scrollByOffset(dy, recycler, state);
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        int startPosition = getPosition(getStartChild());
        // Offset, extent and range are counted in items, not pixels. With state.getItemCount() at 20 and the
        // start child at position 3, reversed order gives 16.
        return shouldReverseLayout ? state.getItemCount() - 1 - startPosition : startPosition;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        int startPosition = getPosition(getStartChild());
        return shouldReverseLayout ? state.getItemCount() - 1 - startPosition : startPosition;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        // Extent is the number of attached children, in the same item units as the offset and
        // range.
        return getChildCount();
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getChildCount();
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return state.getItemCount();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return state.getItemCount();
    }

    /**
     * Prepares layoutState to add views past the edge child in layoutDirection. scrollingOffset is
     * how far the children can move before a new view is needed: an end child ending at 1100 with
     * the padded end at 1000 gives 100. With canUseExistingSpace that free distance is deducted,
     * so a request of 150 leaves available 50.
     */
    private void setupLayoutState(int layoutDirection, int requiredSpace, boolean canUseExistingSpace, RecyclerView.State state) {
        // Extra space is nonzero only while a smooth scroll has a target position.
        layoutState.extra = getTotalSpaceForState(state);
        layoutState.layoutDirection = layoutDirection;

        View child;
        int scrollingOffset;

        if (layoutDirection == 1) {
            child = getEndChild();
            layoutState.itemDirection = shouldReverseLayout ? -1 : 1;
            // Filling continues from the position next to the edge child in the item direction.
            layoutState.currentPosition = getPosition(child) + layoutState.itemDirection;
            layoutState.offset = orientationHelper.getDecoratedEnd(child);
            scrollingOffset = orientationHelper.getDecoratedEnd(child) - orientationHelper.getEndAfterPadding();
        } else {
            child = getStartChild();
            layoutState.itemDirection = shouldReverseLayout ? 1 : -1;
            layoutState.currentPosition = getPosition(child) + layoutState.itemDirection;
            layoutState.offset = orientationHelper.getDecoratedStart(child);
            scrollingOffset = -orientationHelper.getDecoratedStart(child) + orientationHelper.getStartAfterPadding();
        }

        layoutState.available = requiredSpace;
        if (canUseExistingSpace) {
            layoutState.available -= scrollingOffset;
        }
        layoutState.scrollingOffset = scrollingOffset;

    }

    /**
     * Adds views on the leading side, recycles those leaving the trailing side, then moves every
     * child by -offset. consumed is the free distance plus what fill laid out, and a shorter
     * consumed caps the scroll. Example: offset 300, free 100, and fill placing one 120-pixel view
     * before items run out give consumed 220. The children then move by -220 and 220 is returned.
     */
    private int scrollByOffset(int offset, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || offset == 0) {
            return 0;
        }
        ensureLayoutState();
        int signedOffset = offset;
        final int layoutDirection = offset > 0 ? 1 : -1;
        final int absOffset = Math.abs(signedOffset);
        setupLayoutState(layoutDirection, absOffset, true, state);
        final int freeScroll = layoutState.scrollingOffset;
        final int consumed = freeScroll + fill(recycler, layoutState, state, false);
        if (consumed < 0) {
            return 0; // Couldn't scroll and fill more
        }
        if (absOffset > consumed) { // limit the scroll to what could be filled
            offset = layoutDirection * consumed;
        }
        orientationHelper.offsetChildren(-offset);
        return offset;
    }

    /**
     * Removes from the higher index down, so indices not yet removed stay valid. endIndex is
     * excluded either way: (0, 3) removes 2, 1, 0 and (5, 2) removes 5, 4, 3.
     */
    private void recycleChildrenInRange(RecyclerView.Recycler recycler, int startIndex, int endIndex) {
        if (startIndex == endIndex) {
            return;
        }
        if (endIndex > startIndex) {
            for (int i = endIndex - 1; i >= startIndex; i--) {
                removeAndRecycleViewAt(i, recycler);
            }
        } else {
            for (int i = startIndex; i > endIndex; i--) {
                removeAndRecycleViewAt(i, recycler);
            }
        }
    }

    /**
     * Recycles start-side children that end at or before startAfterPadding + dt. It walks from the
     * start child and stops at the first one ending past the limit. Example: padding 0, dt 150 and
     * ends 100, 200, 300 recycle only the first child; if no child passes the limit, nothing is
     * recycled.
     */
    private void recycleChildrenFromStart(RecyclerView.Recycler recycler, int dt) {
        if (dt < 0) {
            return;
        }
        // ignore padding, ViewGroup may not clip children.
        final int limit = orientationHelper.getStartAfterPadding() + dt;
        final int childCount = getChildCount();
        if (shouldReverseLayout) {
            for (int i = childCount - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (orientationHelper.getDecoratedEnd(child) > limit) { // stop here
                    recycleChildrenInRange(recycler, childCount - 1, i);
                    return;
                }
            }
        } else {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (orientationHelper.getDecoratedEnd(child) > limit) { // stop here
                    recycleChildrenInRange(recycler, 0, i);
                    return;
                }
            }
        }
    }

    /**
     * Mirror of recycleChildrenFromStart: end-side children starting at or after endAfterPadding -
     * dt are recycled, and a negative dt recycles nothing.
     */
    private void recycleChildrenFromEnd(RecyclerView.Recycler recycler, int dt) {
        final int childCount = getChildCount();
        if (dt < 0) {
            return;
        }
        final int limit = orientationHelper.getEndAfterPadding() - dt;
        if (shouldReverseLayout) {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (orientationHelper.getDecoratedStart(child) < limit) { // stop here
                    recycleChildrenInRange(recycler, 0, i);
                    return;
                }
            }
        } else {
            for (int i = childCount - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (orientationHelper.getDecoratedStart(child) < limit) { // stop here
                    recycleChildrenInRange(recycler, childCount - 1, i);
                    return;
                }
            }
        }
    }

    private void recycleByLayoutState(RecyclerView.Recycler recycler, PickerLayoutManager.LayoutState layoutState) {
        // Filling toward the start frees space on the end side and the reverse, so the opposite
        // side is trimmed by scrollingOffset.
        if (layoutState.layoutDirection == LayoutState.LAYOUT_START) {
            recycleChildrenFromEnd(recycler, layoutState.scrollingOffset);
        } else {
            recycleChildrenFromStart(recycler, layoutState.scrollingOffset);
        }
    }

    /**
     * Lays out views from layoutState until the remaining space runs out, the positions run out or
     * the loop is stopped early. The result counts only pixels taken from available. Extra space
     * is spent but not counted, and views for which params.isItemRemoved() is true add nothing.
     */
    private int fill(RecyclerView.Recycler recycler, PickerLayoutManager.LayoutState layoutState, RecyclerView.State state,
                     boolean stopOnFocusable) {
        // take initial data
        final int start = layoutState.available;

        if (layoutState.scrollingOffset != LayoutState.INVALID_LAYOUT) {
            // A negative available means the scroll needs less than the free space. The scrolling
            // offset is reduced to the real distance before recycling: free 300 and available -200
            // recycle only 100.
            if (layoutState.available < 0) {
                layoutState.scrollingOffset += layoutState.available;
            }
            recycleByLayoutState(recycler, layoutState);
        }
        // Extra space keeps the loop placing views after available runs out, as in the predictive
        // pass where available is 0.
        int remainingSpace = layoutState.available + layoutState.extra;

        while (remainingSpace > 0 && layoutState.hasMore(state)) {

            // In recycler mode, next also advances currentPosition by itemDirection.
            View scrap = layoutState.next(recycler);

            if (scrap == null) {
                break;
            }

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) scrap.getLayoutParams();

            // make view really present and usable by RecyclerView
            if (!params.isItemRemoved() && this.layoutState.scrapList == null) {
                // Items added toward the start in normal order, or toward the end in reversed
                // order, go through addView(scrap, 0) and the rest through addView(scrap). This is skipped
                // when params.isItemRemoved() is true or when filling from the scrap list.
                if (shouldReverseLayout == (layoutState.layoutDirection == LayoutState.LAYOUT_START)) {
                    addView(scrap);
                } else {
                    addView(scrap, 0);
                }
            }

            // Each view is measured here, so scrapSize reflects the current decorations and
            // margins.
            measureChildWithMargins(scrap, 0, 0);
            final int scrapSize = orientationHelper.getDecoratedMeasurement(scrap);

            int left, top, right, bottom;
            if (orientation == VERTICAL) {
                // In a column, right-to-left aligns the view to the right padding instead of the
                // left.
                if (isLayoutRtl()) {
                    right = getWidth() - getPaddingRight();
                    left = right - orientationHelper.getDecoratedMeasurementInOther(scrap);
                } else {
                    left = getPaddingLeft();
                    right = orientationHelper.getDecoratedMeasurementInOther(scrap) + left;
                }
                if (layoutState.layoutDirection == LayoutState.LAYOUT_START) {
                    bottom = layoutState.offset;
                    top = layoutState.offset - scrapSize;
                } else {
                    top = layoutState.offset;
                    bottom = layoutState.offset + scrapSize;
                }
            } else {

                int scrapHeight = orientationHelper.getDecoratedMeasurementInOther(scrap);
                // Centers the view inside the padded height: height 300, top padding 10, bottom
                // padding 20 and view height 100 give top 95 and bottom 195.
                int scrapTop = (getHeight() - getPaddingBottom() - scrapHeight + getPaddingTop()) /2;
                top = scrapTop;
                bottom = scrapTop + scrapHeight;

                // Toward the start the view ends at offset, and toward the end it begins there.
                if (layoutState.layoutDirection == LayoutState.LAYOUT_START) {
                    right = layoutState.offset;
                    left = layoutState.offset - scrapSize;
                } else {
                    left = layoutState.offset;
                    right = layoutState.offset + scrapSize;
                }
            }
            // We calculate everything with View's bounding box (which includes decor and
            // margins) To calculate correct layout position, we subtract margins.
            layoutDecorated(scrap, params.leftMargin + left, top + params.topMargin, right - params.rightMargin,
                    bottom - params.bottomMargin);

            layoutState.offset += layoutState.layoutDirection * scrapSize;

            if (!params.isItemRemoved()) {
                layoutState.available -= scrapSize;
                remainingSpace -= scrapSize;
            }

            // While scrolling, each view adds its size to the distance that can be recycled. If
            // the last view overshot available, the excess is taken back before the far side is
            // trimmed.
            if (layoutState.scrollingOffset != LayoutState.INVALID_LAYOUT) {
                layoutState.scrollingOffset += scrapSize;
                if (layoutState.available < 0) {
                    layoutState.scrollingOffset += layoutState.available;
                }

                recycleByLayoutState(recycler, layoutState);
            }

            // stop at a focusable view when asked to, or at the target scroll position
            if (stopOnFocusable && scrap.isFocusable() || state != null && state.getTargetScrollPosition() == getPosition(scrap)) {
                // Because && binds tighter than ||, stopOnFocusable only gates the focusable
                // check. With a non-null state the loop also stops after the view whose position
                // equals state.getTargetScrollPosition().
                break;
            }
        }
        // Only space taken from available counts; with available 200 and 80 left over, the result
        // is 120.
        return start - layoutState.available;
    }

    // Maps a focus direction to a layout direction, INVALID_OFFSET when it does not apply
    private int convertFocusDirection(int focusDirection) {

        switch (focusDirection) {
            case View.FOCUS_LEFT:
                return orientation == HORIZONTAL ? -1 : INVALID_OFFSET;

            case View.FOCUS_RIGHT:
                return orientation == HORIZONTAL ? 1 : INVALID_OFFSET;

            case View.FOCUS_UP:
                return orientation == VERTICAL ? -1 : INVALID_OFFSET;

            case View.FOCUS_DOWN:
                return orientation == VERTICAL ? 1 : INVALID_OFFSET;

            // Backward and forward map to a direction in either orientation.
            case View.FOCUS_BACKWARD:
                return -1;

            case View.FOCUS_FORWARD:
                return 1;
            default:
                return INVALID_OFFSET;
        }
    }

    private View findCenterChild() {
        final int centerChildIndex = findCenterChildIndex();
        // Returns null when no attached child is selectable.
        return centerChildIndex == NO_POSITION ? null : getChildAt(centerChildIndex);
    }

    private View getStartChild() {
        // Children sit in ascending position order, so with reversal the start-side child is the
        // last one.
        return getChildAt(shouldReverseLayout ? getChildCount() - 1 : 0);
    }

    private View getEndChild() {
        return getChildAt(shouldReverseLayout ? 0 : getChildCount() - 1);
    }

    /**
     * Lays out up to a third of the padded length beyond the edge in the focus direction, stopping
     * at the first focusable view. It returns the new edge child if that child changed and is
     * focusable. Example: a length of 1000 asks for 330 pixels.
     */
    @Override
    public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler,
                                    RecyclerView.State state) {
        resolveShouldLayoutReverse();
        if (getChildCount() == 0) {
            return null;
        }
        final int layoutDir = convertFocusDirection(focusDirection);
        if (layoutDir == INVALID_OFFSET) {
            return null;
        }
        final View referenceChild = layoutDir == LayoutState.LAYOUT_START ? getStartChild() : getEndChild();
        ensureLayoutState();
        setupLayoutState(layoutDir, (int) ((orientationHelper.getEndAfterPadding() - orientationHelper.getStartAfterPadding()) * MAX_SCROLL_FACTOR),
                false, state);
        // Cleared so this fill only adds views and recycles none.
        layoutState.scrollingOffset = LayoutState.INVALID_LAYOUT;
        fill(recycler, layoutState, state, true);
        final View nextFocus = layoutDir == LayoutState.LAYOUT_START ? getStartChild() : getEndChild();
        if (nextFocus != referenceChild && nextFocus.isFocusable()) {
            return nextFocus;
        }
        return null;
    }
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // Only a height mode other than EXACTLY is replaced. The new height comes from one item's
        // view and is at least recyclerView.getMinHeight(), and the width is copied from
        // recyclerView's measured width.
        super.onMeasure(recycler, state, widthSpec, heightSpec);

        int heightMode = View.MeasureSpec.getMode(heightSpec);

        if(heightMode != View.MeasureSpec.EXACTLY) {
            int height = 0;
            TimestampAdapter adapter = recyclerView.getAdapter();

            // With two or more items the view at position 1 sets the height; its width is also
            // used to measure the first item when that item is immediate.
            if(state.getItemCount() > 1) {
                // measure the second item
                View dummy = recycler.getViewForPosition(1);
                int dummyWidth = measureChildWidth(dummy);
                height = calculateChildHeight(recycler, dummy, dummyWidth);

                // an immediate first item needs an extra top offset
                if(adapter.getItem(0).isImmediate()) {
                    View immediate = recycler.getViewForPosition(0);
                    int second = calculateChildHeight(recycler, immediate, dummyWidth);
                    // The immediate first item needs room for this dimension resource on top, and
                    // the taller of the two candidates wins.
                    second += recyclerView.getResources().getDimensionPixelOffset(ResourceIds.DimenIds.pickers_now_top_offset);
                    height = Math.max(height, second);
                }
            } else if(adapter.getItemCount() > 0) {
                // a single item: measure a freshly created view
                View dummy = getReferenceView();
                int dummyWidth = measureChildWidth(dummy);
                height = getChildHeightWithMargins(dummy, dummyWidth);
            }
            height = Math.max(height, recyclerView.getMinHeight());
            setMeasuredDimension(recyclerView.getMeasuredWidth(), height);
        }
    }


    /**
     * Returns top and bottom padding plus margins plus getDecoratedMeasuredHeight(child); the measured height is subtracted
     * back out. The child is recycled before returning, so callers must not keep it.
     */
    private int calculateChildHeight(RecyclerView.Recycler recycler, View child, int width){
        addView(child);
        int height = getChildHeightWithMargins(child, width);
        int padding = height - child.getMeasuredHeight();
        // Decoration insets come on top of the measured height: measured 80, insets 4, and
        // paddings plus margins 16 give 100.
        padding += getDecoratedMeasuredHeight(child);
        removeView(child);
        recycler.recycleView(child);
        return padding;
    }

    /**
     * Measures with the given width as a maximum and an unspecified height, so the child takes its
     * natural height. The layout params must be MarginLayoutParams for the cast to succeed.
     */
    private int getChildHeightWithMargins(View child, int width){
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom() + p.topMargin + p.bottomMargin;
    }

    /**
     * Share of the padded length that onFocusSearchFailed lays out ahead of the edge.
     */
    private static final float MAX_SCROLL_FACTOR = 0.33F;

    /**
     * Parcelable snapshot of the orientation, the flags and the anchor that onLayoutChildren
     * applies after a restore.
     */
    static class SavedState implements Parcelable {
        int orientation;
        int anchorPosition;
        int anchorOffset;
        boolean reverseLayout;
        boolean stackFromEnd;
        boolean anchorLayoutFromEnd;

        public SavedState() {
        }

        /**
         * Reads the six values in the order writeToParcel writes them; each flag is true only when
         * the stored int is 1.
         */
        SavedState(Parcel in) {
            orientation = in.readInt();
            anchorPosition = in.readInt();
            anchorOffset = in.readInt();
            reverseLayout = in.readInt() == 1;
            stackFromEnd = in.readInt() == 1;
            anchorLayoutFromEnd = in.readInt() == 1;
        }

        /**
         * Copy used by onSaveInstanceState while a restored state is still pending.
         */
        public SavedState(PickerLayoutManager.SavedState other) {
            orientation = other.orientation;
            anchorPosition = other.anchorPosition;
            anchorOffset = other.anchorOffset;
            reverseLayout = other.reverseLayout;
            stackFromEnd = other.stackFromEnd;
            anchorLayoutFromEnd = other.anchorLayoutFromEnd;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(orientation);
            dest.writeInt(anchorPosition);
            dest.writeInt(anchorOffset);
            dest.writeInt(reverseLayout ? 1 : 0);
            dest.writeInt(stackFromEnd ? 1 : 0);
            dest.writeInt(anchorLayoutFromEnd ? 1 : 0);
        }

        /**
         * Required by the Parcelable contract to rebuild saved states from a Parcel.
         */
        public static final Parcelable.Creator<PickerLayoutManager.SavedState> CREATOR
                = new Parcelable.Creator<PickerLayoutManager.SavedState>() {
            @Override
            public PickerLayoutManager.SavedState createFromParcel(Parcel in) {
                return new PickerLayoutManager.SavedState(in);
            }

            @Override
            public PickerLayoutManager.SavedState[] newArray(int size) {
                return new PickerLayoutManager.SavedState[size];
            }
        };
    }

    /** Transient state used while filling children. */
    private static class LayoutState {

        /**
         * The end direction has no constant and is written as 1 throughout.
         */
        static final int LAYOUT_START = -1;
        /**
         * Marks scrollingOffset as unused; fill then recycles nothing.
         */
        static final int INVALID_LAYOUT = Integer.MIN_VALUE;

        /** Pixel offset where the next view is placed. */
        int offset;

        /** Space still to be filled in the layout direction. */
        int available;

        /**
         * Current position on the adapter to get the viewHolder.
         */
        int currentPosition;

        /** Step applied to the adapter position after each view, -1 or 1. */
        int itemDirection;

        /** Direction in which views are laid out, {@link #LAYOUT_START} or 1 for the end. */
        int layoutDirection;

        /** Space gained by scrolling without adding views, or {@link #INVALID_LAYOUT}. */
        int scrollingOffset;

        /** Extra space to lay out beyond the available space. */
        int extra = 0;

        /** Scrapped views to lay out instead of asking the recycler, or null. */
        List<RecyclerView.ViewHolder> scrapList = null;

        boolean hasMore(RecyclerView.State state) {
            // Valid positions are [0, state.getItemCount()).
            return currentPosition >= 0 && currentPosition < state.getItemCount();
        }

        /**
         * In scrap list mode the recycler is not used, and views are chosen by layout position
         * instead.
         */
        View next(RecyclerView.Recycler recycler) {
            if (scrapList != null) {
                return nextViewFromScrapList();
            }
            View view = recycler.getViewForPosition(currentPosition);
            currentPosition += itemDirection;
            return view;
        }

        /** Returns the closest scrapped view in the item direction, or null. */
        private View nextViewFromScrapList() {
            final int size = scrapList.size();
            RecyclerView.ViewHolder closest = null;
            int closestDistance = Integer.MAX_VALUE;
            for (int i = 0; i < size; i++) {
                RecyclerView.ViewHolder next = scrapList.get(i);
                // Distance counts along the item direction: with currentPosition 5 and
                // itemDirection -1, a holder at 3 is 2 away and one at 7 gives -2 and is skipped.
                final int distance = (next.getLayoutPosition() - currentPosition) * itemDirection;
                if (distance < 0) {
                    continue;
                }
                if (distance < closestDistance) {
                    closest = next;
                    closestDistance = distance;
                    if (distance == 0) {
                        break;
                    }
                }
            }
            if (closest != null) {
                // Continues from the chosen holder, so positions skipped between are not
                // revisited.
                currentPosition = closest.getLayoutPosition() + itemDirection;
                return closest.itemView;
            }
            return null;
        }
    }

    /**
     * Maps the axis operations to top, bottom and heights; measurements and edges include the
     * child's margins.
     */
    LayoutAxis createVerticalHelper() {
        return new LayoutAxis() {
            @Override
            public int getEndAfterPadding() {
                return getHeight() - getPaddingBottom();
            }

            @Override
            public void offsetChildren(int offset) {
                offsetChildrenVertical(offset);
            }

            @Override
            public int getStartAfterPadding() {
                return getPaddingTop();
            }

            @Override
            public int getDecoratedMeasurement(View child) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                return getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin;
            }

            @Override
            public int getDecoratedMeasurementInOther(View child) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                return getDecoratedMeasuredWidth(child) + params.leftMargin + params.rightMargin;
            }

            @Override
            public int getDecoratedEnd(View child) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                return getDecoratedBottom(child) + params.bottomMargin;
            }

            @Override
            public int getDecoratedStart(View child) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                return getDecoratedTop(child) - params.topMargin;
            }

            @Override
            public int getTotalSpace() {
                return getHeight() - getPaddingTop() - getPaddingBottom();
            }
        };
    }

    /**
     * Maps the axis operations to left, right and widths; measurements and edges include the
     * child's margins.
     */
    PickerLayoutManager.LayoutAxis createHorizontalHelper() {
        return new PickerLayoutManager.LayoutAxis() {
            @Override
            public int getEndAfterPadding() {
                return getWidth() - getPaddingRight();
            }

            @Override
            public void offsetChildren(int offset) {
                offsetChildrenHorizontal(offset);
            }

            @Override
            public int getStartAfterPadding() {
                return getPaddingLeft();
            }

            @Override
            public int getDecoratedMeasurement(View child) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                return getDecoratedMeasuredWidth(child) + params.leftMargin + params.rightMargin;
            }

            @Override
            public int getDecoratedMeasurementInOther(View child) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                return getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin;
            }

            @Override
            public int getDecoratedEnd(View child) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                return getDecoratedRight(child) + params.rightMargin;
            }

            @Override
            public int getDecoratedStart(View child) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                return getDecoratedLeft(child) - params.leftMargin;
            }

            @Override
            public int getTotalSpace() {
                return getWidth() - getPaddingLeft() - getPaddingRight();
            }
        };
    }

    /** Measurements along the layout axis. */
    interface LayoutAxis {
        int getEndAfterPadding();
        void offsetChildren(int offset);
        int getStartAfterPadding();
        int getDecoratedMeasurement(View view);
        int getDecoratedMeasurementInOther(View view);
        /**
         * Edges of the decorated bounds pushed outward by the child's margins.
         */
        int getDecoratedEnd(View view);
        int getDecoratedStart(View view);
        int getTotalSpace();
    }

    /**
     * Returning true enables the scrap list pass near the end of onLayoutChildren.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return true;
    }
}
