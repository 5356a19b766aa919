package com.oblevex.locksim;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Robolectric's BluetoothGatt shadow, which also hands every write and read to the simulated lock
 * (the remote side) set in {@link #lock}.
 */
@Implements(BluetoothGatt.class)
public class ShadowLockGatt extends ShadowBluetoothGatt {

    /** The remote side: what a lock sees of the phone's GATT operations. */
    public interface Lock {
        void onWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value);

        void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, byte[] value);

        byte[] onRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
    }

    public static volatile Lock lock;

    /**
     * Where the phone's write and read callbacks run: null runs them inside the call, as
     * Robolectric does; a lock answering through the main looper sets an executor posting there,
     * so that, as on Android, no callback runs inside the caller.
     */
    public static volatile Executor callbacks;

    @RealObject
    private BluetoothGatt realGatt;

    /** Makes the lock the remote side of every connection, its callbacks run as given. */
    public static void attach(Lock remote, Executor callbackExecutor) {
        lock = remote;
        callbacks = callbackExecutor;
    }

    @Implementation
    @Override
    protected boolean writeCharacteristic(final BluetoothGattCharacteristic characteristic) {
        final byte[] value = characteristic.getValue();
        boolean written = true;
        if (callbacks == null) {
            written = super.writeCharacteristic(characteristic);
        } else {
            callbacks.execute(new Runnable() {
                @Override
                public void run() {
                    characteristic.setValue(value);
                    ShadowLockGatt.super.writeCharacteristic(characteristic);
                }
            });
        }
        if (written && lock != null) {
            lock.onWrite(realGatt, characteristic, value);
        }
        return written;
    }

    @Implementation
    @Override
    protected boolean writeDescriptor(final BluetoothGattDescriptor descriptor) {
        byte[] value = descriptor.getValue();
        boolean written = true;
        if (callbacks == null) {
            written = super.writeDescriptor(descriptor);
        } else {
            callbacks.execute(new Runnable() {
                @Override
                public void run() {
                    ShadowLockGatt.super.writeDescriptor(descriptor);
                }
            });
        }
        if (written && lock != null) {
            lock.onDescriptorWrite(realGatt, descriptor, value);
        }
        return written;
    }

    @Implementation
    @Override
    protected boolean readCharacteristic(final BluetoothGattCharacteristic characteristic) {
        if (lock != null) {
            characteristic.setValue(lock.onRead(realGatt, characteristic));
        }
        if (callbacks == null) {
            return super.readCharacteristic(characteristic);
        }
        callbacks.execute(new Runnable() {
            @Override
            public void run() {
                ShadowLockGatt.super.readCharacteristic(characteristic);
            }
        });
        return true;
    }

    /** As on Android, the disconnection is reported later, not inside the call. */
    @Implementation
    @Override
    protected void disconnect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ShadowLockGatt.super.disconnect();
            }
        });
    }

    /** The lock notifies a new value of a characteristic. */
    public static void notify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        characteristic.setValue(value);
        ((ShadowBluetoothGatt) Shadow.extract(gatt)).getGattCallback().onCharacteristicChanged(gatt, characteristic);
    }
}
