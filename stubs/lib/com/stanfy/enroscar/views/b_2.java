// Stand-in for the Enroscar views library's state helper (com.stanfy.enroscar.views, not served by
// a registry), under the name the callers use: it keeps one view creator per state and builds the
// view of a state.
package com.stanfy.enroscar.views;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public class b_2 {
  private final SparseArray<c_2> creators = new SparseArray<>();

  /** Registers the view creator for a state. */
  public void a(final int state, final c_2 creator) {
    creators.put(state, creator);
  }

  /** Returns the view of the state, bound to the data, or null when the state has no creator. */
  public View a(final int state, final Context context, final Object data, final ViewGroup parent) {
    c_2 creator = creators.get(state);
    if (creator == null) {
      return null;
    }
    View view = creator.a(context, parent);
    creator.a(context, view, data, parent);
    return view;
  }

  /** Creates and binds the view shown for one state. */
  public abstract static class c_2 {
    protected abstract View a(Context context, ViewGroup parent);

    protected abstract void a(Context context, View view, Object data, ViewGroup container);
  }
}
