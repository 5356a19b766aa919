package com.ixvobex.smartphone_key;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixvobex.smartphone_key.listeners.ActivityLifecycleAdapter;
import com.ixvobex.smartphone_key.listeners.LockListener;
import com.ixvobex.smartphone_key.net.model.IxvobexKey;
import com.ixvobex.smartphone_key.receiver.LockResult;
import com.ixvobex.smartphone_key.receiver.LockResultReceiver;
import com.ixvobex.smartphone_key.service.OpenLockService;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.Date;

import rx.Observable;
import rx.Subscriber;

/**
 * Opens locks by binding the {@link OpenLockService} and reports the result through a {@link LockListener}.
 */
public final class LockManager {

	private static final String TAG = LockManager.class.getName();
	private OpenLockService lockService;
	private final Context context;
	private LockResultReceiver lockReceiver;
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			lockService = ((OpenLockService.LocalBinder) service).getService();
			lockService.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			if (lockService != null) {
				lockService.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
			}
			lockService = null;
		}
	};

	private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleAdapter() {
		@Override
		public void onActivityDestroyed(Activity activity) {
			Log.d(TAG, "On Activity Destroyed");
			String className = activity.getClass().getName();
			if (className.contains(context.getPackageName())) {
				releaseResources();
			}
		}
	};

	@Keep
	public LockManager(Context context) {
		this.context = context;
	}

	/**
	 * Bind the {@link OpenLockService} for the given key.
	 * @param key the key passed to the service
	 */
	private void bindLockService(IxvobexKey key) {
		Intent serviceIntent = new Intent(context, OpenLockService.class);
		serviceIntent.putExtra("ixvobex_key", key);
		context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Ask for the coarse location permission and continue in {@link #onPermissionResult}.
	 * @param key the key
	 * @param listener the listener callback to check for success or failure
	 */
	private void requestPermissionAndOpen(IxvobexKey key, LockListener listener) {
		Log.d("OpenLockService", "Ask for permission");
		RxPermissions.getInstance(context).request(Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(PermissionCallback.create(this, key, listener));
	}

	/**
	 * Start the open if the permission was granted, otherwise report missing permissions.
	 * @param key the key
	 * @param listener the listener callback to check for success or failure
	 * @param granted whether the user granted the permission
	 */
	final void onPermissionResult(IxvobexKey key, LockListener listener, Boolean granted) {
		if (granted) {
			releaseResources();
			bindLockService(key);
			registerLockReceiver(key, listener);
		} else {
			Log.d("OpenLockService", "Permission not granted");
			listener.onFailure(new OpenResult(LockResult.NO_PERMISSIONS));
		}
	}

	/**
	 * Unbind the open service and unregister the result receiver.
	 */
	private void releaseResources() {
		unbindLockService();
		unregisterLockReceiver();
	}

	/**
	 * Register a local receiver that passes the lock result to the listener.
	 * @param key the key
	 * @param listener the listener to be called when the result is received
	 */
	private void registerLockReceiver(IxvobexKey key, LockListener listener) {
		lockReceiver = new LockResultReceiver(key, listener);
		LocalBroadcastManager.getInstance(context).registerReceiver(lockReceiver, LockResultReceiver.createFilter());
	}

	/**
	 * Unregister the result receiver if one is registered.
	 */
	private void unregisterLockReceiver() {
		if (lockReceiver != null) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(lockReceiver);
			lockReceiver = null;
		}
	}

	/**
	 * Unbind and stop the open service if it is bound.
	 */
	private void unbindLockService() {
		try {
			if (lockService != null) {
				context.unbindService(serviceConnection);
				context.stopService(new Intent(context, OpenLockService.class));
				lockService.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
				lockService = null;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Open the lock for the given {@link IxvobexKey}.
	 * Resources are released once the open succeeded or failed.
	 * @param key the key
	 * @param listener - the listener callback to check for success or failure
	 */
	@Keep
	public void openLock(IxvobexKey key, LockListener listener) {
		if (lockService != null && lockService.isOpening()) {
			listener.onFailure(new OpenResult(LockResult.OPEN_IN_PROGRESS));
		} else {
			requestPermissionAndOpen(key, new LockListener() {
				@Override
				public void onDeviceFound() {
					listener.onDeviceFound();
				}

				@Override
				public void onFailure(OpenResult result) {
					listener.onFailure(result);
					releaseResources();
				}

				@Override
				public void onLockOpened(OpenResult result) {
					listener.onLockOpened(result);
					releaseResources();
				}
			});
		}
	}

	/**
	 * Open the lock with a key built from the lock name and the key code.
	 * @param lockName the name or number of the lock
	 * @param keyCode the code of the key
	 * @param listener the listener callback to check for success or failure
	 */
	@Keep
	public void openLock(String lockName, String keyCode, LockListener listener) {
		if (lockService != null && lockService.isOpening()) {
			listener.onFailure(new OpenResult(LockResult.OPEN_IN_PROGRESS));
		} else {
			IxvobexKey key = new IxvobexKey(-1, lockName, keyCode, "", -1, new Date());
			openLock(key, listener);
		}
	}

	/**
	 * Open the lock and emit the results.
	 * @param key the key
	 * @return an observable emitting the open results
	 */
	@Keep
	public Observable<OpenResult> openLockRx(final IxvobexKey key) {
		return Observable.create(new Observable.OnSubscribe<OpenResult>() {
			@Override
			public void call(final Subscriber<? super OpenResult> subscriber) {
				openLock(key, new LockListener() {
					@Override
					public void onDeviceFound() {
						subscriber.onNext(new OpenResult(LockResult.DEVICE_FOUND));
					}

					@Override
					public void onFailure(OpenResult result) {
						subscriber.onNext(result);
					}

					@Override
					public void onLockOpened(OpenResult result) {
						subscriber.onNext(result);
					}
				});
			}
		});
	}

	/**
	 * Same as above but constructing a IxvobexKey
	 * @param lockName the lock name
	 * @param keyCode the key code to be used
	 * @return an observable emitting the open results
	 */
	@Keep
	public Observable<OpenResult> openLockRx(String lockName, String keyCode) {
		IxvobexKey key = new IxvobexKey(-1, lockName, keyCode, "", -1, new Date());
		return Observable.create(new Observable.OnSubscribe<OpenResult>() {
			@Override
			public void call(final Subscriber<? super OpenResult> subscriber) {
				openLock(key, new LockListener() {
					@Override
					public void onDeviceFound() {
						subscriber.onNext(new OpenResult(LockResult.DEVICE_FOUND));
					}

					@Override
					public void onFailure(OpenResult result) {
						subscriber.onNext(result);
					}

					@Override
					public void onLockOpened(OpenResult result) {
						subscriber.onNext(result);
					}
				});
			}
		});
	}
}
