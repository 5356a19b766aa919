// Stand-in for Enroscar views' loader adapter (com.stanfy.enroscar.views list adapters, not served by a
// registry), under the name the callers use: a list adapter fed by a loader, which shows one state
// element (loading, empty) in place of the rows while it has nothing to show.
package com.stanfy.enroscar.views.a.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.stanfy.enroscar.views.StateView;
import com.stanfy.enroscar.views.b_2;

public abstract class d_2<D> extends BaseAdapter {
  private final Context context;
  private final b_2 stateHelper = new b_2();
  private int state = StateView.STATE_LOADING;

  protected d_2(final Context context) {
    this.context = context;
  }

  public b_2 b() {
    return stateHelper;
  }

  /** Shows the loading state. */
  public void c() {
    state = StateView.STATE_LOADING;
    notifyDataSetChanged();
  }

  /** The loader delivered data. */
  public void a(final Object loader, final D data) {
    replaceData(data);
    state = isEmpty(data) ? StateView.STATE_EMPTY : StateView.STATE_NORMAL;
    notifyDataSetChanged();
  }

  /** The loader was reset: the data is dropped. */
  public void a(final Object loader) {
    replaceData(null);
    state = StateView.STATE_LOADING;
    notifyDataSetChanged();
  }

  protected abstract void replaceData(D data);

  protected abstract boolean isEmpty(D data);

  protected abstract BaseAdapter rows();

  @Override public int getCount() {
    return state == StateView.STATE_NORMAL ? rows().getCount() : 1;
  }

  @Override public Object getItem(final int position) {
    return state == StateView.STATE_NORMAL ? rows().getItem(position) : null;
  }

  @Override public long getItemId(final int position) {
    return state == StateView.STATE_NORMAL ? rows().getItemId(position) : -1;
  }

  @Override public boolean hasStableIds() {
    return rows().hasStableIds();
  }

  @Override public int getViewTypeCount() {
    return rows().getViewTypeCount() + 1;
  }

  @Override public int getItemViewType(final int position) {
    return state == StateView.STATE_NORMAL ? rows().getItemViewType(position) : rows().getViewTypeCount();
  }

  @Override public boolean isEnabled(final int position) {
    return state == StateView.STATE_NORMAL && rows().isEnabled(position);
  }

  @Override public View getView(final int position, final View convertView, final ViewGroup parent) {
    if (state == StateView.STATE_NORMAL) {
      return rows().getView(position, convertView, parent);
    }
    View view = stateHelper.a(state, context, null, parent);
    return view != null ? view : new ProgressBar(context);
  }
}
