package com.telmerex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Test helper: a dormakaba BLE reader as the SDK's GATT server sees it through Robolectric's
 * shadow. It connects, writes request frames into a service's write characteristic and reads the
 * answers, authenticating with the file's read key and keeping the channel's chaining vector.
 */
public final class SimulatedReader {

    private static final UUID WRITE = UUID.fromString("6B489E0E-97DE-4D4D-9C06-2505E7BC66BF");
    private static final UUID READ = UUID.fromString("B0F8EDAA-60EB-4EE8-A543-E235A0B6CC52");
    private static final byte[] INIT_VECTOR = "IDCONNECT INIT V".getBytes(StandardCharsets.US_ASCII);

    private final BluetoothGattServer server;
    private final BluetoothGattServerCallback callback;
    private final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
    private BluetoothGattService service;
    private int requestId;
    private SecretKeySpec sessionKey;
    private byte[] chainingVector;
    /** When above 0, each frame is written as a long write: prepared pieces this long, then executed. */
    public int preparedPiece;

    public SimulatedReader(Object sdk) throws Exception {
        Object target = sdk;
        for (String field : new String[]{"core", "plugin", "plugin", "channelBridge", "channel", "ble", "bleLib", "gattServer"}) {
            target = field(target, field);
        }
        server = (BluetoothGattServer) target;
        callback = shadowOf(server).getGattServerCallback();
        // The Bluetooth stack confirms each service it registers; Robolectric's shadow does not.
        for (int confirmed = 0; confirmed < server.getServices().size(); confirmed++) {
            callback.onServiceAdded(BluetoothGatt.GATT_SUCCESS, server.getServices().get(confirmed));
        }
    }

