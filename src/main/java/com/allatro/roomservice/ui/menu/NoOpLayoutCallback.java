/*
 * Implements DebugFrameListener with a callback that ignores the layout passed in.
 */
package com.allatro.roomservice.ui.menu;

import android.widget.LinearLayout;

import com.allatro.commons.debug.DebugFrameListener;

public class NoOpLayoutCallback implements DebugFrameListener {

  @Override public void onDebugLayout(LinearLayout root) {
    // no-op
  }

}
