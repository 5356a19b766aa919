/*
 * Lets GenericItemActivity hand a fragment a callback that finishes the activity.
 */
package com.allatro.roomservice.ui.generic;

interface FinishListenerHost {

  interface FinishListener {
    void onFinish();
  }

  void setFinishListener(FinishListener callback);
}
