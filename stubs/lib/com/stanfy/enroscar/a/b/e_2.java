// Stand-in for Enroscar async's loader description (com.stanfy.enroscar.async, not served by a
// registry), under the name the callers use: what an operator's screen listens to, per loader id
// (results, errors, resets), and the per-id busy hook run when that loader starts.
package com.stanfy.enroscar.a.b;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public abstract class e_2<T> {

  /** Receives what the loader with one id delivers, on the main thread. */
  interface Listener {
    void onResult(Object data);

    void onError(Throwable error);

    void onReset();
  }

  private final SparseArray<Runnable> busyHooks = new SparseArray<>();
  private final SparseArray<List<Listener>> listeners = new SparseArray<>();

  protected e_2(final j.b_2<?> context) {
  }

  /** Runs the runnable each time the loader with this id starts. */
  protected void a(final int id, final Runnable busyHook) {
    busyHooks.put(id, busyHook);
  }

  void addListener(final int id, final Listener listener) {
    List<Listener> list = listeners.get(id);
    if (list == null) {
      list = new ArrayList<>();
      listeners.put(id, list);
    }
    list.add(listener);
  }

  void removeListener(final int id, final Listener listener) {
    List<Listener> list = listeners.get(id);
    if (list != null) {
      list.remove(listener);
    }
  }

  void started(final int id) {
    Runnable hook = busyHooks.get(id);
    if (hook != null) {
      hook.run();
    }
  }

  void deliver(final int id, final AsyncLoader.Result result) {
    for (Listener listener : snapshot(id)) {
      if (result.error != null) {
        listener.onError(result.error);
      } else {
        listener.onResult(result.data);
      }
    }
  }

  void reset(final int id) {
    for (Listener listener : snapshot(id)) {
      listener.onReset();
    }
  }

  private List<Listener> snapshot(final int id) {
    List<Listener> list = listeners.get(id);
    return list == null ? new ArrayList<Listener>() : new ArrayList<>(list);
  }
}
