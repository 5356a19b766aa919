// Stand-in for Goro's AsyncGoro (com.stanfy.enroscar.goro support, not served by a registry), under the
// name the callers use: a task scheduled on a Goro's "default" queue, as an Enroscar Async.
package com.stanfy.enroscar.goro.a;

import com.stanfy.enroscar.a.b_2;
import com.stanfy.enroscar.goro.ObservableFuture;
import com.stanfy.enroscar.goro.e_2;
import com.stanfy.enroscar.goro.f_2;

import java.util.concurrent.Callable;

public class a_2 {
  private final f_2 goro;

  public a_2(final f_2 goro) {
    this.goro = goro;
  }

  public <T> b_2<T> a(final Callable<T> task) {
    return new b_2<T>() {
      private ObservableFuture<T> future;

      @Override public void subscribe(final Observer<T> observer) {
        future = goro.a("default", task).a(new e_2<T>() {
          @Override public void a(final T result) {
            observer.onResult(result);
          }

          @Override public void a(final Throwable error) {
            observer.onError(error);
          }
        });
      }

      @Override public void cancel() {
        if (future != null) {
          future.cancel(false);
        }
      }
    };
  }
}
