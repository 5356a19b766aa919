// Stand-in for Goro's BoundGoro (com.stanfy.enroscar.goro, not served by a registry), under the name
// the callers use: a Goro that hands its tasks to this process's GoroService Goro while bound.
package com.stanfy.enroscar.goro;

import android.content.Context;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class b_2 extends f_2 {
  private final Context context;
  private boolean bound;

  private b_2(final Context context) {
    this.context = context;
  }

  /** A Goro bound to the service of the context's process; its tasks get that context. */
  public static b_2 a(final Context context) {
    return new b_2(context);
  }

  /** Binds. */
  public void a() {
    bound = true;
  }

  /** Unbinds. */
  public void b() {
    bound = false;
  }

  @Override public Executor a(final String queue) {
    return GoroService.goro().a(queue);
  }

  @Override public <T> ObservableFuture<T> a(final String queue, final Callable<T> task) {
    if (!bound) {
      throw new IllegalStateException("Goro is not bound");
    }
    if (task instanceof m) {
      ((m) task).a(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
    return GoroService.goro().a(queue, task);
  }
}
