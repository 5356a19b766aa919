/*
 * A RelativeLayout that can cap its measured height at maxHeight, read from the android:maxHeight
 * attribute or set in code, and that infers keyboard visibility from how the height offered to it
 * compares with its last height. onMeasure first reports visibility to the optional listener, then
 * rewrites the height spec when a cap is set.
 */
package com.allatro.roomservice.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class DialogContainer extends RelativeLayout {

  /** Attributes: maxHeight. */
  private static final int[] MAX_HEIGHT_ATTRS = {
      android.R.attr.maxHeight
  };

  private int maxHeight;

  /**
   * When built from code no attribute is read, so maxHeight stays 0 and no cap applies until
   * setMaxHeight is called.
   */
  public DialogContainer(Context context) {
    super(context);
  }

  public DialogContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyAttributes(context, attrs);
  }

  public DialogContainer(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    applyAttributes(context, attrs);
  }

  private void applyAttributes(final Context context, final AttributeSet attrs) {
    TypedArray array = context.obtainStyledAttributes(attrs, MAX_HEIGHT_ATTRS);
    // A missing attribute gives 0, which onMeasure treats as no cap.
    setMaxHeight(array.getDimensionPixelSize(0, 0));
    array.recycle();
  }

  public void setMaxHeight(final int maxHeight) {
    // A relayout is requested only when the value actually changes.
    if (this.maxHeight != maxHeight) {
      this.maxHeight = maxHeight;
      requestLayout();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The listener is called on every measure pass, not only on a change, so it can get the same
    // value many times; the comparison uses the offered size before any cap, and on the first pass
    // getHeight is 0, which reports not visible.
    if (keyboardListener != null) {
      final int newHeight = View.MeasureSpec.getSize(heightMeasureSpec);
      final int oldHeight = getHeight();
      // Keyboard is treated as visible while the new height is smaller than the current one.
      if (oldHeight > newHeight) {
        keyboardListener.onKeyboardVisibilityChanged(true);
      } else {
        keyboardListener.onKeyboardVisibilityChanged(false);
      }
    }

    if (maxHeight == 0) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }

    // An unspecified height becomes at most maxHeight, an at-most limit above the cap is lowered
    // to it (800 offered with cap 500 gives at most 500), and an exact height passes through
    // unchanged.
    final int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
    switch (heightMode) {
      case View.MeasureSpec.UNSPECIFIED:
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        break;
      case View.MeasureSpec.AT_MOST:
        final int maxSize = View.MeasureSpec.getSize(heightMeasureSpec);
        if (maxSize > maxHeight) {
          heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        }
        break;
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  // ======================================
  //         Keyboard Listener
  // ======================================

  private KeyboardVisibilityListener keyboardListener;

  /**
   * Sets listener for keyboard visibility changes that are calculated based on the size of the container.
   */
  public void setKeyboardVisibilityListener(final KeyboardVisibilityListener keyboardListener) {
    this.keyboardListener = keyboardListener;
  }

  /** Listener that is notified about the visibility of keyboard. */
  public interface KeyboardVisibilityListener {
    /**
     * @param visible if the keyboard is currently visible to the user
     */
    void onKeyboardVisibilityChanged(boolean visible);
  }
}
