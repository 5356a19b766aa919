// Stand-in for Goro (com.stanfy.enroscar.goro, not served by a registry), under the name the callers
// use: runs tasks in named queues, each queue one task at a time, on a shared pool of threads, and
// tells its listeners.
package com.stanfy.enroscar.goro;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class f_2 {
  private static final ExecutorService THREADS = Executors.newCachedThreadPool();

  private final Map<String, Executor> queues = new HashMap<>();
  private final List<i> listeners = new CopyOnWriteArrayList<>();

  protected f_2() {
  }

  /** A new Goro running in this process. */
  public static f_2 c() {
    return new f_2();
  }

  public void b(final i listener) {
    listeners.add(listener);
  }

  /** The executor of a queue: its tasks run one after another. */
  public synchronized Executor a(final String queue) {
    Executor executor = queues.get(queue);
    if (executor == null) {
      executor = new SerialExecutor();
      queues.put(queue, executor);
    }
    return executor;
  }

  /** Schedules the task on the queue. */
  public <T> ObservableFuture<T> a(final String queue, final Callable<T> task) {
    for (i listener : listeners) {
      listener.a(task, queue);
    }
    final ObservableFuture<T> future = new ObservableFuture<T>(new Callable<T>() {
      @Override public T call() throws Exception {
        for (i listener : listeners) {
          listener.a(task);
        }
        try {
          T result = task.call();
          for (i listener : listeners) {
            listener.a(task, (Object) result);
          }
          return result;
        } catch (Exception e) {
          for (i listener : listeners) {
            listener.a(task, (Throwable) e);
          }
          throw e;
        }
      }
    });
    a(queue).execute(future);
    return future;
  }

  /** Runs its tasks one after another on the shared threads. */
  private static final class SerialExecutor implements Executor {
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private boolean running;

    @Override public synchronized void execute(final Runnable command) {
      tasks.add(new Runnable() {
        @Override public void run() {
          try {
            command.run();
          } finally {
            next();
          }
        }
      });
      if (!running) {
        next();
      }
    }

    private synchronized void next() {
      Runnable task = tasks.poll();
      running = task != null;
      if (running) {
        THREADS.execute(task);
      }
    }
  }
}
