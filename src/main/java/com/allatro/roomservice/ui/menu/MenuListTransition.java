/*
 * Animates switching the open group of an ExpandableListView. expandGroup records the top of each
 * visible row by combined id, fades out the visible children of the group holding the checked row,
 * then doExpand opens the new group and closes all others. On the next pre-draw, animateAppearing
 * slides group rows from their recorded tops to their new ones and fades the new children in. The
 * list stays disabled until the first new child finishes fading, and each animator given an end
 * action is tracked so destroy can cancel it.
 */
package com.allatro.roomservice.ui.menu;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.collection.SimpleArrayMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Animates transition from a menu group to another.
 */
final class MenuListTransition {

  /**
   * Fade length in ms for leaving and appearing rows; appearing children also wait MOVE_DURATION /
   * 3, which is 83 ms.
   */
  private static final int FADE_DURATION = 200;
  private static final int MOVE_DURATION = 250;
  private static final TimeInterpolator MOVE_INTERPOLATOR = new AccelerateDecelerateInterpolator();

  /** Recorded positions (id - top position). */
  private final SimpleArrayMap<Long, Integer> oldPositions = new SimpleArrayMap<Long, Integer>();
  /** List view instance. */
  private final ExpandableListView listView;

  MenuListTransition(final ExpandableListView listView) {
    this.listView = listView;
  }

  /**
   * Opens new group with animation.
   */
  public void expandGroup(final int groupPosition) {
    // Tapping the open group does nothing.
    if (listView.isGroupExpanded(groupPosition)) {
      return;
    }

    // handle first selection
    final int checkedPosition = listView.getCheckedItemPosition();
    // With nothing checked there is no old group to fade, so the group opens without animation.
    if (checkedPosition == ListView.INVALID_POSITION) {
      doExpand(groupPosition);
      return;
    }

    // Re-enabled when the appearing children finish fading in, or at once if none appear, so
    // clicks cannot start a second transition midway.
    listView.setEnabled(false);
    final ExpandableListAdapter adapter = listView.getExpandableListAdapter();

    // record group positions
    oldPositions.clear();
    // Only rows on screen are recorded; keys come from visibleItemId so group and child ids cannot
    // collide.
    final int count = listView.getChildCount();
    for (int i = 0; i < count; i++) {
      final View child = listView.getChildAt(i);
      final int top = child.getTop();
      oldPositions.put(visibleItemId(adapter, i), top);
    }

    final long packedSelection = listView.getExpandableListPosition(checkedPosition);
    final int selectedGroup = ExpandableListView.getPackedPositionGroup(packedSelection);
    fadeItemsAndScheduleAppearing(groupPosition, selectedGroup, adapter);
  }

  private long visibleItemId(final ExpandableListAdapter adapter, final int index) {
    // Child index i maps to flat position firstVisible + i.
    final long packedPosition = listView.getExpandableListPosition(listView.getFirstVisiblePosition() + index);
    final int group = ExpandableListView.getPackedPositionGroup(packedPosition);
    if (group == ListView.INVALID_POSITION) {
      // Marks rows that belong to no group; animateAppearing skips rows with this id.
      return Long.MIN_VALUE;
    }
    final long groupId = adapter.getGroupId(group);
    final int child = ExpandableListView.getPackedPositionChild(packedPosition);
    // Combined ids keep group and child ids apart in the same map.
    return child == ListView.INVALID_POSITION ? adapter.getCombinedGroupId(groupId) : adapter.getCombinedChildId(groupId, adapter.getChildId(group, child));
  }

  /** Fades out visible items of the old group and schedules the new group's appearance. */
  private void fadeItemsAndScheduleAppearing(final int groupPosition, final int oldGroup, final ExpandableListAdapter adapter) {

    final int flatPosition = listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(oldGroup));
    final int itemsToFade = adapter.getChildrenCount(oldGroup);
    final int firstVisible = listView.getFirstVisiblePosition();
    final int lastVisible = listView.getLastVisiblePosition();
    // Covers the old group's visible child rows; e.g. old group at flat 4 with 3 children and rows
    // 2 to 6 visible gives fadeStart 5 and fadeEnd 7, so rows 5 and 6 fade.
    final int fadeStart = Math.max(flatPosition + 1, firstVisible); // where fade starts
    final int fadeEnd = Math.min(lastVisible + 1, flatPosition + itemsToFade + 1);  // where fade ends

