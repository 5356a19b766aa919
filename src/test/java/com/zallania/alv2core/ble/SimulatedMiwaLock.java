package com.zallania.alv2core.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.oblevex.locksim.ShadowLockGatt;
import com.uecc.UEccUtility;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A simulated MIWA ALV2 room lock: advertises its room, speaks the framed protocol (ECDH key
 * exchange, AES-encrypted card data) and unlocks only for its own card data.
 */
class SimulatedMiwaLock implements ShadowLockGatt.Lock {

    static final String SERVICE = "4d495741-0000-1000-8000-00805f9b34fb";
    static final String TX = "4d495741-0001-1000-8000-00805f9b34fb";
    static final String RX = "4d495741-0002-1000-8000-00805f9b34fb";
    static final int REFUSED = 22;

    private final long room;
    private final byte[] cardData;
    private final ExecutorService radio = Executors.newSingleThreadExecutor();
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic tx;
    private final UEccUtility ecc = new UEccUtility();
    private final TreeMap<Integer, byte[]> frames = new TreeMap<>();
    private int type = -1;
    private int length;
    private byte[] sessionKey;
    volatile int unlocks;

    SimulatedMiwaLock(long room, byte[] cardData) {
        this.room = room;
        this.cardData = cardData;
        service = new BluetoothGattService(UUID.fromString(SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        tx = new BluetoothGattCharacteristic(UUID.fromString(TX), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        tx.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(tx);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(RX),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, 0));
    }

    /** One advertisement, as the phone's LE scan reports it. */
    void advertise(BluetoothAdapter.LeScanCallback scan, String address, int rssi) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ((ShadowBluetoothDevice) Shadow.extract(device)).setGattConnectionInterceptor(gatt -> radio.execute(() -> {
            ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
            shadowGatt.addDiscoverableService(service);
            shadowGatt.allowCharacteristicNotification(tx);
            shadowGatt.notifyConnection(address);
        }));
        ShadowLockGatt.attach(this, null);
        UUID uuid = UUID.fromString(SERVICE);
        ByteBuffer record = ByteBuffer.allocate(27);
        record.put((byte) 17).put((byte) 7).order(ByteOrder.LITTLE_ENDIAN)
                .putLong(uuid.getLeastSignificantBits()).putLong(uuid.getMostSignificantBits());
        // manufacturer data: device type 2 (guest room), room number, RSSI offset 0
        record.order(ByteOrder.BIG_ENDIAN).put((byte) 7).put((byte) 0xFF).put((byte) 2).putInt((int) room).put((byte) 0);
        scan.onLeScan(device, rssi, record.array());
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, byte[] value) {
    }

    @Override
    public byte[] onRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        return new byte[0];
    }

    /** Frames of one message arrive by sequence number; the message is handled once complete. */
    @Override
    public synchronized void onWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        if (value[0] == 0 && value[1] == 0) {
            return; // a command: ACK or NAK of what the lock sent
        }
        if (value[0] == 0) {
            type = value[1];
            length = (value[2] & 0xFF) << 8 | (value[3] & 0xFF);
            frames.put(0, Arrays.copyOfRange(value, 4, value.length));
        } else {
            frames.put((int) value[0], Arrays.copyOfRange(value, 1, value.length));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] frame : frames.values()) {
            body.write(frame, 0, frame.length);
        }
        if (type < 0 || body.size() < length) {
            return;
        }
        byte[] message = Arrays.copyOf(body.toByteArray(), length);
        int messageType = type;
        frames.clear();
        type = -1;
        send(gatt, new byte[]{0, 0, 0, 2, 0, 6}); // ACK
        handle(gatt, messageType, message);
    }

    private void handle(BluetoothGatt gatt, int messageType, byte[] message) {
        if (messageType == 1 && message[0] == 1) {
            byte[] publicKey = new byte[40];
            byte[] privateKey = new byte[20];
            byte[] secret = new byte[20];
            ecc.makeKey(publicKey, privateKey);
            ecc.sharedSecret(Arrays.copyOfRange(message, 1, 41), privateKey, secret);
            sessionKey = Arrays.copyOf(secret, 16);
            byte[] reply = new byte[41];
            reply[0] = 2;
            System.arraycopy(publicKey, 0, reply, 1, 40);
            sendMessage(gatt, 1, reply);
        } else if (messageType == 3) {
            byte[] plain = crypt(Cipher.DECRYPT_MODE, Arrays.copyOfRange(message, 0, 16),
                    Arrays.copyOfRange(message, 16, message.length));
            if (plain != null && ((plain[0] & 0xFF) << 8 | (plain[1] & 0xFF)) == 513) {
                boolean opens = Arrays.equals(Arrays.copyOfRange(plain, 2, 222), cardData);
                if (opens) {
                    unlocks++;
                }
                byte[] result = opens ? new byte[]{2, 5, 0} : new byte[20];
                if (!opens) {
                    result[0] = 2;
                    result[1] = 5;
                    result[2] = 1;
                    result[4] = REFUSED;
                    result[5] = 2;
                }
                byte[] iv = new byte[16];
                new SecureRandom().nextBytes(iv);
                byte[] encrypted = crypt(Cipher.ENCRYPT_MODE, iv, result);
                byte[] reply = new byte[16 + encrypted.length];
                System.arraycopy(iv, 0, reply, 0, 16);
                System.arraycopy(encrypted, 0, reply, 16, encrypted.length);
                sendMessage(gatt, 3, reply);
            }
        }
    }

    private byte[] crypt(int mode, byte[] iv, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(sessionKey, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /** A message in frames: 0 carries type, length and 16 bytes; each next one 19 bytes. */
    private void sendMessage(BluetoothGatt gatt, int messageType, byte[] body) {
        int first = Math.min(16, body.length);
        byte[] frame = new byte[4 + first];
        frame[1] = (byte) messageType;
        frame[2] = (byte) (body.length >> 8);
        frame[3] = (byte) body.length;
        System.arraycopy(body, 0, frame, 4, first);
        send(gatt, frame);
        for (int seq = 1, offset = 16; offset < body.length; seq++, offset += 19) {
            byte[] next = new byte[1 + Math.min(19, body.length - offset)];
            next[0] = (byte) seq;
            System.arraycopy(body, offset, next, 1, next.length - 1);
            send(gatt, next);
        }
    }

    private void send(BluetoothGatt gatt, byte[] frame) {
        radio.execute(() -> ShadowLockGatt.notify(gatt, tx, frame));
    }
}
