// Stand-in for Enroscar async's Tools (com.stanfy.enroscar.async, not served by a registry), under the
// name the callers use: makes Async operations from a Callable or from a content query.
package com.stanfy.enroscar.a;

import android.content.Context;
import android.os.AsyncTask;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class g {
  private g() { }

  /** The task runs on AsyncTask's serial executor. */
  public static <D> b_2<D> a(final Callable<D> task) {
    return a(AsyncTask.SERIAL_EXECUTOR, task);
  }

  public static <D> b_2<D> a(final Executor executor, final Callable<D> task) {
    return new CallableAsync<D>(executor, task);
  }

  /** Starts a content-resolver query description. */
  public static com.stanfy.enroscar.a.a.f_2 a(final Context context) {
    return new com.stanfy.enroscar.a.a.f_2(context);
  }
}
