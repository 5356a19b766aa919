// Part of the Goro stand-in (see f_2): the future of a scheduled task, whose observers are told of its
// outcome on the main thread.
package com.stanfy.enroscar.goro;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class ObservableFuture<T> extends FutureTask<T> {
  private static final Handler MAIN = new Handler(Looper.getMainLooper());
  private final List<e_2<T>> observers = new ArrayList<>();

  ObservableFuture(final Callable<T> task) {
    super(task);
  }

  /** Adds an observer; one added after the task is done is told at once (on the main thread). */
  public ObservableFuture<T> a(final e_2<T> observer) {
    synchronized (observers) {
      if (!isDone()) {
        observers.add(observer);
        return this;
      }
    }
    notify(observer);
    return this;
  }

  @Override protected void done() {
    List<e_2<T>> toTell;
    synchronized (observers) {
      toTell = new ArrayList<>(observers);
      observers.clear();
    }
    for (e_2<T> observer : toTell) {
      notify(observer);
    }
  }

  private void notify(final e_2<T> observer) {
    MAIN.post(new Runnable() {
      @Override public void run() {
        if (isCancelled()) {
          return;
        }
        try {
          observer.a(get());
        } catch (ExecutionException e) {
          observer.a(e.getCause());
        } catch (InterruptedException e) {
          observer.a(e);
        }
      }
    });
  }
}
