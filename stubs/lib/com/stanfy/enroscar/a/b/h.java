// Stand-in for Enroscar async's observer builder (com.stanfy.enroscar.async, not served by a registry),
// under the name the callers use: the actions run when the loader with its id delivers a result, an
// error, or is reset.
package com.stanfy.enroscar.a.b;

import com.stanfy.enroscar.a.a_2;

public class h<D, T> implements e_2.Listener {
  private final e_2<T> description;
  private a_2<D> onResult;
  private a_2<Throwable> onError;
  private Runnable onReset;

  public h(final int id, final e_2<T> description, final boolean destroyOnFinish) {
    this.description = description;
    description.addListener(id, this);
  }

  public h<D, T> a(final a_2<D> action) {
    onResult = action;
    return this;
  }

  public h<D, T> b(final a_2<Throwable> action) {
    onError = action;
    return this;
  }

  public h<D, T> a(final Runnable action) {
    onReset = action;
    return this;
  }

  /** Back to the description, to listen to another id. */
  @SuppressWarnings("unchecked")
  public T a() {
    return (T) description;
  }

  @SuppressWarnings("unchecked")
  @Override public void onResult(final Object data) {
    if (onResult != null) {
      onResult.a((D) data);
    }
  }

  @Override public void onError(final Throwable error) {
    if (onError != null) {
      onError.a(error);
    } else {
      throw new IllegalStateException("Unhandled loader error", error);
    }
  }

  @Override public void onReset() {
    if (onReset != null) {
      onReset.run();
    }
  }
}
