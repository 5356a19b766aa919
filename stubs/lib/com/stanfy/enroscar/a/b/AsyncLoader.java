// Part of the Enroscar async stand-in (see j): a support Loader that runs an Async and keeps its last
// result or error.
package com.stanfy.enroscar.a.b;

import android.content.Context;

import androidx.loader.content.Loader;

final class AsyncLoader extends Loader<AsyncLoader.Result> {

  /** A result, or the error in its place. */
  static final class Result {
    final Object data;
    final Throwable error;

    Result(final Object data, final Throwable error) {
      this.data = data;
      this.error = error;
    }
  }

  private final b_2<?> provider;
  private com.stanfy.enroscar.a.b_2<?> async;
  private Result result;

  AsyncLoader(final Context context, final b_2<?> provider) {
    super(context);
    this.provider = provider;
  }

  @Override protected void onStartLoading() {
    if (result != null) {
      deliverResult(result);
    }
    if (async == null || takeContentChanged()) {
      forceLoad();
    }
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  @Override protected void onForceLoad() {
    if (async != null) {
      async.cancel();
    }
    async = provider.a();
    ((com.stanfy.enroscar.a.b_2) async).subscribe(new com.stanfy.enroscar.a.b_2.Observer<Object>() {
      @Override public void onResult(final Object data) {
        result = new Result(data, null);
        deliverResult(result);
      }

      @Override public void onError(final Throwable error) {
        result = new Result(null, error);
        deliverResult(result);
      }
    });
  }

  @Override protected void onReset() {
    if (async != null) {
      async.cancel();
      async = null;
    }
    result = null;
  }
}
