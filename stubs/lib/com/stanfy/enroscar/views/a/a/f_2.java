// Stand-in for Enroscar views' renderer-based list adapter (com.stanfy.enroscar.views list adapters, not
// served by a registry), under the name the callers use: a list of items drawn by an element renderer.
package com.stanfy.enroscar.views.a.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class f_2<T> extends BaseAdapter {
  private final Context context;
  private final a_2<T> renderer;
  private final List<T> items = new ArrayList<>();

  public f_2(final Context context, final a_2<T> renderer) {
    this.context = context;
    this.renderer = renderer;
  }

  /** Replaces the items. */
  public void a(final List<T> data) {
    items.clear();
    if (data != null) {
      items.addAll(data);
    }
    notifyDataSetChanged();
  }

  @Override public int getCount() {
    return items.size();
  }

  @Override public T getItem(final int position) {
    return items.get(position);
  }

  @Override public long getItemId(final int position) {
    return position;
  }

  @Override public View getView(final int position, final View convertView, final ViewGroup parent) {
    View view = convertView;
    if (view == null) {
      view = LayoutInflater.from(context).inflate(renderer.b(), parent, false);
      view.setTag(renderer.a(view));
    }
    renderer.a(this, parent, getItem(position), view, view.getTag(), position);
    return view;
  }
}
