// Stand-in for Enroscar views' header adapter (com.stanfy.enroscar.views list adapters, not served by a
// registry), under the name the callers use: wraps a list adapter and puts header elements before its
// rows; the subclass draws the headers.
package com.stanfy.enroscar.views.a.a;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class h<T> extends BaseAdapter {
  private final ListAdapter wrapped;
  private final List<T> headers = new ArrayList<>();
  private boolean headersEnabled;

  public h(final ListAdapter wrapped) {
    this.wrapped = wrapped;
    wrapped.registerDataSetObserver(new DataSetObserver() {
      @Override public void onChanged() {
        notifyDataSetChanged();
      }

      @Override public void onInvalidated() {
        notifyDataSetInvalidated();
      }
    });
  }

  /** Adds a header element. */
  public void a(final T header) {
    headers.add(header);
    notifyDataSetChanged();
  }

  /** Whether header elements can be clicked. */
  public void a(final boolean enabled) {
    headersEnabled = enabled;
  }

  /** Draws the header at this position. */
  protected abstract View a(int position, View convertView, ViewGroup parent);

  /** The id of the header at this position. */
  protected abstract long a(int position);

  @Override public int getCount() {
    return headers.size() + wrapped.getCount();
  }

  @Override public Object getItem(final int position) {
    return position < headers.size() ? headers.get(position) : wrapped.getItem(position - headers.size());
  }

  @Override public long getItemId(final int position) {
    return position < headers.size() ? a(position) : wrapped.getItemId(position - headers.size());
  }

  @Override public int getViewTypeCount() {
    return wrapped.getViewTypeCount() + 1;
  }

  @Override public int getItemViewType(final int position) {
    return position < headers.size() ? wrapped.getViewTypeCount() : wrapped.getItemViewType(position - headers.size());
  }

  @Override public boolean areAllItemsEnabled() {
    return false;
  }

  @Override public boolean isEnabled(final int position) {
    return position < headers.size() ? headersEnabled : wrapped.isEnabled(position - headers.size());
  }

  @Override public View getView(final int position, final View convertView, final ViewGroup parent) {
    return position < headers.size() ? a(position, convertView, parent)
        : wrapped.getView(position - headers.size(), convertView, parent);
  }
}
