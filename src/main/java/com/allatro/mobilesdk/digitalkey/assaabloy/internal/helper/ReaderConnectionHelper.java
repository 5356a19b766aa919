/*
 * Holds at most one ReaderConnectionCallback, which connect creates on first use. Disconnect
 * unregisters it and clears it, so the next connect builds a new one.
 */
package com.allatro.mobilesdk.digitalkey.assaabloy.internal.helper;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.ReaderConnectionCallback;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener;

public class ReaderConnectionHelper
{
    private ReaderConnectionCallback callback;

    public void connect(Context context, ReaderConnectionListener readerConnectionListener)
    {
        // Later connects reuse the existing callback, which keeps the Context from the first call.
        if (callback == null)
        {
            callback = new ReaderConnectionCallback(context);
        }
        callback.registerReceiver(readerConnectionListener);
    }

    public void disconnect()
    {
        if (callback != null)
        {
            callback.unregisterReceiver();
            callback = null;
        }
    }
}
