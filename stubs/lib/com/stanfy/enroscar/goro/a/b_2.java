// Stand-in for Goro's RxGoro (com.stanfy.enroscar.goro support, not served by a registry), under the
// name the callers use: a task scheduled on a Goro queue, as an rx Observable of its result.
package com.stanfy.enroscar.goro.a;

import com.stanfy.enroscar.goro.e_2;
import com.stanfy.enroscar.goro.f_2;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;

public class b_2 {
  private final f_2 goro;

  public b_2(final f_2 goro) {
    this.goro = goro;
  }

  public <T> Observable<T> a(final String queue, final Callable<T> task) {
    return Observable.create(new Observable.OnSubscribe<T>() {
      @Override public void call(final Subscriber<? super T> subscriber) {
        goro.a(queue, task).a(new e_2<T>() {
          @Override public void a(final T result) {
            subscriber.onNext(result);
            subscriber.onCompleted();
          }

          @Override public void a(final Throwable error) {
            subscriber.onError(error);
          }
        });
      }
    });
  }
}
