/*
 * A RelativeLayout that marks itself chosen by setting the activated state on each direct child,
 * so their activated-state drawables switch; a repeated call with the same value changes nothing,
 * and children are not touched until the first change.
 */
package com.allatro.roomservice.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MenuListItemLayout extends RelativeLayout {

  private boolean chosen;

  public MenuListItemLayout(Context context) {
    super(context);
  }

  public MenuListItemLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MenuListItemLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setChosen(final boolean chosen) {
    if (this.chosen != chosen) {
      this.chosen = chosen;
      final int childCount = getChildCount();
      for (int i = 0; i < childCount; i++) {
        getChildAt(i).setActivated(chosen);
      }
    }
  }

}
