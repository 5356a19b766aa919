/*
 * Loads the current order on a background task and hands the result to the main thread, where it
 * is merged into the held order and announced on the Otto bus. load queues an OrderLoadTask. The
 * task reads the provider's order, publishes, and passes it with the pinned menus to deliverOrder.
 * deliverOrder then updates the pins, the restaurant and the loading flag on the main handler
 * before posting the change event.
 */
package com.allatro.roomservice.data.order;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.allatro.api.v1.menu.MenuItem2;
import com.allatro.roomservice.RoomServiceHolder;

import java.util.List;
import java.util.concurrent.Callable;

public class OrderLoader extends OrderProvider {

  public static class OrderLoadTask extends OrderProvider.OrderTask implements Parcelable, Callable<Order> {

    OrderLoadTask(final int flags) {
      super(flags);
    }

    @Override public Order call() {
      return load();
    }

    public Order load() {
      final OrderProvider provider = getProvider();
      final Order order = provider.getOrder();
      publish();
      provider.deliverOrder(order, readPinnedMenus());
      return order;
    }

    /**
     * Only the flags integer is read back, since it is the only value the constructor takes.
     */
    public static final Parcelable.Creator<OrderLoadTask> CREATOR = new Parcelable.Creator<OrderLoadTask>() {
      @Override public OrderLoadTask createFromParcel(final Parcel source) {
        return new OrderLoadTask(source.readInt());
      }
      @Override public OrderLoadTask[] newArray(final int size) {
        return new OrderLoadTask[size];
      }
    };
  }

  public OrderLoader(final Context context, final com.squareup.otto.Bus eventBus) {
    super(context, eventBus);
  }

  /**
   * Nothing is persisted here: a cancel only re-announces the current order, and a save without
   * cancel does nothing.
   */
  @Override public void save(boolean cancel) {
    if (cancel) {
      // notify subscribers
      publishLatestOrderChanged();
    }
  }

  @Override
  public void load() {
    enqueueTask(new OrderLoadTask(1));
  }

  @Override
  public void delete() {
    // Clears the held order's menus in place, then calls load, so a subclass that overrides load
    // changes what follows the clear.
    order.clearMenus();
    load();
  }

  @Override com.stanfy.enroscar.a.b_2<Order> enqueueTask(final OrderTask task) {
    task.a(app);
    return goro.a(task);
  }

  @Override
  @com.squareup.otto.Produce
  public OrderChangedEvent latestOrderChanged() {
    // Otto calls this producer when a subscriber registers, so a new subscriber immediately
    // receives the current loading state.
    return new OrderChangedEvent(OrderLoader.this.loading);
  }

  @Override
  void deliverOrder(final Order loadedOrder, final androidx.collection.SimpleArrayMap<Long, List<MenuItem2>> pinned) {
    // The update runs on the main handler's thread rather than on the task's thread.
    MAIN_HANDLER.post(new Runnable() {
      @Override public void run() {
        // A null pinned map leaves the existing pins untouched.
        if (pinned != null) {
          order.pinned = pinned;
        }
        order.setRestaurant(RoomServiceHolder.getInstance().getRoomService().getSessionStore().getRestaurant());

        // Merging is skipped when nothing was loaded or when the task returned the held instance
        // itself.
        if (loadedOrder != null && order != loadedOrder) {
          mergeOrder(loadedOrder);
        }
        loading = false;
        publishLatestOrderChanged();
      }
    });
  }

  @Override
  public boolean isRemote() {
    return true;
  }
}
