/*
 * Starts a task by passing its id and the task, which must be both Callable and Parcelable, to
 * GoroService.a and handing the resulting Intent to startService on the stored context.
 */
package com.allatro.roomservice.data.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.stanfy.enroscar.goro.GoroService;

import java.util.concurrent.Callable;

/**
 * Task launcher which uses {@link GoroService} to execute tasks.
 */
public class ServiceTaskLauncher implements TaskLauncher {

  private final Context context;

  /**
   * @param context Context.
   */
  public ServiceTaskLauncher(final Context context) {
    this.context = context;
  }

  @Override
  public <T extends Callable<?> & Parcelable> void start(final String id, final T task) {
    final Intent intent = GoroService.a(context, id, task);
    context.startService(intent);
  }

}
