package com.allatro.roomservice.data.tasks;

import android.os.Parcelable;

import java.util.concurrent.Callable;

/**
 * Interface which provides ability to execute tasks.
 */
public interface TaskLauncher {

  /**
   * Starts given task.
   * @param id Task ID.
   * @param task Task to execute.
   */
  <T extends Callable<?> & Parcelable> void start(String id, T task);

}
