package com.allatro.roomservice.data.order;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.allatro.api.v1.menu.Menu2;
import com.allatro.api.v1.menu.MenuItem2;
import com.allatro.commons.data.json.JsonStore;
import com.allatro.commons.io.IoUtils;
import com.allatro.api.client.TypeAdapters;
import com.allatro.roomservice.RoomService;
import com.allatro.roomservice.RoomServiceHolder;
import com.allatro.roomservice.data.Authority;
import com.allatro.roomservice.data.loader.MenuFactory;
import com.allatro.roomservice.data.loader.MenuMapper;
import com.allatro.roomservice.data.tasks.BaseContextTask;
import com.squareup.otto.Bus;
import com.squareup.otto.Produce;

import org.threeten.bp.Instant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Order provider should provide the user with the instance of cart.
 * The instance should be synchronized with the storage.
 */
public abstract class OrderProvider {
  
  static {
    // This runs once at class initialization, before any provider creates tasks, so stored e_2
    // values go through the date adapter.
    JsonStore.setGsonConfigurer(new JsonStore.GsonConfigurer() {
      @Override
      public void configure(GsonBuilder builder) {
        builder.registerTypeAdapter(Instant.class, TypeAdapters.createDateAdapter());
      }
    });
  }
  
  /**
   * Bus calls and order deliveries are posted here so they run on the main thread.
   */
  static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
  
  /** Bus. */
  final Bus bus;

  /** Task queue. */
  com.stanfy.enroscar.goro.a.a_2 goro;

  /** Application context. */
  final Context app;

  /** Order instance. */
  final Order order = new Order();

  /** Data loading state. */
  boolean loading = true;

  /**
   * @param context Context
   * @param bus event bus
   */
  public OrderProvider(final Context context, final Bus bus) {
    this.app = context.getApplicationContext();
    // Entries format delivery labels with this context.
    order.appContext = this.app;
    this.bus = bus;
    goro = new com.stanfy.enroscar.goro.a.a_2(RoomServiceHolder.getInstance().getRoomService().getTaskExecutor());
    // Posting delays the bus call until construction, including subclass fields, has finished.
    MAIN_HANDLER.post(new Runnable() {
      @Override
      public void run() {
        bus.register(OrderProvider.this);
      }
    });
  }

  /**
   * @return cart instance
   */
  public Order getOrder() {
    return order;
  }
  
  /**
   * Saves the order and publishes it.
   */
  public void reload() {
    save(true);
  }

  /**
   * Publish order change event.
   */
  public void publishLatestOrderChanged() {
    bus.post(latestOrderChanged());
  }
  
  
  /**
   * Enqueue operation.
   * @param task the task instance
   * @return task handle
   */
  com.stanfy.enroscar.a.b_2<Order> enqueueTask(final OrderTask task) {
    RoomService roomService = RoomServiceHolder.getInstance().getRoomService();
    // Tasks run on the "default" queue. The return is always null, and results come back through
    // deliverOrder.
    roomService.submitTask("default", task);
    return null;
  }
  
  /**
   * Merges loaded order into current.
   * @param loaded what we merge
   */
  void mergeOrder(final Order loaded) {
    // Current entries are indexed by menuId before being cleared, so their comments can be carried
    // over. The capacity is doubled to stay under the default load factor.
    final HashMap<String, OrderEntry> existingCart = new HashMap<>(order.getMenus().size() * 2);
    for (final OrderEntry fe : order.getMenus()) {
      existingCart.put(fe.getMenuId(), fe);
    }
    
    // Loaded entries replace the current ones; current items are dropped and only comments carry
    // over.
    order.clearMenus();
    
    for (final OrderEntry menuOrder : loaded.getMenus()) {
      order.addMenu(menuOrder);
      for (OrderItem item : menuOrder.getItems()) {
        item.setMenu(menuOrder); // relink forward references from the new orders
      }
      OrderEntry currentCart = existingCart.get(menuOrder.getMenuId());
      if (currentCart != null && TextUtils.isEmpty(menuOrder.getComment())) { // keep the current comment if the loaded one has none
        menuOrder.setComment(currentCart.getComment());
      }
    }
  }
  
  /**
   * @param sql values to bind
   * @return SQL IN clause with appropriate number of placeholders
   */
  static String buildPlaceholders(final List<String> sql) {
    final int size = sql.size();
    // An empty list gives "()". Three values give "(?,?,?)" after the trailing comma is cut.
    if (size == 0) {
      return "()";
    }
    final StringBuilder res = new StringBuilder();
    res.append("(");
    for (int i = 0; i < size; i++) {
      res.append("?,");
    }
    res.delete(res.length() - 1, res.length()).append(")");
    return res.toString();
  }
  
