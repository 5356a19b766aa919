// Stand-in for Goro's task listener (com.stanfy.enroscar.goro, not served by a registry), under the
// name the callers use.
package com.stanfy.enroscar.goro;

import java.util.concurrent.Callable;

public interface i {
  /** The task was scheduled on the named queue. */
  void a(Callable<?> task, String queue);

  /** The task started. */
  void a(Callable<?> task);

  /** The task finished with this result. */
  void a(Callable<?> task, Object result);

  /** The task failed. */
  void a(Callable<?> task, Throwable error);

  /** The task was cancelled. */
  void b(Callable<?> task);
}
