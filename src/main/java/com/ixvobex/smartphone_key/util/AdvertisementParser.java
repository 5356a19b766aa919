package com.ixvobex.smartphone_key.util;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Utility class to parse the Supported Services and Local Device Name from BLE Advertisement packets.
 */
public final class AdvertisementParser {

	public static String parseLocalName(byte[] scanRecord) {
		String name = "";
		List<UUID> serviceUUIDs = new ArrayList<>();

		ByteBuffer byteBuffer = ByteBuffer.wrap(scanRecord).order(ByteOrder.LITTLE_ENDIAN);
		while (byteBuffer.remaining() > 2) {
			int length = byteBuffer.get();
			if (length == 0) {
				break;
			}
			byte type = byteBuffer.get();
			switch (type) {
				case 0x03: // Complete list of service 16-bit UUIDs
				case 0x02: // Incomplete list of service 16-bit UUIDs
					while (length >= 2) {
						serviceUUIDs.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", byteBuffer.getShort())));
						length -= 2;
					}
					break;

				case 0x06: // Partial list of service 128-bit UUIDs
				case 0x07: // Complete list of service 128-bit UUIDs
					while (length >= 16) {
						long lsb = byteBuffer.getLong();
						long msb = byteBuffer.getLong();
						serviceUUIDs.add(new UUID(msb, lsb));
						length -= 16;
					}
					break;

				case 0x09: // Local name
					byte[] nameBytes = new byte[length - 1];
					byteBuffer.get(nameBytes);
					try {
						name = new String(nameBytes, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					break;
				default:
					((Buffer) byteBuffer).position(byteBuffer.position() + length - 1);
					break;
			}
		}
		return name;
	}
}
