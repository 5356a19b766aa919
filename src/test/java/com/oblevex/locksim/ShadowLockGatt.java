package com.oblevex.locksim;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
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

    @RealObject
    private BluetoothGatt realGatt;

    @Resetter
    public static void reset() {
        lock = null;
    }

    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        boolean written = super.writeCharacteristic(characteristic);
        if (written && lock != null) {
            lock.onWrite(realGatt, characteristic, value);
        }
        return written;
    }

    @Implementation
    @Override
    protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        byte[] value = descriptor.getValue();
        boolean written = super.writeDescriptor(descriptor);
        if (written && lock != null) {
            lock.onDescriptorWrite(realGatt, descriptor, value);
        }
        return written;
    }

    @Implementation
    @Override
    protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (lock != null) {
            characteristic.setValue(lock.onRead(realGatt, characteristic));
        }
        return super.readCharacteristic(characteristic);
    }

    /** The lock notifies a new value of a characteristic. */
    public static void notify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        characteristic.setValue(value);
        ((ShadowBluetoothGatt) Shadow.extract(gatt)).getGattCallback().onCharacteristicChanged(gatt, characteristic);
    }
}
