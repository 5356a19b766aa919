package com.ixvobex.smartphone_key.ble;

import android.bluetooth.BluetoothDevice;
import android.util.Base64;
import android.util.Log;

import com.ixvobex.smartphone_key.KeyType;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import static com.ixvobex.smartphone_key.util.ByteUtils.highByte;
import static com.ixvobex.smartphone_key.util.ByteUtils.lowByte;
import static com.ixvobex.smartphone_key.util.ByteUtils.toUnsignedInt;

class LockAdvertisement {

	private static final String TAG = "com.ixvobex.smartphone_key.ble.ad";
	private static final SecureRandom RANDOM = new SecureRandom();
	private int crcSeed;
	private int upperCounter;
	private List<byte[]> chunks;
	private int lowerCounter;
	private int rssi;
	private KeyType keyType = KeyType.INVALID;
	private final byte[] nonce = new byte[4];
	private int lockId;
	private int typeCode;
	private int currentCode;
	private String rawName;
	private BluetoothDevice device;

	LockAdvertisement(BluetoothDevice device, String name, int rssi) {
		this.device = device;
		this.rssi = rssi;
		parseDeviceName(name);
	}

	/**
	 * Parse the device name which is sent in the Advertisement Packet
	 * @param deviceName the local device name
	 */
	private void parseDeviceName(String deviceName) {
		this.rawName = deviceName;
		Log.d(TAG, "Init device with name: " + deviceName);
		try {
			byte[] data = Base64.decode(deviceName.getBytes(), Base64.DEFAULT);
			this.lockId = parseLockId(data);
			this.typeCode = parseTypeCode(data);
			this.currentCode = lockId;
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Illegal base64: " + deviceName);
		}
	}

	/**
	 * Build a chunk of BLE data to be sent
	 * @param data the whole data
	 * @param index the chunk index, written to the first byte
	 * @param blockLength the number of data bytes in the chunk
	 * @return the chunk
	 */
	private byte[] buildChunk(byte[] data, int index, int blockLength) {
		byte[] temp = new byte[1 + blockLength];
		temp[0] = (byte) index;
		System.arraycopy(data, index * 16, temp, 1, blockLength);
		return temp;
	}

	private int parseLockId(byte[] data) {
		return data.length < 2 ? 0 : (toUnsignedInt(data[0]) << 8) + toUnsignedInt(data[1]);
	}

	/**
	 * Parse the Type Code of the Lock from the decoded device name
	 * @param data the decoded device name
	 * @return the lock type code
	 */
	private int parseTypeCode(byte[] data) {
		return data.length < 3 ? 0 : toUnsignedInt(data[2]);
	}

	/**
	 * Split the data into chunks of up to 16 bytes, each prefixed with its index.
	 * The chunks are added from the last to the first.
	 *
	 * @param payload the data
	 */
	private void splitIntoChunks(final byte[] payload) {
		chunks = new ArrayList<>();
		int index = payload.length / 16;
		int remaining = payload.length % 16;

		if (remaining != 0) {
			index++;
		}
		index--;
		for (int i = index; i >= 0; i--) {
			byte[] temp = i == index && remaining != 0 ? buildChunk(payload, i, remaining) : buildChunk(payload, i, 16);
			chunks.add(temp);
		}
	}

	/**
	 * Build the CRC16 over the data, skipping the first byte
	 *
	 * @param data the bytes to be checked
	 * @return the resulting CRC
	 */
	@SuppressWarnings("PointlessBitwiseExpression")
	private int crc16(byte[] data) {
		int crc = crcSeed;
		for (int i = 1; i < data.length; i++) {
			crc ^= toUnsignedInt(data[i]);
			for (int j = 0; j < 8; j++) {
				crc = (crc & 1) == 1 ? (crc >> 1) ^ 0x8408 : (crc >> 1);
			}
		}
		crc ^= 0xffff;
		crc &= 0xffff;

		return crc;
	}

