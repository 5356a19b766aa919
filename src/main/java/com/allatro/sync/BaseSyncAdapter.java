package com.allatro.sync;

import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.Intent;
import android.os.IBinder;

import com.stanfy.enroscar.goro.b_2;
import com.stanfy.enroscar.goro.f_2;

/**
 * Abstract sync adapter.
 */
public abstract class BaseSyncAdapter extends AbstractThreadedSyncAdapter {

	/**
	 * @param context current context
	 * @param autoInitialize initialization flag
	 */
	protected BaseSyncAdapter(final SyncService context, final boolean autoInitialize) {
		super(context, autoInitialize);
	}

	/**
	 * @return current task runner
	 */
	@Deprecated
	protected f_2 getTaskRunner() {
		// The cast holds because the constructor accepts only a SyncService as context.
		return ((SyncService)getContext()).getTaskRunner();
	}

	/**
	 * Abstract sync service.
	 * @param <T> adapter type
	 */
	public abstract static class SyncService<T extends BaseSyncAdapter> extends Service {

		/** Task runner. */
		private final b_2 taskRunner = b_2.a(this);

		/** Adapter. */
		private T adapter;

		public f_2 getTaskRunner() {
			return taskRunner;
		}

		@Override
		public void onCreate() {
			super.onCreate();
			taskRunner.a();
			// createAdapter runs at most once per service instance.
			if (adapter == null) {
				adapter = createAdapter();
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			taskRunner.b();
		}

		@Override
		public IBinder onBind(final Intent intent) {
			// Android calls onCreate before onBind, so adapter is already set here.
			return adapter.getSyncAdapterBinder();
		}

		/**
		 * @return create new instance of adapter
		 */
		protected abstract T createAdapter();

	}

}
