package com.ixvobex.smartphone_key;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.util.Base64;

import com.oblevex.locksim.ShadowLockGatt;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A simulated Ixvobex lock: advertises its lock id, then answers the open protocol (version reply,
 * challenge, key chunks, open reply) and opens only for its own key.
 */
public class SimulatedIxvobexLock implements ShadowLockGatt.Lock {

    static final UUID SERVICE = UUID.fromString("713D0000-503E-4C75-BA94-3148F18D941E");
    static final UUID NOTIFY = UUID.fromString("713D0002-503E-4C75-BA94-3148F18D941E");
    static final UUID WRITE = UUID.fromString("713D0003-503E-4C75-BA94-3148F18D941E");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final int lockId;
    private final byte[] key;
    private final ExecutorService radio = Executors.newSingleThreadExecutor();
    private final BluetoothGattCharacteristic notify;
    private final BluetoothGattService service;
    private final TreeMap<Integer, byte[]> chunks = new TreeMap<>();
    private int crcSeed;
    private int lowerCounter;
    private int upperCounter;
    private final byte[] nonce = new byte[4];
    private int openCount;
    /** When set, the lock answers the notification enable with an empty frame and nothing else. */
    public boolean answersEmpty;

    public SimulatedIxvobexLock(int lockId, byte[] key) {
        this.lockId = lockId;
        this.key = key;
        service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
    }

    /** Starts advertising: a scan finds it with the given signal. */
    public void advertise(String address, int rssi) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(Base64.encodeToString(new byte[]{(byte) (lockId >> 8), (byte) lockId, 0}, Base64.NO_WRAP));
        shadowDevice.setGattConnectionInterceptor(gatt -> radio.execute(() -> {
            ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
            shadowGatt.addDiscoverableService(service);
            shadowGatt.allowCharacteristicNotification(notify);
            shadowGatt.notifyConnection(address);
        }));
        ShadowLockGatt.attach(this, null);
        // Device Information service (0x180A) in the advertisement, as the scan filter asks
        byte[] record = {3, 0x03, 0x0A, 0x18};
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), rssi, 0);
        ShadowBluetoothLeScanner scanner = Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        scanner.addScanResult(result);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, byte[] value) {
        if (answersEmpty && Arrays.equals(value, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            send(gatt, new byte[0]);
            return;
        }
        if (Arrays.equals(value, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            // version reply: supports key type 2
            byte[] reply = {0, 1, 1, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0};
            crcSeed = signFrame(reply, lockId);
            send(gatt, reply);
        }
    }

    @Override
    public void onWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        if (value.length == 17 && value[0] == 0 && value[1] == 1 && value[2] == 2) {
            byte[] handshake = value.clone();
            handshake[15] = 0;
            handshake[16] = 0;
            lowerCounter = crc(handshake, 1, handshake.length, crcSeed);
            if (lowerCounter != ((value[16] & 0xFF) << 8 | (value[15] & 0xFF))) {
                send(gatt, new byte[]{0, 3});
                return;
            }
            nonce[0] = value[13];
            nonce[1] = value[14];
            nonce[2] = 0x5A;
            nonce[3] = (byte) 0xA5;
            byte[] challenge = {0, 1, 2, 0, 0, nonce[2], nonce[3], 0, 0, 0};
            upperCounter = signFrame(challenge, lowerCounter);
            chunks.clear();
            send(gatt, challenge);
        } else if (value.length > 1) {
            chunks.put(value[0] & 0xFF, Arrays.copyOfRange(value, 1, value.length));
            if (value[0] == 0) {
                send(gatt, openReply());
            }
        }
    }

    @Override
    public byte[] onRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        return new byte[0];
    }

    private byte[] openReply() {
        ByteArrayOutputStream signature = new ByteArrayOutputStream();
        for (byte[] chunk : chunks.values()) {
            signature.write(chunk, 0, chunk.length);
        }
        byte[] signed = signature.toByteArray();
        byte[] payload = Arrays.copyOfRange(signed, 2, signed.length);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        raw.write(new byte[]{0, (byte) lowerCounter, (byte) (lowerCounter >> 8)}, 0, 3);
        raw.write(nonce, 0, 4);
        raw.write(new byte[]{(byte) upperCounter, (byte) (upperCounter >> 8)}, 0, 2);
        raw.write(payload, 0, payload.length);
        byte[] rawData = raw.toByteArray();
        int expected = crc(rawData, 1, rawData.length, crcSeed);
        int received = (signed[1] & 0xFF) << 8 | (signed[0] & 0xFF);
        boolean opens = expected == received && Arrays.equals(payload, key);
        if (opens) {
            openCount++;
        }
        // byte 7: 0 opens, else the refusal code (7: not authorised)
        return new byte[]{0, 2, (byte) openCount, 0, 0, 0, 0, (byte) (opens ? 0 : 7)};
    }

    /** Writes the frame's CRC (seeded, over bytes 1..n-3) into its last two bytes and returns it. */
    private static int signFrame(byte[] frame, int seed) {
        int crc = crc(frame, 1, frame.length - 2, seed);
        frame[frame.length - 2] = (byte) crc;
        frame[frame.length - 1] = (byte) (crc >> 8);
        return crc;
    }

    /** Reflected CRC-16 (0x8408) over data[from..to), seeded, inverted. */
    private static int crc(byte[] data, int from, int to, int seed) {
        int crc = seed;
        for (int i = from; i < to; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) == 1 ? (crc >> 1) ^ 0x8408 : crc >> 1;
            }
        }
        return (crc ^ 0xFFFF) & 0xFFFF;
    }

    private void send(BluetoothGatt gatt, byte[] frame) {
        radio.execute(() -> ShadowLockGatt.notify(gatt, notify, frame));
    }
}
