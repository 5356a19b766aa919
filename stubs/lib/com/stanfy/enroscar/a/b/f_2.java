// Stand-in for Enroscar async's Observable provider (com.stanfy.enroscar.async rx, not served by a
// registry), under the name the callers use: a loader runs an rx Observable; its items are the results.
package com.stanfy.enroscar.a.b;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public abstract class f_2<D> implements b_2<D> {

  protected abstract Observable<D> b();

  @Override public com.stanfy.enroscar.a.b_2<D> a() {
    return new com.stanfy.enroscar.a.b_2<D>() {
      private Subscription subscription;

      @Override public void subscribe(final Observer<D> observer) {
        cancel();
        subscription = b().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<D>() {
          @Override public void call(final D data) {
            observer.onResult(data);
          }
        }, new Action1<Throwable>() {
          @Override public void call(final Throwable error) {
            observer.onError(error);
          }
        });
      }

      @Override public void cancel() {
        if (subscription != null) {
          subscription.unsubscribe();
          subscription = null;
        }
      }
    };
  }
}