  /**
   * Final notification on order changed (UI should take this event).
   */
  public static final class OrderChangedEvent {
    /** Loading flag. */
    private final boolean loading;
    
    /**
     * @param loading 
     */
    OrderChangedEvent(final boolean loading) {
      this.loading = loading;
    }
  }
  
  /**
   * Subclass it for order management. When finished, it should deliver an order to {@link OrderProvider.OrderTask#getProvider()} via
   * {@link OrderProvider#deliverOrder(Order, androidx.collection.SimpleArrayMap)}. 
   * Pass an instance to {@link OrderProvider#enqueueTask(OrderTask)}
   */
  public static abstract class OrderTask extends BaseContextTask implements Parcelable, Callable<Order> {
    
    /** Load task id. */
    protected static final int LOAD = 1;
    /** Save or update task id. */
    protected static final int SAVE = 0;

    /** Delete task id. */
    protected static final int DELETE = 2;

    /** Operation. */
    final int op;

    /**
     * The provider is looked up rather than held, since only op survives parceling.
     */
    protected OrderProvider getProvider() {
      return RoomServiceHolder.getInstance().getRoomService().getMenuDataSource();
    }

    @Override
    protected void onReady() {}

    /**
     * @param operation
     */
    protected OrderTask(final int operation) {
      this.op = operation;
    }

    /**
     * Pinned items are grouped by menu_id. A null or empty cursor gives an empty result, and the
     * cursor is always closed.
     */
    protected androidx.collection.SimpleArrayMap<Long, List<MenuItem2>> readPinnedMenus() {
      androidx.collection.SimpleArrayMap<Long, List<MenuItem2>> res = new androidx.collection.SimpleArrayMap<>();
      Cursor c = null;
      try {
        c = getContext().getContentResolver().query(Authority.MenuItem2.getPinnedUri(), Authority.MenuItem2.columns, null, null, null);
        if (c != null && c.getCount() > 0) {
          final int menuColumn = c.getColumnIndex("menu_id");
          while (c.moveToNext()) {
            final long menuId = c.getLong(menuColumn);
            final MenuItem2 item = MenuMapper.INSTANCE.toMenu(c);
            List<MenuItem2> menuItems = res.get(menuId);
            if (menuItems == null) {
              menuItems = new ArrayList<>();
              res.put(menuId, menuItems);
            }
            menuItems.add(item);
          }
        }
      } finally {
        IoUtils.closeCursor(c);
      }
      return res;
    }

    /**
     * Notify about changed sync.
     */
    protected void publish() {
      RoomService service = RoomServiceHolder.getInstance().getRoomService();
      service.getSessionStore().refresh(getContext());
      service.getSyncManager().reload();
    }

    /**
     * Reading runs from the cursor's current position to its end. The caller closes the cursor.
     */
    protected static <T> List<T> readList(final com.stanfy.enroscar.a.a.g<T> reader, final Cursor c) {
      final List<T> res = new ArrayList<>(c.getCount());
      while (c.moveToNext()) {
        res.add(reader.b(c));
      }
      return res;
    }

