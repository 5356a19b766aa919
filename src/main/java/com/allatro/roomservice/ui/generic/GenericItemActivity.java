/*
 * Shows a single storefront menu item chosen by ids in the intent and places an order for it.
 * loadItems zips two presenter-driven loads, the menu row and the item details, into an ItemPair
 * on the main thread and opens MenuItemDetailsFragment with the section's view-only flag.
 * Fragments attached later get callbacks: FinishListenerHost ones finish this activity, and the
 * order confirmation fragment's order is sent on an IO thread, then toasts, updates the cart and
 * finishes whether it succeeded or failed. onNewIntent replaces the shown item by dismissing the
 * details fragment and restarting both loads.
 */
package com.allatro.roomservice.ui.generic;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.allatro.api.v1.menu.Menu2;
import com.allatro.api.v1.menu.MenuItem2;
import com.allatro.api.v1.menu.MenuSection;
import com.allatro.api.v1.menu.Restaurant;
import com.allatro.resources.R;
import com.allatro.roomservice.data.Authority;
import com.allatro.roomservice.data.loader.MenuListLoader;
import com.allatro.roomservice.data.loader.MenuMapper;
import com.allatro.roomservice.data.order.Order;
import com.allatro.roomservice.data.tasks.SendOrder;
import com.allatro.roomservice.ui.OrderHelper;
import com.allatro.roomservice.ui.ToastHelper;
import com.allatro.roomservice.ui.itemdetails.OrderActivityBase;
import com.stanfy.enroscar.a.a.f_2;
import com.stanfy.enroscar.a.a.g;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class GenericItemActivity extends OrderActivityBase {

    private GenericItemPresenter presenter;

    /**
     * Maps a result cursor to the first Menu2 that MenuListLoader reads from it, or null when it
     * reads none; loadItems finishes the activity on that null.
     */
    private g<Menu2> menuItemCursorMapper = new g<Menu2>() {
        @Override
        public Menu2 b(Cursor cursor) {
            return firstMenu(cursor);
        }

        public Menu2 firstMenu(Cursor cursor) {
            List<Menu2> menuList = new MenuListLoader(GenericItemActivity.this).loadMenus(cursor);
            if (menuList.size() > 0) {
                return menuList.get(0);
            } else {
                return null;
            }
        }
    };

    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    private rx.Subscription itemsSubscription;

    /**
     * These extras are read back in loadItems: the item id feeds the details query, the menu id
     * the menu query, and the section id picks the view-only flag.
     */
    public static Intent newIntent(Context context, long itemId, long menuId, long sectionId, Restaurant restaurant) {
        return new Intent(context, GenericItemActivity.class)
                .putExtra("menu_item_id", itemId)
                .putExtra("menu_id", menuId)
                .putExtra("menu_item_section_id", sectionId)
                .putExtra("restaurant", restaurant);
    }

    /**
     * Called from GenericItemPresenter with the menu id; the builder chain is given the menu URI
     * and columns, an "_id=?" selection with the id as text, menuItemCursorMapper and the shared
     * thread-pool executor.
     */
    com.stanfy.enroscar.a.b_2<Menu2> queryMenuItem(long itemId) {
        return ((f_2) com.stanfy.enroscar.a.g.a(this).a(Authority.Menu2.getMenuUri())
                .a(Authority.Menu2.columns).a("_id=?").b(new String[]{Long.toString(itemId)}))
                .d(menuItemCursorMapper)
                .a(AsyncTask.THREAD_POOL_EXECUTOR).a();
    }

    /**
     * Same chain as queryMenuItem but against the menu item URI, mapping rows through
     * MenuMapper.INSTANCE instead.
     */
    com.stanfy.enroscar.a.b_2<MenuItem2> queryMenuItemDetails(long menuItemId) {
        return ((f_2) com.stanfy.enroscar.a.g.a(this).a(Authority.MenuItem2.getItemsUri())
                .a(Authority.MenuItem2.columns).a("_id=?").b(new String[]{Long.toString(menuItemId)}))
                .d(MenuMapper.INSTANCE).a(AsyncTask.THREAD_POOL_EXECUTOR).a();
    }

    @Override protected void onCreate(Bundle state) {
        super.onCreate(state);

        setContentView(R.layout.activity_generic_item);

        presenter = (GenericItemPresenter) GenericItemPresenter.presenterFactory().a(this).a(this).a();

        Fragment itemFragment = getSupportFragmentManager().findFragmentByTag("MenuItemDetails");
        Fragment confirmationFragment = getSupportFragmentManager().findFragmentByTag("GenericItemConfirmationFragment");

        // After recreation the FragmentManager restores either fragment by itself, so loads start
        // only on a fresh screen and a second dialog is not opened.
        if (itemFragment == null && confirmationFragment == null) {
            loadItems(getIntent(), false);
        }
    }

    private void loadItems(final Intent intent, boolean restart) {
        long menuItemId = intent.getLongExtra("menu_item_id", -1);
        long menuId = intent.getLongExtra("menu_id", -1);

        // Only one zip subscription is kept; dropping the old one stops a previous intent's
        // results from opening a stale item.
        if (itemsSubscription != null) {
            itemsSubscription.unsubscribe();
        }
        // zip emits only once both observables have produced a value, pairing them in order; the
        // pair is handled on the main thread because it opens a fragment.
        itemsSubscription = Observable.zip(((GenericItemLoaders) presenter.f()).menuItemLoader(),
                ((GenericItemLoaders) presenter.f()).menuItemDetailsLoader(),
                new Func2<Menu2, MenuItem2, ItemPair>() {
                    @Override
                    public ItemPair call(Menu2 menuItem, MenuItem2 menuItemDetails) {
                        return toItemPair(menuItem, menuItemDetails);
                    }

                    public ItemPair toItemPair(Menu2 menuItem, MenuItem2 menuItemDetails) {
                        return new ItemPair(menuItem, menuItemDetails);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ItemPair>() {
            @Override
            public void call(ItemPair pair) {
                onItemsLoaded(pair);
            }

            public void onItemsLoaded(ItemPair pair) {
                long sectionId = intent.getLongExtra("menu_item_section_id", -1);
                Restaurant r = intent.getParcelableExtra("restaurant");
                // A missing menu row ends the activity rather than showing an empty item.
                if (pair.item == null) {
                    finish();
                    return;
                }
                MenuSection[] sections = pair.item.getSectionTags();
                boolean viewOnlyTag = false;
                // The loop does not break, so if several tags share the section id the last one
                // decides; with the default -1 and no match, viewOnlyTag stays false.
                for (MenuSection section : sections) {
                    if (sectionId == section.getInternalId()) {
                        viewOnlyTag = section.getViewOnly();
                    }
                }

                MenuItemDetailsFragment.newInstance(getSupportFragmentManager(),
                        pair.details, pair.item, viewOnlyTag, r);
            }
        });

        // The zip is subscribed before either query is started; onNewIntent passes restart as true
        // so the restart variants run with the new ids, while onCreate uses the load variants.
        if (restart) {
            presenter.restartMenuItemDetails(menuItemId);
            presenter.restartMenuItem(menuId);
        } else {
            presenter.loadMenuItemDetails(menuItemId);
            presenter.loadMenuItem(menuId);
        }
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Dismissing the shown item first keeps a single details dialog once the new item opens.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("MenuItemDetails");
        if (fragment != null) {
            ((MenuItemDetailsFragment) fragment).dismiss();
        }
        loadItems(intent, true);
    }

    @Override protected void onStop() {
        super.onStop();
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }

    @Override protected void onDestroy() {
        // Unsubscribing before super.onDestroy keeps a late pair from opening a fragment on a
        // destroyed activity.
        if (itemsSubscription != null) {
            itemsSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        // Runs on every attach, including fragments re-created after a configuration change, whose
        // listener fields start out unset again.
        if (fragment instanceof FinishListenerHost) {
            ((FinishListenerHost) fragment).setFinishListener(new FinishListenerHost.FinishListener() {

                @Override
                public void onFinish() {
                    finish();
                }
            });
        }

        if (fragment instanceof GenericOrderConfirmationFragment) {
            ((GenericOrderConfirmationFragment) fragment).setOrderPlacedListener(new GenericOrderConfirmationFragment.OrderPlacedListener() {
                @Override
                public void onOrderPlaced(Order order) {
                    // SendOrder runs as a Callable on the IO scheduler; both outcomes are handled
                    // on the main thread and both finish the activity, so the screen closes after
                    // one attempt.
                    Observable.fromCallable(new SendOrder(GenericItemActivity.this, order))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<SendOrder.SendOrderResult>() {
                                @Override
                                public void call(SendOrder.SendOrderResult result) {
                                    onOrderSent(result);
                                }

                                public void onOrderSent(SendOrder.SendOrderResult result) {
                                    ToastHelper.showToast(GenericItemActivity.this, R.string.cart_total_fragment_dialog_order_success);
                                    // The cart is updated from result.getOrder(), the order
                                    // SendOrder returned, under the storefront analytics category.
                                    OrderHelper.addOrderToCart(getApplicationContext(), result.getOrder(), R.string.analytics_category_storefront);
                                    finish();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    onOrderError(throwable);
                                }

                                public void onOrderError(Throwable e) {
                                    ToastHelper.showToast(GenericItemActivity.this, R.string.cart_total_fragment_dialog_error_message);
                                    OrderHelper.reportOrderError(e, "Generic Item Error Message", getString(R.string.cart_total_fragment_dialog_error_message));
                                    finish();
                                }
                            });
                }
            });
        }
    }

    /**
     * Uses the storefront analytics category string as this activity's order id.
     */
    @Override protected String getOrderId() {
        return getString(R.string.analytics_category_storefront);
    }

    /**
     * item holds the menu row and details holds the menu item, as zipped in loadItems.
     */
    private static class ItemPair {
        final Menu2 item;
        final MenuItem2 details;

        ItemPair(Menu2 item, MenuItem2 details) {
            this.item = item;
            this.details = details;
        }
    }

}