    /** Connects to the service that the SDK offers for this project id. */
    public void connect(long projectId) {
        service = server.getService(UUID.fromString(String.format("%08X-0001-1000-8000-E83935499F35", projectId)));
        callback.onConnectionStateChange(device, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    /** False while the SDK is still adding its services (the shadow's list is not thread-safe): ask again. */
    public boolean offers(long projectId) {
        try {
            return server.getService(UUID.fromString(String.format("%08X-0001-1000-8000-E83935499F35", projectId))) != null;
        } catch (java.util.ConcurrentModificationException e) {
            return false;
        }
    }

    /** Writes a frame and reads the answer. */
    public byte[] exchange(byte[] frame) {
        BluetoothGattCharacteristic write = service.getCharacteristic(WRITE);
        if (preparedPiece > 0) {
            for (int offset = 0; offset < frame.length; offset += preparedPiece) {
                callback.onCharacteristicWriteRequest(device, ++requestId, write, true, true, offset,
                        Arrays.copyOfRange(frame, offset, Math.min(frame.length, offset + preparedPiece)));
            }
            callback.onExecuteWrite(device, ++requestId, true);
        } else {
            callback.onCharacteristicWriteRequest(device, ++requestId, write, false, true, 0, frame);
        }
        callback.onCharacteristicReadRequest(device, ++requestId, 0, service.getCharacteristic(READ));
        List<byte[]> responses = shadowOf(server).getResponses();
        return responses.get(responses.size() - 1);
    }

    /** Sends a file command (2 selects, 10 gets the file data) for the file's 16-byte id; returns the answer. */
    public byte[] fileCommand(int command, long projectId, byte[] fileId) {
        byte[] frame = new byte[18];
        frame[0] = 17;
        frame[1] = (byte) command;
        System.arraycopy(new byte[]{(byte) (projectId >> 24), (byte) (projectId >> 16), (byte) (projectId >> 8),
                (byte) projectId}, 0, frame, 2, 4);
        System.arraycopy(fileId, 0, frame, 6, 12);
        return exchange(frame);
    }

    /** Selects the file by its 16-byte id and authenticates with its read-only key. */
    public void authenticate(long projectId, byte[] fileId, byte[] keyRo) throws Exception {
        check(fileCommand(2, projectId, fileId), 2);

        byte[] challengeAnswer = check(exchange(new byte[]{2, (byte) 0xF0, 0}), 0xF0);
        SecretKeySpec fileKey = new SecretKeySpec(keyRo, "AES");
        byte[] challenge = aes(Cipher.DECRYPT_MODE, "AES/ECB/NoPadding", fileKey, null, Arrays.copyOfRange(challengeAnswer, 3, 19));
        byte[] k = new byte[16];
        new SecureRandom().nextBytes(k);
        byte[] verify = new byte[34];
        verify[0] = 33;
        verify[1] = (byte) 0xF1;
        System.arraycopy(aes(Cipher.ENCRYPT_MODE, "AES/CBC/NoPadding", fileKey, INIT_VECTOR, concat(k, challenge)), 0, verify, 2, 32);
        check(exchange(verify), 0xF1);

        byte[] seed = new byte[16];
        for (int i = 0; i < 16; i++) {
            seed[i] = (byte) (k[i] ^ challenge[i]);
        }
        SecretKeySpec seedKey = new SecretKeySpec(seed, "AES");
        sessionKey = new SecretKeySpec(aes(Cipher.ENCRYPT_MODE, "AES/ECB/NoPadding", seedKey, null,
                "INITVECTOR KEY4E".getBytes(StandardCharsets.US_ASCII)), "AES");
        chainingVector = INIT_VECTOR.clone();
    }

    /** Reads the file's first 16 bytes, which the SDK reports as the reader reading its file. */
    public byte[] readFile() throws Exception {
        byte[] answer = check(exchange(withMac(new byte[]{12, 3, 0, 0, 16})), 3);
        verifyMac(answer);
        return Arrays.copyOfRange(answer, 4, 4 + (answer[3] & 0xFF));
    }

    /**
     * Sends an encrypted LC message (empty polls for the phone's) and returns the phone's LC
     * message, decrypted; empty when the phone has none queued.
     */
    public byte[] message(byte[] data) throws Exception {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        int padded = (data.length + 15) / 16 * 16;
        request.write(2 + padded + 8);
        request.write(5);
        request.write(data.length);
        if (data.length > 0) {
            byte[] encrypted = aes(Cipher.ENCRYPT_MODE, "AES/CBC/NoPadding", sessionKey, chainingVector, Arrays.copyOf(data, padded));
            chainingVector = Arrays.copyOfRange(encrypted, encrypted.length - 16, encrypted.length);
            request.write(encrypted);
        }
        byte[] answer = check(exchange(withMac(request.toByteArray())), 5);
        int length = answer[3] & 0xFF;
        byte[] encrypted = Arrays.copyOfRange(answer, 4, answer.length - 8);
        byte[] plain = new byte[0];
        if (encrypted.length > 0) {
            plain = aes(Cipher.DECRYPT_MODE, "AES/CBC/NoPadding", sessionKey, chainingVector, encrypted);
            chainingVector = Arrays.copyOfRange(encrypted, encrypted.length - 16, encrypted.length);
        }
        verifyMac(answer);
        return Arrays.copyOf(plain, length);
    }

    private byte[] withMac(byte[] frame) throws Exception {
        return concat(frame, mac(frame));
    }

    private void verifyMac(byte[] answer) throws Exception {
        byte[] body = Arrays.copyOf(answer, answer.length - 8);
        if (!Arrays.equals(mac(body), Arrays.copyOfRange(answer, answer.length - 8, answer.length))) {
            throw new AssertionError("bad MAC from the phone");
        }
    }

    /** CBC-MAC over the zero-padded data, chained; the first 8 bytes of the last block. */
    private byte[] mac(byte[] data) throws Exception {
        int padded = Math.max(16, (data.length + 15) / 16 * 16);
        byte[] out = aes(Cipher.ENCRYPT_MODE, "AES/CBC/NoPadding", sessionKey, chainingVector, Arrays.copyOf(data, padded));
        chainingVector = Arrays.copyOfRange(out, out.length - 16, out.length);
        return Arrays.copyOf(chainingVector, 8);
    }

    private static byte[] check(byte[] answer, int command) {
        if ((answer[1] & 0xFF) != command || answer[2] != 0) {
            throw new AssertionError("command " + command + " failed: " + Arrays.toString(answer));
        }
        return answer;
    }

    private static byte[] aes(int mode, String transformation, SecretKeySpec key, byte[] iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        if (iv == null) {
            cipher.init(mode, key);
        } else {
            cipher.init(mode, key, new IvParameterSpec(iv));
        }
        return cipher.doFinal(data);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static Object field(Object target, String name) throws Exception {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
