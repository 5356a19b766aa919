// Stand-in for Enroscar async's Async (com.stanfy.enroscar.async, not served by a registry), under the
// name the callers use: an operation whose results and errors reach its subscriber on the main thread.
package com.stanfy.enroscar.a;

public interface b_2<D> {

  /** Starts the operation; a content-bound operation delivers again on each change. */
  void subscribe(Observer<D> observer);

  /** Stops delivering to the subscriber. */
  void cancel();

  /** Receives results and errors on the main thread. */
  interface Observer<D> {
    void onResult(D data);

    void onError(Throwable error);
  }
}
