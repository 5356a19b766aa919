/*
 * Shows the menu items of one section as a list or a grid, chosen by the ViewType stored in the
 * arguments. newInstance packs the section id, view type ordinal, currency, screen name and
 * view-only flag into the arguments. onCreate reads the view type and currency back, onCreateView
 * inflates the matching layout, and onViewCreated builds the adapter and click handling.
 * onActivityCreated then starts an ItemsLoader for the section. Its callbacks pass the loaded
 * items, or an empty list on error, to the adapter, and open any item set through
 * setPendingItemId. Selections go to the ItemClickListener.
 */
package com.allatro.roomservice.ui.menu.items;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.allatro.api.v1.menu.MenuItem2;
import com.allatro.commons.views.MessagePanelAdapter;
import com.allatro.resources.R;
import com.allatro.roomservice.RoomServiceHolder;
import com.allatro.roomservice.data.Authority;
import com.allatro.roomservice.data.loader.MenuMapper;

import java.util.Collections;
import java.util.List;

public class ItemsFragment extends Fragment {

    /**
     * Outer adapter that wraps the adapter built for the view type. The list view shows this one,
     * and the load callbacks hand their results to it.
     */
    private com.stanfy.enroscar.views.a.a.d_2<List<MenuItem2>> adapter;

    private AbsListView listView;

    private ItemClickListener itemListener;

    /**
     * Read from the arguments in onCreate; it decides both the fragment layout and which row
     * adapter is built.
     */
    private ViewType viewType;

    private String currency;

    /**
     * -1 means no item is waiting to be opened; any other value is an internal id to select once
     * the items load.
     */
    private long pendingItemId = -1;

    public static ItemsFragment newInstance(final long sectionId, final ViewType viewType,
                                            final Boolean viewOnly, final String currency, final String analyticScreenName) {
        final ItemsFragment fragment = new ItemsFragment();
        final Bundle args = new Bundle();
        args.putLong("section_id", sectionId);
        // The view type is stored as its ordinal, so reordering the ViewType constants would
        // change what stored arguments restore to.
        args.putInt("view_type", viewType.ordinal());
        args.putString("currency", currency);
        args.putString("analytic_screen_name", analyticScreenName);
        // A null viewOnly is stored as false.
        args.putBoolean("view_only", Boolean.TRUE.equals(viewOnly));
        fragment.setArguments(args);

        return fragment;
    }

