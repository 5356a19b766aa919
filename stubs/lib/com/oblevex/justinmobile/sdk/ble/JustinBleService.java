package com.oblevex.justinmobile.sdk.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Salto JustIN Mobile SDK public API (com.oblevex.justinmobile.sdk), which no
 * registry serves: the bound service holding the GATT connection to a lock. Every GATT event goes
 * out as a broadcast {@code com.oblevex.bluetooth.ACTION_*}; values read or notified travel as hex
 * text in {@code com.oblevex.bluetooth.EXTRA_DATA}.
 */
public class JustinBleService extends Service {

    private static final UUID APP_DATA_CHARACTERISTIC = UUID.fromString("B6E60003-E2E3-BC82-4C72-929D0D29CA17");
    private static final UUID CLIENT_CONFIGURATION = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final IBinder binder = new LocalBinder();
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;

    public class LocalBinder extends Binder {
        public JustinBleService getService() {
            return JustinBleService.this;
        }
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast("com.oblevex.bluetooth.ACTION_GATT_CONNECTED", null);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcast("com.oblevex.bluetooth.ACTION_GATT_DISCONNECTED", null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast("com.oblevex.bluetooth.ACTION_GATT_SERVICES_DISCOVERED", null);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast("com.oblevex.bluetooth.ACTION_DATA_AVAILABLE", characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            broadcast("com.oblevex.bluetooth.ACTION_DATA_AVAILABLE", characteristic.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            broadcast("com.oblevex.bluetooth.ACTION_DATA_WRITE_FINISHED", null);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            broadcast("com.oblevex.bluetooth.ACTION_GATT_WROTE_DESCRIPTOR", null);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Finds the Bluetooth adapter; false without one. */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null;
    }

    /** Connects to the lock at the address; events follow as broadcasts. */
    public boolean connect(String address) {
        if (adapter == null && !initialize()) {
            return false;
        }
        close();
        gatt = adapter.getRemoteDevice(address).connectGatt(this, false, callback);
        return gatt != null;
    }

    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    public void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    /** The lock's services that carry the JustIN characteristics. */
    public List<BluetoothGattService> getSupportedGattServices() {
        if (gatt == null) {
            return null;
        }
        List<BluetoothGattService> services = new ArrayList<>();
        for (BluetoothGattService service : gatt.getServices()) {
            if (service.getCharacteristic(APP_DATA_CHARACTERISTIC) != null) {
                services.add(service);
            }
        }
        return Collections.unmodifiableList(services);
    }

    public List<BluetoothGattService> getGattServices() {
        return getSupportedGattServices();
    }

    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        return gatt != null && characteristic != null && gatt.writeCharacteristic(characteristic);
    }

    public boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        return gatt != null && characteristic != null && gatt.readCharacteristic(characteristic);
    }

    public boolean setIndication(BluetoothGattCharacteristic characteristic, boolean enabled) {
        return subscribe(characteristic, enabled, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
    }

    public boolean setNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        return subscribe(characteristic, enabled, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    private boolean subscribe(BluetoothGattCharacteristic characteristic, boolean enabled, byte[] value) {
        if (gatt == null || characteristic == null || !gatt.setCharacteristicNotification(characteristic, enabled)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIGURATION);
        if (descriptor == null) {
            return false;
        }
        descriptor.setValue(enabled ? value : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(descriptor);
    }

    private void broadcast(String action, byte[] value) {
        Intent intent = new Intent(action);
        if (value != null) {
            StringBuilder hex = new StringBuilder();
            for (byte b : value) {
                hex.append(String.format("%02X", b & 0xFF));
            }
            intent.putExtra("com.oblevex.bluetooth.EXTRA_DATA", hex.toString());
        }
        sendBroadcast(intent);
    }
}
