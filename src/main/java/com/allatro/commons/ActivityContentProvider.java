/*
 * Supplies the activity's android.R.id.content frame, the container that holds its set content
 * view, as the root where content is injected.
 */
package com.allatro.commons;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Provides a {@link ContentViewProvider} for an {@link Activity}.
 */
public final class ActivityContentProvider implements ContentViewProvider {

  private final Activity activity;
  
  public ActivityContentProvider(Activity activity) {
    this.activity = activity;
  }
  
  @Override
  public ViewGroup getContentView() {
    // The cast is needed because findViewById returns View.
    return (ViewGroup) activity.findViewById(android.R.id.content);
  }
}
