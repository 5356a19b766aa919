// Stand-in for Enroscar views' state helper under its own name (com.stanfy.enroscar.views, not served
// by a registry): b_2 is the same helper under the name other callers use; a StateViewCreator is a
// b_2.c_2 whose views are made by createView and bound by bindView.
package com.stanfy.enroscar.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class StateHelper extends b_2 {

  /** Creates and binds the view shown for one state. */
  public abstract static class StateViewCreator extends b_2.c_2 {
    public abstract View createView(Context context, ViewGroup parent);

    public abstract void bindView(Context context, View view, Object lastResponseData, ViewGroup parent);

    @Override
    protected View a(final Context context, final ViewGroup parent) {
      return createView(context, parent);
    }

    @Override
    protected void a(final Context context, final View view, final Object data, final ViewGroup container) {
      bindView(context, view, data, container);
    }
  }
}
