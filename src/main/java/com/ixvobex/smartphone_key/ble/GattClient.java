/*
 * Owns the single BluetoothGatt connection and turns its callbacks into ProtocolListener calls.
 * After a connection, discovery runs 100 ms later on discoverTimer. Once both the write and notify
 * characteristics are found, notifications are enabled 110 ms later on notifyTimer, and only then
 * does the listener get onReady. Writes go to the write characteristic, and each notification is
 * wrapped as an AdvertisementRecord and passed to onMessage. gatt is created by connect and nulled
 * by closeGatt, and the delayed steps return early once it is null.
 */
package com.ixvobex.smartphone_key.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import com.ixvobex.smartphone_key.util.DelayedTaskRunner;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

class GattClient extends BluetoothGattCallback {

    private static final String TAG = "com.ixvobex.smartphone_key.ble.i";
    private BluetoothGatt gatt;
    private final ProtocolListener listener;

    /**
     * Both are set only by onServicesDiscovered, and writeValue needs writeCharacteristic to be
     * non-null.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;

    /**
     * These runners are separate from BleLockConnection's runners, so they hold only the delayed
     * discovery and notification steps.
     */
    private final DelayedTaskRunner notifyTimer = new DelayedTaskRunner();
    private final DelayedTaskRunner discoverTimer = new DelayedTaskRunner();


    GattClient(final ProtocolListener listener) {
        this.listener = listener;
    }

    /**
     * 0x2902 is the standard Client Characteristic Configuration descriptor; writing it asks the
     * peripheral to start or stop notifications. This does nothing until discovery has found
     * notifyCharacteristic.
     */
    private void setNotificationEnabled(final boolean enabled) {
        byte[] state = enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE :
                BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
        if (notifyCharacteristic != null) {
            BluetoothGattDescriptor configDescriptor = notifyCharacteristic
                    .getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
            configDescriptor.setValue(state);
            final boolean result = gatt.writeDescriptor(configDescriptor);
            Log.v(TAG, "Wrote Notification state: " + enabled + " to bluetoothGatt == " + result);
        }
    }

    /**
     * onReady comes first, so the notification timeout is armed before the writes.
     * setCharacteristicNotification only turns on local delivery, and the descriptor write turns
     * notifications on at the lock.
     */
    final void enableNotifications() {
        if (gatt == null) {
            return;
        }
        listener.onReady();
        gatt.setCharacteristicNotification(this.notifyCharacteristic, true);
        setNotificationEnabled(true);
    }

    /**
     * Runs from DiscoverServicesTask; the null check covers a close that happened during the 100
     * ms delay.
     */
    final void discoverServices() {
        if (gatt == null) {
            return;
        }
        final boolean result = gatt.discoverServices();
        Log.d(TAG, "Service discovered started: " + result);
    }

    /**
     * Both disconnect and close run, then gatt is nulled so a later connect opens a fresh
     * connection. A repeat call only logs. Timer tasks and GATT callbacks call this from different
     * threads, so a call runs whole before the next one looks at gatt.
     */
    synchronized void closeGatt() {
        Log.d(TAG, "Closing GATT");
        if(gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        gatt = null;
    }

    /**
     * A second call does nothing while a connection object exists. autoConnect is false, so
     * Android tries a direct connection instead of waiting in the background.
     */
    void connect(Context context, LockAdvertisement selectedDevice) {
        Log.d(TAG, "Connect to device");
        if (gatt == null) {
            gatt = selectedDevice.getDevice().connectGatt(context, false, this);
        }
    }

    /**
     * Requires an open gatt and a write characteristic found by discovery. The outcome arrives in
     * onCharacteristicWrite.
     */
    void writeValue(final byte[] bytes) {
        writeCharacteristic.setValue(bytes);
        gatt.writeCharacteristic(writeCharacteristic);
    }

    /**
     * Called by forceDisconnect before the delayed close; it uses the same descriptor path as
     * enabling.
     */
    void disableNotifications() {
        setNotificationEnabled(false);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic
            characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        // The value becomes the reply that BleLockConnection dispatches according to its state.
        AdvertisementRecord response = new AdvertisementRecord(characteristic.getValue());
        Log.d(TAG, "onCharacteristicChanged - received hex: " + response.toHex());
        listener.onMessage(response);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic
            characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        // The written value is handed on so the listener can tell, by array identity, which packet
        // finished.
        AdvertisementSource b = new AdvertisementSource(characteristic.getValue());
        Log.d(TAG, "onCharacteristicWrite: " + status + ", value: " + b.toHex());
        if (status != BluetoothGatt.GATT_SUCCESS) {
            listener.onWriteError();
            return;
        }
        listener.onWriteComplete(b);
    }


    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        Log.d(TAG, "onConnectionStateChange: " + status + ", new: " + newState);
        // Discovery is deferred by 100 ms, while onConnected arms BleLockConnection's 4 s task.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            Log.d(TAG, "Connect to GATT server");
            discoverTimer.schedule(DiscoverServicesTask.create(this), 100, TimeUnit.MILLISECONDS);
            listener.onConnected();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            Log.d(TAG, "Disconnected from GATT server.");
            listener.onDisconnected();
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        Log.d(TAG, "onServicesDiscovered: " + status);
        // Cleared first, so characteristics from an earlier discovery never survive a failed
        // lookup. If the service or either characteristic is missing, nothing is scheduled and the
        // session is left with its pending timeout.
        writeCharacteristic = null;
        notifyCharacteristic = null;
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(UUID.fromString("713D0000-503E-4C75-BA94-3148F18D941E"));
            if (service != null) {
                writeCharacteristic = service.getCharacteristic(UUID.fromString("713D0003-503E-4C75-BA94-3148F18D941E"));
                notifyCharacteristic = service.getCharacteristic(UUID.fromString("713D0002-503E-4C75-BA94-3148F18D941E"));
                if (notifyCharacteristic != null && writeCharacteristic != null) {
                    notifyTimer.schedule(EnableNotificationTask.create(this), 110, TimeUnit.MILLISECONDS);
                }
            }
        }
    }

}
