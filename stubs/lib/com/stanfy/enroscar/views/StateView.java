// Stand-in for Enroscar views' StateView (com.stanfy.enroscar.views, not served by a registry): a
// frame that shows its own children in the normal state, or else the view its state helper builds
// for the state (a progress bar while loading, and a message as text, when none is registered).
package com.stanfy.enroscar.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class StateView extends FrameLayout {
  public static final int STATE_NORMAL = 0;
  public static final int STATE_EMPTY = 1;
  public static final int STATE_MESSAGE = 2;
  public static final int STATE_LOADING = 3;

  private final b_2 stateHelper = new b_2();
  private int state = STATE_NORMAL;
  private View stateView;

  public StateView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public b_2 getStateHelper() {
    return stateHelper;
  }

  public int getState() {
    return state;
  }

  /** Shows the loading state. */
  public void b() {
    show(STATE_LOADING, null);
  }

  /** Shows the normal state: the children. */
  public void c() {
    show(STATE_NORMAL, null);
  }

  /** Shows the content: the normal state. */
  public void showContent() {
    c();
  }

  /** Whether the normal state (the children) is shown. */
  public boolean d() {
    return state == STATE_NORMAL;
  }

  public void setEmptyState(final Object data) {
    show(STATE_EMPTY, data);
  }

  public void setMessageState(final Object data) {
    show(STATE_MESSAGE, data);
  }

  private void show(final int newState, final Object data) {
    state = newState;
    if (stateView != null) {
      removeView(stateView);
      stateView = null;
    }
    for (int i = 0; i < getChildCount(); i++) {
      getChildAt(i).setVisibility(newState == STATE_NORMAL ? VISIBLE : GONE);
    }
    if (newState != STATE_NORMAL) {
      stateView = stateHelper.a(newState, getContext(), data, this);
      if (stateView == null && newState == STATE_LOADING) {
        stateView = new ProgressBar(getContext());
      } else if (stateView == null && data instanceof CharSequence) {
        // A message without its own view is shown as text.
        TextView text = new TextView(getContext());
        text.setText((CharSequence) data);
        stateView = text;
      }
      if (stateView != null) {
        addView(stateView);
      }
    }
  }
}
