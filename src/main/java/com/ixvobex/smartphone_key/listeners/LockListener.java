package com.ixvobex.smartphone_key.listeners;

import androidx.annotation.Keep;

import com.ixvobex.smartphone_key.OpenResult;

/**
 * Callback of an open attempt started with {@link com.ixvobex.smartphone_key.LockManager}.
 */
@Keep
public interface LockListener {
	void onDeviceFound();

	void onLockOpened(OpenResult result);

	void onFailure(OpenResult result);
}
