// Stand-in for Enroscar views' list loader adapter (com.stanfy.enroscar.views list adapters, not served
// by a registry), under the name the callers use: a loader adapter whose rows are a list of items drawn
// by a renderer-based adapter.
package com.stanfy.enroscar.views.a.a;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public class e_2<T> extends d_2<List<T>> {
  private final f_2<T> rows;

  public e_2(final Context context, final f_2<T> rows) {
    super(context);
    this.rows = rows;
  }

  @Override protected void replaceData(final List<T> data) {
    rows.a(data);
  }

  @Override protected boolean isEmpty(final List<T> data) {
    return data == null || data.isEmpty();
  }

  @Override protected BaseAdapter rows() {
    return rows;
  }
}
