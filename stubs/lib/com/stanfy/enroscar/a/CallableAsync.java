// Part of the Enroscar async stand-in (see b_2): runs a Callable on an executor and posts its
// result or error to the main thread.
package com.stanfy.enroscar.a;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class CallableAsync<D> implements b_2<D> {
  static final Handler MAIN = new Handler(Looper.getMainLooper());

  private final Executor executor;
  private final Callable<D> task;
  private volatile boolean cancelled;

  public CallableAsync(final Executor executor, final Callable<D> task) {
    this.executor = executor;
    this.task = task;
  }

  @Override public void subscribe(final Observer<D> observer) {
    cancelled = false;
    executor.execute(new Runnable() {
      @Override public void run() {
        try {
          post(observer, task.call(), null);
        } catch (Throwable e) {
          post(observer, null, e);
        }
      }
    });
  }

  @Override public void cancel() {
    cancelled = true;
  }

  /** Hands a result (error null) or an error to the observer on the main thread. */
  protected void post(final Observer<D> observer, final D data, final Throwable error) {
    MAIN.post(new Runnable() {
      @Override public void run() {
        if (cancelled) {
          return;
        }
        if (error != null) {
          observer.onError(error);
        } else {
          observer.onResult(data);
        }
      }
    });
  }
}
