// Stand-in for Enroscar async's loader Observable (com.stanfy.enroscar.async rx, not served by a
// registry), under the name the callers use: what the loader with an id delivers, as an rx Observable.
package com.stanfy.enroscar.a.b;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public final class g {
  private g() { }

  /** A one-shot loader (destroyOnFinish) completes after its first result. */
  public static <D> Observable<D> a(final int id, final e_2<?> description, final boolean destroyOnFinish) {
    return Observable.create(new Observable.OnSubscribe<D>() {
      @Override public void call(final Subscriber<? super D> subscriber) {
        final e_2.Listener listener = new e_2.Listener() {
          @SuppressWarnings("unchecked")
          @Override public void onResult(final Object data) {
            subscriber.onNext((D) data);
            if (destroyOnFinish) {
              subscriber.onCompleted();
            }
          }

          @Override public void onError(final Throwable error) {
            subscriber.onError(error);
          }

          @Override public void onReset() {
          }
        };
        description.addListener(id, listener);
        subscriber.add(Subscriptions.create(new Action0() {
          @Override public void call() {
            description.removeListener(id, listener);
          }
        }));
      }
    });
  }
}
