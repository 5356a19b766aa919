/*
 * Adds a checked flag to a RelativeLayout and exposes it as state_checked in the drawable state,
 * so state-list drawables on the layout can react; setChecked and toggle change the flag and
 * rebuild that state.
 */
package com.allatro.roomservice.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

  private static final int[] CHECKED_STATE_SET = {
      android.R.attr.state_checked
  };
  private boolean checked;

  public CheckableRelativeLayout(Context context) {
    super(context);
  }

  public CheckableRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public boolean isChecked() {
    return checked;
  }

  @Override
  public void setChecked(boolean checked) {
    // Setting the same value again does nothing, so no extra drawable state refresh happens.
    if (checked != this.checked) {
      this.checked = checked;
      refreshDrawableState();
    }
  }

  @Override
  public void toggle() {
    setChecked(!checked);
  }

  @Override
  protected int[] onCreateDrawableState(int extraSpace) {
    // One extra slot is reserved so mergeDrawableStates has room to append state_checked.
    final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
    if (isChecked()) {
      mergeDrawableStates(drawableState, CHECKED_STATE_SET);
    }
    return drawableState;
  }
}