    if (fadeStart < fadeEnd) {

      for (int i = fadeStart; i < fadeEnd; i++) {
        final int innerIndex = i - firstVisible;
        final View child = listView.getChildAt(innerIndex);
        child.animate().alpha(0.0f).setDuration(FADE_DURATION);

        withSafeEndAction(child, new Runnable() {
          @Override
          public void run() {
            // Alpha is restored because the view is recycled for other rows after the expand.
            child.setAlpha(1f);
            // Only the first faded row's end action expands, so the new group opens once.
            if (innerIndex == fadeStart - firstVisible) {
              doExpand(groupPosition);
              prepareAppearingAnimation(adapter);
            }
          }
        });
      }

    } else {
      // No visible child rows to fade, e.g. an empty old group, so expansion happens at once.
      doExpand(groupPosition);
      prepareAppearingAnimation(adapter);
    }

  }

  /**
   * Animators whose end actions are still pending; destroy cancels them.
   */
  private Set<ViewPropertyAnimator> activeAnimations = new HashSet<>();

  /** Schedules animation for new group items. */
  private void prepareAppearingAnimation(final ExpandableListAdapter adapter) {
    listView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        // Removed first so the animation runs once, on the first frame laid out after the expand.
        listView.getViewTreeObserver().removeOnPreDrawListener(this);
        animateAppearing(adapter);
        return true;
      }
    });
  }

  /** Animates item appearance from previous to real positions. */
  private void animateAppearing(final ExpandableListAdapter adapter) {
    final int firstVisible = listView.getFirstVisiblePosition();
    final int count = listView.getChildCount();
    int moveBy = 0;
    final ArrayList<View> newViews = new ArrayList<>(count);
    // Stays true until a child row takes over re-enabling the list.
    boolean scheduledEnableAction = true;
    for (int i = 0; i < count; i++) {
      final View child = listView.getChildAt(i);
      final long packedPosition = listView.getExpandableListPosition(firstVisible + i);
      if (packedPosition == ExpandableListView.PACKED_POSITION_VALUE_NULL) {
        continue;
      }
      final boolean isGroup = ExpandableListView.getPackedPositionChild(packedPosition) == ListView.INVALID_POSITION;
      if (isGroup) {
        final long id = visibleItemId(adapter, i);
        if (id != Long.MIN_VALUE) {
          final Integer oldTop = oldPositions.get(id);
          final int nowTop = child.getTop();
          if (oldTop != null) {
            if (oldTop != nowTop) {
              // translate to start position as if immediately
              moveBy = oldTop - nowTop;
              child.setTranslationY(moveBy);
              // animate
              child.animate()
                .translationY(0)
                .setInterpolator(MOVE_INTERPOLATOR).setDuration(MOVE_DURATION);
            }
          } else {
            // Group rows that were off screen before have no old top; they are shifted below by
            // the last moveBy found.
            newViews.add(child);
          }
        }
      } else {
        child.setAlpha(0);
        // Children fade in 83 ms after the move starts and take 200 ms.
        child.animate().alpha(1f).setStartDelay(MOVE_DURATION / 3).setDuration(FADE_DURATION);
        // Only the first child's end action re-enables the list.
        if (scheduledEnableAction) {
          scheduledEnableAction = false;
          withSafeEndAction(child, new Runnable() {
            @Override
            public void run() {
              listView.setEnabled(true);
            }
          });
        }
      }
    }
    if (scheduledEnableAction) {
      // No child rows appeared, so nothing else would re-enable the list.
      listView.setEnabled(true);
    }
    oldPositions.clear();
    if (moveBy != 0 && !newViews.isEmpty()) {
      for (final View view: newViews) {
        view.setTranslationY(moveBy);
        view.animate().setDuration(MOVE_DURATION).translationY(0);
      }
    }
  }

  /** Expand selected group. */
  private void doExpand(final int groupPosition) {
    // In MenuFragment, expandGroup fires onGroupExpand, which checks the first child and saves the
    // selection.
    final ExpandableListAdapter adapter = listView.getExpandableListAdapter();
    for (int i = 0; i < adapter.getGroupCount(); i++) {
      if (i == groupPosition) {
        listView.expandGroup(i, true);
      } else {
        listView.collapseGroup(i);
      }
    }
  }

  /** Tracks the animator so that {@link #destroy()} can cancel it. */
  private void withSafeEndAction(final View view, final Runnable endAction) {
    // view.animate() returns the view's single animator, so the end action joins the fade just
    // configured on it.
    final ViewPropertyAnimator animator = view.animate();
    activeAnimations.add(animator);
    animator.withEndAction(new Runnable() {
      @Override
      public void run() {
        // Removed before the action runs, so destroy only cancels animators still pending.
        activeAnimations.remove(animator);
        endAction.run();
      }
    });
  }

  public void destroy() {
    for (final ViewPropertyAnimator animator : activeAnimations) {
      // Cancelled animators do not run their end actions, so no expand or re-enable follows.
      animator.cancel();
    }
    activeAnimations.clear();
  }
}
