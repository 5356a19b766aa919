package com.allatro.commons.debug;

import android.widget.LinearLayout;

/**
 * Debug frame listener.
 */
public interface DebugFrameListener {

  /**
   * Called when debug frame layout is configured and ready.
   * @param debugLayout Debug layout container
   */
  void onDebugLayout(final LinearLayout debugLayout);

}
