/*
 * Resets cached state: it clears the session, forgets the stored menu version, deletes provider
 * data through the clear URI, and notifies restaurant and menu observers so they reload. The task
 * carries no state, so parceling writes nothing and unparceling creates a fresh instance. The
 * context must be supplied through a before call runs, since call reads it with getContext.
 */
package com.allatro.roomservice.data.tasks;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.allatro.roomservice.RoomService;
import com.allatro.roomservice.RoomServiceHolder;
import com.allatro.roomservice.data.Authority;

import java.util.concurrent.Callable;

public final class ClearCacheTask extends BaseContextTask implements Parcelable, Callable<Void> {

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    // nothing to write
  }

  public static final Creator<ClearCacheTask> CREATOR = new Creator<ClearCacheTask>() {
    @Override
    public ClearCacheTask createFromParcel(final Parcel source) {
      return new ClearCacheTask();
    }
    @Override
    public ClearCacheTask[] newArray(final int size) {
      return new ClearCacheTask[size];
    }
  };

  @Override
  public Void call() {
    final Context context = getContext();
    final RoomService roomService = RoomServiceHolder.getInstance().getRoomService();
    roomService.clearSession();
    // Clearing the stored version stops the next menu import from skipping itself as already up to
    // date.
    roomService.setMenuEtag(null);
    final ContentResolver resolver = context.getContentResolver();
    resolver.delete(Authority.getClearUri(), null, null);
    resolver.notifyChange(Authority.Restaurant.getRestaurantsUri(), null, false);
    resolver.notifyChange(Authority.Menu2.getMenuUri(), null, false);
    return null;
  }

}