	/**
	 * Prepare the device name for display. It can be the Lock ID or a special device type
	 * @return String
	 */
	public String getDisplayName() {
		return this.typeCode == 0 ? String.valueOf(lockId) : "Special: " + String.valueOf(typeCode);
	}

	/**
	 * Set the current code
	 * @param code the new current code
	 */
	void setCurrentCode(int code) {
		this.currentCode = code;
	}

	void setKeyType(KeyType keyType) {
		this.keyType = keyType;
	}

	void setNonce(byte[] data) {
		this.nonce[2] = data[5];
		this.nonce[3] = data[6];
	}

	/**
	 * Check if this device matches the key name and its signal is stronger than -65 dBm
	 * @param keyName the key name, a lock id
	 * @param lockHandler type codes which match regardless of the lock id
	 * @return if the device matches
	 */
	boolean matchesKeyName(String keyName, List<Integer> lockHandler) {
		if (keyName == null) {
			return false;
		}

		if (this.rssi > -65) {
			try {

				int id = Integer.parseInt(keyName);

				if (id == this.lockId || lockHandler.contains(this.typeCode)) {
					return true;
				}
			}  catch (NumberFormatException e)  {
				Log.e(TAG, "Invalid keyName: " + keyName);
			}
		}
		return false;
	}

	BluetoothDevice getDevice() {
		return this.device;
	}

	void setCrcSeed(int crcSeed) {
		this.crcSeed = crcSeed;
	}

	/**
	 * Sign the payload with a CRC over counters, nonce and payload, then split it into chunks
	 * @param payload the data to send
	 */
	void buildPacket(byte[] payload) {
		byte[] rawData = new byte[9 + payload.length];
		rawData[0] = 0;
		rawData[1] = lowByte(lowerCounter);
		rawData[2] = highByte(lowerCounter);
		System.arraycopy(nonce, 0, rawData, 3, 4);

		rawData[7] = lowByte(upperCounter);
		rawData[8] = highByte(upperCounter);

		System.arraycopy(payload, 0, rawData, 9, payload.length);

		int crc = crc16(rawData);
		Log.d(TAG, "CRC4: <" + crc + ">");

		byte[] signature = new byte[payload.length + 2];
		signature[0] = lowByte(crc);
		signature[1] = highByte(crc);
		System.arraycopy(payload, 0, signature, 2, payload.length);
		this.splitIntoChunks(signature);
	}

	int getCurrentCode() {
		return this.currentCode;
	}

	void setLowerCounter(int lowerCounter) {
		this.lowerCounter = lowerCounter;
	}

	int getLockId() {
		return this.lockId;
	}

	void setUpperCounter(int upperCounter) {
		this.upperCounter = upperCounter;
	}

	/**
	 * Build the handshake frame with the key type, a new random nonce and the CRC
	 * @return the handshake bytes
	 */
	byte[] buildHandshake() {
		nonce[0] = (byte) RANDOM.nextInt(256);
		nonce[1] = (byte) RANDOM.nextInt(256);

		byte[] v = new byte[17];
		v[0] = 0;
		v[1] = 1;
		v[2] = 2;
		v[3] = 0;
		v[4] = 1;
		v[5] = 0;
		v[6] = (byte) this.keyType.getValue();
		v[7] = 1;
		v[8] = 1;
		v[9] = 1;
		v[10] = 1;
		v[11] = 1;
		v[12] = 1;
		v[13] = nonce[0];
		v[14] = nonce[1];

		int crc16 = crc16(v);
		v[15] = lowByte(crc16);
		v[16] = highByte(crc16);

		return v;
	}

	byte[] getChunk(int index) {
		return chunks.get(index);
	}

	int getLowerCounter() {
		return lowerCounter;
	}

	int getChunkCount() {
		return chunks.size();
	}

	public int getRssi() {
		return rssi;
	}
}
