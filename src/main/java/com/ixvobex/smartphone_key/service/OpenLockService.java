/*
 * Runs a Bluetooth lock-opening attempt for a bound client. Binding with an intent that holds an
 * IxvobexKey under "ixvobex_key" creates a BleLockConnection, starts the service and begins the
 * connection. The connection's callbacks arrive at the inner listener, which lets only the first
 * success or failure through. That outcome is sent as a detailed local broadcast for
 * LockResultReceiver, after which the scanner stops and the service stops itself. Returning true
 * from onUnbind lets a later bind arrive at onRebind, which starts a new attempt.
 */
package com.ixvobex.smartphone_key.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixvobex.smartphone_key.OpenResult;
import com.ixvobex.smartphone_key.ble.BleLockConnection;
import com.ixvobex.smartphone_key.listeners.LockListener;
import com.ixvobex.smartphone_key.net.model.IxvobexKey;
import com.ixvobex.smartphone_key.receiver.LockResult;
import com.ixvobex.smartphone_key.receiver.LockResultReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class OpenLockService extends Service {
    private LocalBinder localBinder;
    /**
     * Set by the first outcome; later success or failure callbacks are then ignored.
     */
    private boolean resultSent = false;

    private BleLockConnection bleConnection;
    private boolean opening = false;
    /**
     * Set when the connection starts; logOpeningTime overwrites it with the elapsed milliseconds.
     */
    private long startTime = 0;
    private LockListener listener = new LockListener() {
        @Override
        public void onDeviceFound() {
            // Sent without battery or room extras, so receivers use their defaults for those.
            Intent intent = LockResultReceiver.buildIntent(LockResult.DEVICE_FOUND);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }

        @Override
        public void onLockOpened(OpenResult result) {
            if (!resultSent) {
                resultSent = true;
                opening = false;
                finishWithResult(result);
                logOpeningTime();
            }
        }

        @Override
        public void onFailure(OpenResult result) {
            if (!resultSent) {
                resultSent = true;
                opening = false;
                finishWithResult(result);
            }
        }
    };

    public class LocalBinder extends Binder {
        public OpenLockService getService() {
            return OpenLockService.this;
        }
    }

    private void startOpening(Intent i) {
        Log.d("OpenLockService", "Bind service");
        opening = true;
        // The binder is created before the Bluetooth check, so onBind returns it even when no
        // attempt starts.
        localBinder = new LocalBinder();
        IxvobexKey key = i.getParcelableExtra("ixvobex_key");
        bleConnection = new BleLockConnection(this, key, listener);
        if (bleConnection.isBluetoothSupported()) {
            Log.d("OpenLockService", "Start device scanner");
            // Starting the service as well as binding keeps it alive after unbind until stopSelf
            // runs in finishWithResult.
            startService(i);
            startTime = System.currentTimeMillis();
            bleConnection.start();
        } else {
            // No listener callback follows on this path, so no result broadcast is sent for this
            // attempt.
            Log.e("OpenLockService", "Device scanner not initialized - bluetooth is not available");
        }
    }

    private void finishWithResult(OpenResult result) {
        // The scanner stops before the broadcast so that no further callbacks arrive.
        stopScanner();
        Intent intent = LockResultReceiver.buildDetailedIntent(result.getResult(),
                result.getBatteryLevel(), result.getBatteryStatus(), result.getRoomNumber());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        stopSelf();
    }

    private void logOpeningTime() {
        // Reuses startTime to hold elapsed milliseconds, which are then formatted as a Date with a
        // minutes, seconds and milliseconds pattern.
        startTime = System.currentTimeMillis() - startTime;
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss:SSS");
        Log.d("OpenLockService", "Opening time: " + formatter.format(new Date(startTime)));
    }

    private void stopScanner() {
        opening = false;
        if (bleConnection != null) {
            bleConnection.stop();
        }
    }

    public boolean isOpening() {
        return opening;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only the first bind starts an attempt; while the binder exists, later binds just get the
        // same binder.
        if (localBinder == null) {
            startOpening(intent);

        } else {
            Log.d("OpenLockService", "Service already bound");
        }
        return localBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        startOpening(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        stopScanner();
        // this line allow onRebind functionality
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopScanner();
    }
}
