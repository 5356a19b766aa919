// Stand-in for Goro's GoroService (com.stanfy.enroscar.goro, not served by a registry), under the name
// the callers use: a started service that runs the Parcelable tasks sent to it on its Goro (in a
// queue), in the foreground when the intent carries a notification, and stops when all are done.
package com.stanfy.enroscar.goro;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcelable;

import java.util.concurrent.Callable;

public class GoroService extends Service {
  private static final String EXTRA_QUEUE = "goro.queue";
  private static final String EXTRA_TASK = "goro.task";
  private static final String EXTRA_NOTIFICATION_ID = "goro.notification_id";
  private static final String EXTRA_NOTIFICATION = "goro.notification";

  private static f_2 delegate;

  private int running;
  private int lastStartId;

  /** Sets the Goro this process's service runs tasks on. */
  public static synchronized void a(final Context context, final f_2 goro) {
    delegate = goro;
  }

  /** The Goro of this process's service. */
  static synchronized f_2 goro() {
    if (delegate == null) {
      delegate = f_2.c();
    }
    return delegate;
  }

  /** An intent that runs the task in the queue. */
  public static <T extends Callable<?> & Parcelable> Intent a(final Context context, final String queue, final T task) {
    return new Intent(context, GoroService.class).putExtra(EXTRA_QUEUE, queue).putExtra(EXTRA_TASK, task);
  }

  /** Same, with the service in the foreground showing the notification while it runs. */
  public static <T extends Callable<?> & Parcelable> Intent a(final Context context, final String queue, final T task,
      final int notificationId, final Notification notification) {
    return a(context, queue, task).putExtra(EXTRA_NOTIFICATION_ID, notificationId)
        .putExtra(EXTRA_NOTIFICATION, notification);
  }

  @Override public int onStartCommand(final Intent intent, final int flags, final int startId) {
    lastStartId = startId;
    Notification notification = intent == null ? null : (Notification) intent.getParcelableExtra(EXTRA_NOTIFICATION);
    if (notification != null) {
      startForeground(intent.getIntExtra(EXTRA_NOTIFICATION_ID, 1), notification);
    }
    Parcelable task = intent == null ? null : intent.getParcelableExtra(EXTRA_TASK);
    if (!(task instanceof Callable)) {
      stopIfIdle();
      return START_NOT_STICKY;
    }
    if (task instanceof m) {
      ((m) task).a(this);
    }
    running++;
    @SuppressWarnings("unchecked") Callable<Object> callable = (Callable<Object>) task;
    goro().a(intent.getStringExtra(EXTRA_QUEUE), callable).a(new e_2<Object>() {
      @Override public void a(final Object result) {
        finished();
      }

      @Override public void a(final Throwable error) {
        finished();
      }
    });
    return START_NOT_STICKY;
  }

  private void finished() {
    running--;
    stopIfIdle();
  }

  private void stopIfIdle() {
    if (running == 0) {
      stopForeground(true);
      stopSelf(lastStartId);
    }
  }

  @Override public IBinder onBind(final Intent intent) {
    return null;
  }
}
