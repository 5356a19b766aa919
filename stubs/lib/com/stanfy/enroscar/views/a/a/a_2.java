// Stand-in for Enroscar views' ElementRenderer (com.stanfy.enroscar.views list adapters, not served by a
// registry), under the name the callers use: the layout of a list element, its holder, and how an
// item is bound to it.
package com.stanfy.enroscar.views.a.a;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class a_2<T> {
  private final int layoutId;

  public a_2(final int layoutId) {
    this.layoutId = layoutId;
  }

  /** The element layout. */
  public int b() {
    return layoutId;
  }

  /** Makes the holder kept as the element view's tag; none by default. */
  public Object a(final View view) {
    return null;
  }

  /** Binds the item to the element view. */
  public abstract void a(Adapter adapter, ViewGroup parent, T item, View view, Object holder, int position);
}
