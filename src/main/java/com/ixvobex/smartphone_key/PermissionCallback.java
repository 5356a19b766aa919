/*
 * Adapts the permission request's result stream to LockManager. It captures the manager, key and
 * listener when created and forwards them with each emitted grant flag to onPermissionResult.
 */
package com.ixvobex.smartphone_key;

import com.ixvobex.smartphone_key.listeners.LockListener;
import com.ixvobex.smartphone_key.net.model.IxvobexKey;

import rx.functions.Action1;

final class PermissionCallback implements Action1 {

	private final LockManager manager;
	private final IxvobexKey key;
	private final LockListener listener;

	private PermissionCallback(LockManager manager, IxvobexKey key, LockListener listener) {
		this.manager = manager;
		this.key = key;
		this.listener = listener;
	}

	public static Action1 create(LockManager lockService, IxvobexKey key, LockListener listener) {
		return new PermissionCallback(lockService, key, listener);
	}

	@Override
	public void call(Object granted) {
		// The raw Action1 receives an Object, which is cast to Boolean here.
		this.manager.onPermissionResult(this.key, this.listener, (Boolean) granted);
	}
}
