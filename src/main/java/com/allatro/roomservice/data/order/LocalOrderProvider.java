/*
 * Keeps the cart in a local JSON file and keeps it in step with the shared in-memory order. Save,
 * load and delete each queue a LocalOrderTask for background work. A save reads a copy of the
 * order on the main thread. Load and delete results come back through deliverOrder, which posts to
 * the main thread to merge into the shared order, clear the loading flag and publish an event.
 * Each task finds its provider through the room service singleton, so only the op code goes into a
 * parcel.
 */
package com.allatro.roomservice.data.order;

import android.content.Context;
import android.os.Looper;
import android.os.Parcel;

import com.google.gson.JsonParseException;
import com.allatro.api.v1.menu.MenuItem2;
import com.allatro.api.v1.menu.Restaurant;
import com.allatro.commons.data.json.JsonStore;
import com.allatro.resources.R;
import com.allatro.roomservice.RoomServiceHolder;
import com.squareup.otto.Bus;
import com.squareup.otto.Produce;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import lombok.SneakyThrows;
import rx.android.schedulers.AndroidSchedulers;
import rx.Single;

/**
 * Local order provider.
 */
public class LocalOrderProvider extends OrderProvider {
  
  /** Storage filename for JSON data. */
  static final String FILE_NAME = "order.data";
  
  /** Current version code. */
  static final int VERSION = 2016060901;
  
  /**
   * @param context
   *          context
   * @param bus
   *          event bus instance
   */
  public LocalOrderProvider(final Context context, final Bus bus) {
    super(context, bus);
  }

  @Override
  public void save(final boolean publish) {
    // The task is only queued here, so the event may be published before the file is written; the
    // stored content is the copy taken when the task runs.
    enqueueTask(new LocalOrderTask(LocalOrderTask.SAVE));
    if (publish) {
      publishLatestOrderChanged();
    }
  }

  @Override
  public void load() {
    enqueueTask(new LocalOrderTask(LocalOrderTask.LOAD));
  }

  @Override
  public void delete() {
    // The in-memory cart is cleared at once; the file removal and the later deliverOrder(null,
    // null) run afterwards on the task.
    order.clearMenus();
    order.setRestaurant((Restaurant) null);
    enqueueTask(new LocalOrderTask(LocalOrderTask.DELETE));
  }

  @Override
  @Produce
  public OrderChangedEvent latestOrderChanged() {
    // The only payload is the loading flag: true until the first deliverOrder runnable runs, false
    // after.
    return new OrderChangedEvent(loading);
  }

  @Override
  void deliverOrder(final Order order, final androidx.collection.SimpleArrayMap<Long, List<MenuItem2>> pinned) {
    MAIN_HANDLER.post(new Runnable() {
      @Override
      public void run() {
        if (pinned != null) {
          LocalOrderProvider.this.order.pinned = pinned;
        }
        if (order != null) {
          // The item count is taken before merging. For example, 5 items before and 3 after, once
          // syncOrder has dropped unorderable ones, triggers the cart_may_have_changed message.
          int size = LocalOrderProvider.this.order.getItemCount();
          LocalOrderProvider.this.mergeOrder(order);
          if (size > LocalOrderProvider.this.order.getItemCount()) {
            com.stanfy.enroscar.views.a_2.a(LocalOrderProvider.this.order.appContext, R.string.cart_may_have_changed);
          }
        }
        // The restaurant is reset from the session store on every delivery, including after
        // delete() set it to null.
        LocalOrderProvider.this.order.setRestaurant(RoomServiceHolder.getInstance().getRoomService().getSessionStore().getRestaurant());
        loading = false;
        publishLatestOrderChanged();
      }
    });
  }

  /**
   * @return current order copy
   */
  protected Order getCurrentOrder() {
    // On the main thread the copy is made directly, because blocking on a main-thread Single from
    // the main thread itself would never complete.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      return getOrder().copy();
    }
    return rx.Single.fromCallable(new Callable<Order>() {
      @Override
      public Order call() {
        return getOrder().copy();
      }
    }).subscribeOn(AndroidSchedulers.mainThread()).toBlocking().value();
  }

  @Override
  public boolean isRemote() {
    return false;
  }
  
  /**
   * Local order operations.
   */
  public static class LocalOrderTask extends OrderTask {
    
    /** Storage. */
    private JsonStore<Order> utils;

    @Override
    protected OrderProvider getProvider() {
      return getLocalProvider();
    }
    
    /**
     * @param op
     *          operation type
     */
    LocalOrderTask(final int op) {
      super(op);
    }

    @Override
    protected void onReady() {
      // The store is created here, so execute relies on onReady having run first, or utils is
      // null.
      utils = new JsonStore<>(getContext(), FILE_NAME, Order.class, null, VERSION);
      utils.setLogging(false);
    }

    /**
     * @return LocalOrderProvider instance
     */
    protected LocalOrderProvider getLocalProvider() {
      return (LocalOrderProvider) RoomServiceHolder.getInstance().getRoomService().getMenuDataSource();
    }
    
    @Override
    public Order call() {
      return execute();
    }
    
    @SneakyThrows
    public Order execute() {
      final LocalOrderProvider provider = getLocalProvider();
      // The session store and sync state are refreshed before every operation, including delete.
      publish();
      Order order = null;
      switch (op) {
      
      case SAVE: {
        order = provider.getCurrentOrder();
        utils.store(order);
        break;
      }
      
      case LOAD: {
        try {
          order = utils.load();
          if (order != null) {
            // An order with no items has its menus cleared and skips syncOrder and its database
            // queries.
            if (order.getItemCount() == 0) {
              order.clearMenus();
            } else {
              syncOrder(order);
            }
          }
        } catch (final IOException | JsonParseException e) {
          // something is really wrong, better to clear the file
          final boolean deleted = utils.delete();
          // The unreadable file is removed and order stays null, so the delivery below merges
          // nothing but still ends loading.
          RoomServiceHolder.getInstance().getRoomService().getAnalytics()
            .logError("OrderProvider", "order.data is probably corrupted. Delete result: " + deleted, e);
        } finally {
          // This runs in finally, so delivery and the pinned-menu read happen even when the load
          // failed.
          provider.deliverOrder(order, readPinnedMenus());
        }
        break;
      }
      
      case DELETE: {
        try {
          utils.delete();
        } finally {
          // always notify about order destroyed
          provider.deliverOrder(null, null);
        }
        break;
      }

      default: {
        // An op code other than 0, 1 or 2, for example from a parcel, ends the task with this
        // exception.
        throw new IllegalArgumentException("Bad op code " + op);
      }
      }
      
      // The order is returned for SAVE and LOAD; it is null for DELETE or a failed load.
      return order;
    }

    // Parcelable implementation

    public static final Creator<LocalOrderTask> CREATOR = new Creator<LocalOrderTask>() {
      @Override
      public LocalOrderTask createFromParcel(final Parcel source) {
        // Only the op code is restored; the store is rebuilt later in onReady.
        return new LocalOrderTask(source.readInt());
      }

      @Override
      public LocalOrderTask[] newArray(final int size) {
        return new LocalOrderTask[size];
      }
    };
  }
  
}
