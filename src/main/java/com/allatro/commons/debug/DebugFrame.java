/*
 * Debug root frame that serves as an activity's content view provider. The constructor sets the
 * debug layout on the activity, passes the root and the debug container to DebugViews, and then
 * notifies the static listener. getContentView returns that root.
 */
package com.allatro.commons.debug;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.allatro.commons.ContentViewProvider;
import com.allatro.commons.R;

/**
 * Root frame for debug layout.
 */
public final class DebugFrame implements ContentViewProvider {

  /** Listener for the debug frame. */
  private static DebugFrameListener listener;

  /** Root view. */
  private final ViewGroup root;

  /**
   * @param activity Target activity
   */
  public DebugFrame(final Activity activity) {
    activity.setContentView(R.layout.allatro_activity_debug_frame);

    this.root = (ViewGroup) activity.findViewById(R.id.kaos_common_activity_root);
    DebugViews.setupRootView(root);

    final LinearLayout debugRoot = (LinearLayout) com.stanfy.enroscar.views.a_2.a(activity,
        R.id.kaos_common_activity_debug_root);
    DebugViews.setupDebugLayout(debugRoot);
    // The listener is static and read only during construction, so setListener must be called
    // before the frame is built for it to receive this layout.
    if (listener != null) {
      listener.onDebugLayout(debugRoot);
    }
  }


  /**
   * @param listener the listener to set
   */
  public static void setListener(final DebugFrameListener listener) {
    DebugFrame.listener = listener;
  }


  @Override
  public ViewGroup getContentView() {
    return root;
  }

}
