/*
 * Static helpers for treating Java's signed bytes as unsigned values and for splitting ints into
 * bytes.
 */
package com.ixvobex.smartphone_key.util;

public class ByteUtils {

	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	public static byte toByte(int input) {
		return (byte) input;
	}

	/**
	 * Masks negative bytes back into 0–255, so byte -1 becomes 255.
	 */
	public static int toUnsignedInt(byte val) {
		int intVal = val;
		if (intVal < 0) {
			intVal &= 0xff;
		}
		return intVal;
	}

	public static String toHexString(byte[] bytes) {
		char[] hexChars = new char[bytes.length * 2];
		for (int j = 0; j < bytes.length; j++) {
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = HEX_DIGITS[v >>> 4];
			hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
		}
		return new String(hexChars);
	}

	/**
	 * The cast keeps bits 8–15: 0x1234 gives 0x12, while lowByte gives 0x34.
	 */
	public static byte highByte(int intVal) {
		return toByte(intVal >> 8);
	}

	public static byte lowByte(int intVal) {
		return toByte(intVal & 0xff);
	}
}