    public void setItemListener(final ItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Only takes effect if it is set before the load finishes, because it is checked only in the
     * load callback and cleared there.
     */
    public void setPendingItemId(final long pendingItemId) {
        this.pendingItemId = pendingItemId;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs the arguments from newInstance; without them getArguments() returns null and this
        // line throws.
        viewType = ViewType.values()[getArguments().getInt("view_type")];
        currency = getArguments().getString("currency");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The layout comes from the view type and must contain a view with the id menu_items_list
        // for onViewCreated.
        return inflater.inflate(viewType.layoutId, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        listView = com.stanfy.enroscar.views.a_2.a(view, R.id.menu_items_list);

        // The inner adapter is chosen by view type and formats prices in the currency read in
        // onCreate.
        final BaseMenuItemsAdapter baseAdapter = viewType.createAdapter(getActivity(), currency);
        adapter = new com.stanfy.enroscar.views.a.a.e_2(getContext(), baseAdapter);
        adapter.b().a(2, new MessagePanelAdapter(null));
        adapter.b().a(1, new MessagePanelAdapter(null));
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The clicked item is taken from the parent at this position, and the view-only
                // flag is read from the arguments on each click.
                final MenuItem2 item = (MenuItem2) parent.getItemAtPosition(position);
                // Clicks do nothing when no listener was set, or after onDetach has cleared it.
                if (itemListener != null) {
                    itemListener.onItemSelected(item, getArguments().getBoolean("view_only", false));
                }
            }
        });
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The loader is started here, after onViewCreated has created the adapter, because every
        // callback below writes to adapter.
        final ItemsLoader loader = ItemsLoader.builder().a(this).a(this).a();
        loader.f()
                .build()
                .a(new com.stanfy.enroscar.a.a_2<List<MenuItem2>>() {
                    @Override
                    public void a(final List<MenuItem2> items) {
                        adapter.a(null, items);

                        // Open the item that was requested before the list was loaded.
                        if (pendingItemId != -1) {
                            // Linear scan that stops at the first match. For example, with
                            // pendingItemId 42 and items with ids 7, 42, 42, only the first 42 is
                            // selected.
                            for (int i = 0; i < items.size(); i++) {
                                final MenuItem2 item = items.get(i);
                                if (item.getInternalId() == pendingItemId) {
                                    if (itemListener != null) {
                                        itemListener.onItemSelected(item, getArguments().getBoolean("view_only", false));
                                    }
                                    break;
                                }
                            }
                            // Cleared whether or not a match was found, so a later delivery of
                            // items does not open the item again.
                            pendingItemId = -1;
                        }
                    }
                })
                .b(new com.stanfy.enroscar.a.a_2<Throwable>() {
                    @Override
                    public void a(final Throwable throwable) {
                        // A failed load is logged, and the adapter is then given an empty list.
                        RoomServiceHolder.getInstance().getRoomService().getAnalytics()
                                .logError("MenuItems were not loaded for MenuItem2.", throwable);

                        adapter.a(null, Collections.<MenuItem2>emptyList());
                    }
                })
                .a(new Runnable() {
                    @Override
                    public void run() {
                        adapter.a(null);
                    }
                })
                .a()
                .setCompletionRunnable(new Runnable() {
                    @Override
                    public void run() {
                        adapter.c();
                    }
                });

        // The section id comes from the arguments; loadSection builds its request through this
        // fragment's loadItems.
        loader.loadSection(getArguments().getLong("section_id"));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The screen is tracked on every resume, but only when a screen name was passed to
        // newInstance.
        final String analyticScreenName = getArguments().getString("analytic_screen_name");
        if (analyticScreenName != null) {
            RoomServiceHolder.getInstance().getRoomService().getAnalytics().trackScreen(analyticScreenName);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference lets the destroyed view hierarchy be collected while the fragment
        // itself lives on.
        listView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that no selection reaches the host after detach.
        itemListener = null;
    }

    /**
     * Builds the request for one section's items from the section items URI, the MenuItem2
     * columns, MenuMapper and AsyncTask.THREAD_POOL_EXECUTOR. It is called from
     * ItemsLoader.loadSection.
     */
    com.stanfy.enroscar.a.b_2<List<MenuItem2>> loadItems(final long sectionId) {
        return com.stanfy.enroscar.a.g.a(getActivity())
                .a(Authority.MenuItem2.getSectionItemsUri(sectionId))
                .a(Authority.MenuItem2.columns)
                .e(MenuMapper.INSTANCE)
                .a(AsyncTask.THREAD_POOL_EXECUTOR)
                .a();
    }

    /**
     * Each constant pairs a fragment layout with a factory for its row adapter, so a new view type
     * has to supply both.
     */
    public static enum ViewType {
        LIST(R.layout.fragment_menu_items_list) {
            @Override BaseMenuItemsAdapter createAdapter(final Context context, final String currency) {
                return new ListMenuItemsAdapter(context, currency);
            }
        },
        GRID(R.layout.fragment_menu_items_grid) {
            @Override BaseMenuItemsAdapter createAdapter(final Context context, final String currency) {
                return new GridMenuItemsAdapter(context, currency);
            }
        };

        final int layoutId;

        ViewType(final int layoutId) {
            this.layoutId = layoutId;
        }

        /**
         * Called from onViewCreated; each constant returns a new adapter that formats prices in
         * the given currency.
         */
        abstract BaseMenuItemsAdapter createAdapter(final Context context, final String currency);

    }

}