    /**
     * Menus and menu items are rebound from the content provider. Missing, hidden, view-only and
     * non-orderable content is then dropped from order.
     */
    protected void syncOrder(final Order order) {
      final List<OrderEntry> menus = order.getMenus();

      final androidx.collection.SimpleArrayMap<String, OrderEntry> orderMap = new androidx.collection.SimpleArrayMap<>(menus.size());
      final androidx.collection.SimpleArrayMap<String, List<OrderItem>> itemMap = new androidx.collection.SimpleArrayMap<>(menus.size() * 3);
      final List<String> menuList = new ArrayList<>(menus.size());
      final List<String> itemsList = new ArrayList<>();
      Cursor c = null;

      Cursor orderable = null;

      try {
        for (final OrderEntry order2 : menus) {
          orderMap.put(order2.getMenuId(), order2);
          menuList.add(order2.getMenuId());
          for (final OrderItem item : order2.getItems()) {
            item.setMenu(order2);

            // The same menu item can appear in several entries, so its order items are grouped by
            // item id.
            List<OrderItem> itemOrders = itemMap.get(item.getItemId());
            if (itemOrders == null) {
              itemOrders = new ArrayList<>(3);
              itemMap.put(item.getItemId(), itemOrders);
            }

            itemOrders.add(item);
            itemsList.add(item.getItemId());
          }
        }

        final ContentResolver cr = getContext().getContentResolver();

        // With no entries this queries "server_id IN ()".
        c = cr.query(Authority.Menu2.getMenuUri(), Authority.Menu2.columns, "server_id IN "
          + buildPlaceholders(menuList), menuList.toArray(new String[menuList.size()]), null);
        List<Menu2> menus2 = new MenuFactory(getContext()).parseMenus(c);
        // link menus to orders
        for (Menu2 menu : menus2) {
          // The lookup expects every returned menu id to be one that was requested.
          orderMap.get(menu.getMenuId()).setMenu(menu);
        }

        IoUtils.closeCursor(c);
        c = cr.query(Authority.MenuItem2.getItemsUri(), Authority.MenuItem2.columns, "server_id IN "
          + buildPlaceholders(itemsList), itemsList.toArray(new String[itemsList.size()]), null);
        for (final MenuItem2 mi : readList(MenuMapper.INSTANCE, c)) {
          final List<OrderItem> itemOrders = itemMap.get(mi.getItemId());
          for (OrderItem order3 : itemOrders) {
            order3.setItem(mi);
            // Hidden menu items are bound first, then their order items are detached.
            if (!mi.isVisible()) {
              order3.detach();
            }
          }
        }

        IoUtils.closeCursor(c);

        // process order items which are left without menu item
        for (int i = 0; i < itemMap.size(); i++) {
          final List<OrderItem> itemOrders = itemMap.valueAt(i);
          for (OrderItem item : itemOrders) {
            if (item.getItem() == null) {
              item.detach();
            }
          }
        }

        // process wrong menus
        for (int i = 0; i < orderMap.size(); i++) {
          final OrderEntry order2 = orderMap.valueAt(i);
          // An entry is dropped when it has no bound menu, no items left, or a view-only menu.
          if (order2.getMenu() == null || order2.getItems().isEmpty() || order2.getMenu().getViewOnly()) {
              order.removeMenu(order2);
          } else {
            orderable = cr.query(Authority.MenuItem2.getOrderableUri(), Authority.MenuItem2.serverIdColumns, null,
              new String[] { order2.getMenuId() }, null);
            if (orderable == null || orderable.getCount() == 0) {
              // a menu has become non-orderable right now, clear it
              order.removeMenu(order2);
            } else {
              // Column 0 of the orderable rows holds item server ids.
              final Set<String> orderableSet = new HashSet<>(orderable.getCount());
              while (orderable.moveToNext()) {
                orderableSet.add(orderable.getString(0));
              }

              // remove non-orderable items
              List<OrderItem> notOrderable = new LinkedList<>();
              for (OrderItem itm : order2.getItems()) {
                if (!orderableSet.contains(itm.getItemId())) {
                  notOrderable.add(itm);
                }
              }
              if (notOrderable.size() > 0) {
                order2.removeItems(notOrderable);
                // removeItems may have already detached the entry. An emptied entry is removed
                // from order here as well.
                if (order2.getItems().isEmpty()) {
                  order.removeMenu(order2);
                }
              }
            }
            IoUtils.closeCursor(orderable);
          }
        }
        // End menu processing

      } finally {
        IoUtils.closeCursor(c);
        IoUtils.closeCursor(orderable);
      }
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
      // Only op is written; the rest is rebuilt when the task runs.
      dest.writeInt(op);
    }

  }
  
  /**
   * @return current order as seen by the provider
   */
  @Produce
  public abstract OrderChangedEvent latestOrderChanged();
  
  /**
   * Save order content to the storage.
   * @param publish also publish current order via {@link OrderProvider#latestOrderChanged()}
   */
  public abstract void save(boolean publish);
  
  /**
   * @return true if the cart is remote (on backend)
   */
  public abstract boolean isRemote();
  
  /**
   * Load order content from the storage.
   */
  public abstract void load();
  
  /**
   * Clear the order (remove cart data).
   */
  public abstract void delete();

  /**
   * @param order the order (remote or local)
   * @param restoredMenus restored pinned menus
   */
  abstract void deliverOrder(Order order, androidx.collection.SimpleArrayMap<Long, List<MenuItem2>> restoredMenus);

  public void removeMenus(List<Long> removed) {
    final Iterator<OrderEntry> i = getOrder().getMenus().iterator();
    while (i.hasNext()) {
      // This compares getMenuRevision, so removed holds internal menu ids, not menuId strings.
      if (removed.contains(i.next().getMenuRevision())) {
        i.remove();
      }
    }
  }
}
