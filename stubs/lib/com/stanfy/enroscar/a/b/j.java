// Stand-in for Enroscar async's operator base (com.stanfy.enroscar.async, not served by a registry),
// under the name the callers use: starts, restarts and destroys the support loaders of its host
// (activity or fragment) by id, and hands what they deliver to the description's listeners.
package com.stanfy.enroscar.a.b;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

public abstract class j<W, D> {
  private static final Handler MAIN = new Handler(Looper.getMainLooper());

  private final D description;
  private final b_2<W> context;

  protected j(final D description, final b_2<W> context) {
    this.description = description;
    this.context = context;
  }

  /** The description: what the screen listens to. */
  public D f() {
    return description;
  }

  /** The operations object (the host). */
  public W g() {
    return context.operations;
  }

  /** Starts the loader with this id, or reconnects to the one already running. */
  protected void a(final int id, final com.stanfy.enroscar.a.b.b_2<?> provider, final boolean destroyOnFinish) {
    context.loaderManager.initLoader(id, null, callbacks(provider, destroyOnFinish));
  }

  /** Starts the loader with this id anew. */
  protected void b(final int id, final com.stanfy.enroscar.a.b.b_2<?> provider, final boolean destroyOnFinish) {
    context.loaderManager.restartLoader(id, null, callbacks(provider, destroyOnFinish));
  }

  /** Destroys the loader with this id. */
  protected void a(final int id) {
    context.loaderManager.destroyLoader(id);
  }

  private LoaderManager.LoaderCallbacks<AsyncLoader.Result> callbacks(final com.stanfy.enroscar.a.b.b_2<?> provider,
      final boolean destroyOnFinish) {
    final e_2<?> listeners = (e_2<?>) description;
    return new LoaderManager.LoaderCallbacks<AsyncLoader.Result>() {
      @Override public Loader<AsyncLoader.Result> onCreateLoader(final int id, final Bundle args) {
        listeners.started(id);
        return new AsyncLoader(context.context, provider);
      }

      @Override public void onLoadFinished(final Loader<AsyncLoader.Result> loader, final AsyncLoader.Result result) {
        final int id = loader.getId();
        if (destroyOnFinish) {
          MAIN.post(new Runnable() {
            @Override public void run() {
              context.loaderManager.destroyLoader(id);
            }
          });
        }
        listeners.deliver(id, result);
      }

      @Override public void onLoaderReset(final Loader<AsyncLoader.Result> loader) {
        listeners.reset(loader.getId());
      }
    };
  }

  /** Builds an operator bound to its host. */
  public abstract static class a_2<T, W> extends com.stanfy.enroscar.a.e_2<T, W> {
    private final b_2<W> context = new b_2<W>();

    @Override public a_2<T, W> a(final W operations) {
      context.bind(operations);
      return this;
    }

    @Override public T a() {
      if (context.loaderManager == null) {
        throw new IllegalStateException("Operator is not bound to an activity or a fragment");
      }
      return b(context);
    }

    protected abstract T b(b_2<W> context);
  }

  /** The host's loader manager and context, and the operations object. */
  public static final class b_2<W> {
    LoaderManager loaderManager;
    Context context;
    W operations;

    void bind(final W operations) {
      this.operations = operations;
      if (operations instanceof Fragment) {
        Fragment fragment = (Fragment) operations;
        loaderManager = LoaderManager.getInstance(fragment);
        context = fragment.requireContext().getApplicationContext();
      } else if (operations instanceof FragmentActivity) {
        FragmentActivity activity = (FragmentActivity) operations;
        loaderManager = LoaderManager.getInstance(activity);
        context = activity.getApplicationContext();
      }
    }
  }
}
