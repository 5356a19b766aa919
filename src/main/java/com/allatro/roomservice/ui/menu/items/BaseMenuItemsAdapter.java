/*
 * Shared base for the menu item adapters. Each MenuItem2 row gets a stable id taken from the
 * item's internal id. ItemRowBinder creates an ItemViewHolder for a row view, then fills in the
 * title, description and price. Subclasses pass in a binder with their own row layout and the
 * currency used to format prices.
 */
package com.allatro.roomservice.ui.menu.items;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.allatro.api.v1.menu.MenuItem2;
import com.allatro.roomservice.data.format.CurrencyFormatter;

abstract class BaseMenuItemsAdapter extends com.stanfy.enroscar.views.a.a.f_2<MenuItem2> {

    public BaseMenuItemsAdapter(final Context context, final com.stanfy.enroscar.views.a.a.a_2<MenuItem2> binder) {
        super(context, binder);
    }

    /**
     * Ids come from getInternalId, not from the position, so a row keeps its id when the data is
     * replaced; that is what makes returning true from hasStableIds valid.
     */
    @Override
    public long getItemId(final int position) {
        return getItem(position).getInternalId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    static class ItemRowBinder extends com.stanfy.enroscar.views.a.a.a_2<MenuItem2> {

        /**
         * Currency given to CurrencyFormatter each time a row is bound.
         */
        private final String currency;

        public ItemRowBinder(final int layout, final String currency) {
            super(layout);
            this.currency = currency;
        }

        @Override
        public Object a(final View view) {
            return new ItemViewHolder(view);
        }

        @Override
        public void a(final Adapter adapter, final ViewGroup parent, final MenuItem2 data, final View view, final Object viewHolder, final int position) {
            final ItemViewHolder holder = (ItemViewHolder) viewHolder;
            holder.titleView.setText(data.getName());
            holder.descriptionView.setText(data.getDescription());
            // Hidden prices use INVISIBLE rather than GONE, so the price view keeps its space and
            // the rows stay aligned. The text is also cleared, so a reused row view shows no price
            // from an earlier item.
            if (data.getHidePrice()) {
                holder.priceView.setVisibility(View.INVISIBLE);
                holder.priceView.setText("");
            } else {
                holder.priceView.setVisibility(View.VISIBLE);
                // A formatter is looked up on every bind, and the amount shown is getPriceAdd.
                holder.priceView.setText(CurrencyFormatter.forCurrency(currency).format(data.getPriceAdd()));
            }
        }
    }

}
