/*
 * Grid version of the menu item adapter. Its binder uses the grid row layout and creates a
 * GridViewHolder, which adds an image view to the base holder. After the base binding sets text
 * and price, it passes the item's image URI to the room service's image loader. Rows with a null
 * or empty image are left with an empty image view.
 */
package com.allatro.roomservice.ui.menu.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;

import com.allatro.api.v1.menu.MenuItem2;
import com.allatro.resources.R;
import com.allatro.roomservice.RoomServiceHolder;
import com.allatro.roomservice.ui.PressableImageViewAware;

final class GridMenuItemsAdapter extends BaseMenuItemsAdapter {

    public GridMenuItemsAdapter(final Context context, final String currency) {
        super(context, new BaseMenuItemsAdapter.ItemRowBinder(R.layout.item_menu_item_grid, currency) {

            @Override
            public void a(final Adapter adapter, final ViewGroup parent, final MenuItem2 data, final View view, final Object _holder, final int position) {
                // The base binding fills title, description and price first; the cast below only
                // works because a(View) in this binder returns a GridViewHolder.
                super.a(adapter, parent, data, view, _holder, position);

                final GridViewHolder holder = (GridViewHolder) _holder;

                // Clearing the drawable first stops a reused row from showing the previous item's
                // picture, both while a new image loads and when this item has none.
                holder.imageView.setImageDrawable(null);
                if (!TextUtils.isEmpty(data.getImage())) {
                    final String uri = data.getImage();
                    RoomServiceHolder.getInstance().getRoomService().getImageLoader()
                            .displayImage(uri, new PressableImageViewAware(holder.imageView));
                }

            }

            // This holder factory override is what lets the bind method above cast to
            // GridViewHolder.
            @Override
            public Object a(final View view) {
                return new GridViewHolder(view);
            }
        });
    }

    private static class GridViewHolder extends ItemViewHolder {

        final ImageView imageView;

        public GridViewHolder(final View root) {
            super(root);
            imageView = com.stanfy.enroscar.views.a_2.a(root, R.id.item_menu_item_image);
        }
    }
}
