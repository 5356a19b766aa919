package com.oblevex.justinmobile.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import com.oblevex.locksim.ShadowLockGatt;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A simulated Salto BLUEnet lock: advertises a near beacon, announces protocol 0100, sends a nonce
 * for the key's identification (frame 02 → 03) and grants access (status 2) only when frame 04
 * carries its key's signature encrypted with that nonce; else it rejects (status 3).
 */
public class SimulatedSaltoLock implements ShadowLockGatt.Lock {

    static final UUID APP_DATA_IN = UUID.fromString("B6E60002-E2E3-BC82-4C72-929D0D29CA17");
    static final UUID APP_DATA_OUT = UUID.fromString("B6E60003-E2E3-BC82-4C72-929D0D29CA17");

    private final byte[] idd;
    private final byte[] signature;
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic in;
    private final Handler radio = new Handler(Looper.getMainLooper());
    private byte[] nonce;
    private boolean identified;
    /** When set, the lock answers frame 02 with this frame instead of frame 03. */
    public byte[] iddAnswer;

    public SimulatedSaltoLock(byte[] idd, byte[] signature) {
        this.idd = idd;
        this.signature = signature;
        service = new BluetoothGattService(UUID.fromString("B6E60001-E2E3-BC82-4C72-929D0D29CA17"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        in = new BluetoothGattCharacteristic(APP_DATA_IN,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_INDICATE,
                BluetoothGattCharacteristic.PERMISSION_READ);
        in.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(in);
        service.addCharacteristic(new BluetoothGattCharacteristic(APP_DATA_OUT,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
    }

    /** Advertises BLUEnet beacon data (near, TX byte 1) so that a scan finds it. */
    public void advertise(String address, int rssi) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ((ShadowBluetoothDevice) Shadow.extract(device)).setGattConnectionInterceptor(gatt -> radio.post(() -> {
            ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
            shadowGatt.addDiscoverableService(service);
            shadowGatt.allowCharacteristicNotification(in);
            shadowGatt.notifyConnection(address);
        }));
        ShadowLockGatt.attach(this, radio::post);
        byte[] record = {6, (byte) 0xFF, (byte) 0x99, 0x01, 0x01, 0x00, 0x02};
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), rssi, 0);
        ShadowBluetoothLeScanner scanner = Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        // advertises every 100 ms to the scans under way
        radio.post(new Runnable() {
            @Override
            public void run() {
                for (ScanCallback callback : scanner.getScanCallbacks()) {
                    callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                }
                radio.postDelayed(this, 100);
            }
        });
    }

    @Override
    public byte[] onRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        return new byte[]{0x01, 0x00, 0x01}; // protocol info: version 0100, low byte first
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, byte[] value) {
    }

    @Override
    public void onWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        if (value[0] == 0x02) {
            identified = Arrays.equals(Arrays.copyOfRange(value, 1, value.length), idd);
            if (iddAnswer != null) {
                indicate(gatt, iddAnswer);
                return;
            }
            nonce = new byte[16];
            new SecureRandom().nextBytes(nonce);
            indicate(gatt, PayloadCodec.wrap((byte) 0x03, nonce));
        } else if (value[0] == 0x04 && nonce != null) {
            boolean granted = identified && Arrays.equals(decrypt(Arrays.copyOfRange(value, 1, value.length)), signature);
            indicate(gatt, new byte[]{0x05, (byte) (granted ? 0x02 : 0x03)});
        }
    }

    private byte[] decrypt(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CipherUtils.defaultKey(), "AES"), new IvParameterSpec(nonce));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    private void indicate(BluetoothGatt gatt, byte[] frame) {
        radio.post(() -> ShadowLockGatt.notify(gatt, in, frame));
    }
}
