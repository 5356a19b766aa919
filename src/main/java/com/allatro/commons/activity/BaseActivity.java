/*
 * Base activity that creates its tracker from the shared TrackerFactory in onCreate and lets it
 * attach the content view. It then reports each resume and each user interaction to that tracker,
 * which subclasses reach through getController.
 */
package com.allatro.commons.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.allatro.commons.ActivityTracker;
import com.allatro.commons.TrackerFactory;

/**
 * Base activity.
 */
public class BaseActivity extends AppCompatActivity {

  /** Activity controller. */
  private ActivityTracker controller;

  /**
   * @return Activity controller
   */
  protected final ActivityTracker getController() {
    return controller;
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The controller exists only after onCreate, so getController returns null before then.
    controller = TrackerFactory.getInstance().createTracker(this);
    controller.attachContentView();
  }

  @Override
  protected void onResume() {
    super.onResume();
    controller.onActivityStarted();
  }

  @Override
  public void onUserInteraction() {
    super.onUserInteraction();
    controller.recordActiveTime();
  }

}
