package com.allatro.roomservice.data.tasks;

import android.content.Context;

import com.stanfy.enroscar.goro.m;

/**
 * Base class for loading tasks which need access to the context.
 */
public abstract class BaseContextTask implements m {

  private Context context;

  @Override
  public final void a(final Context context) {
    this.context = context;
    onReady();
  }

  /**
   * @return Preconfigured context for use.
   */
  protected final Context getContext() {
    return context;
  }

  protected void onReady() { }

}
