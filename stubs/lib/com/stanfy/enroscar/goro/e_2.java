// Stand-in for Goro's FutureObserver (com.stanfy.enroscar.goro, not served by a registry), under the
// name the callers use: told of a task's result or error on the main thread.
package com.stanfy.enroscar.goro;

public interface e_2<T> {
  void a(T result);

  void a(Throwable error);
}
