package com.f.a.a.e.a.b.ble;

/**
 * Conversions for building service UUIDs from 32-bit ids.
 */
public final class ConversionUtils
{
	private ConversionUtils()
	{
	}

	/**
	 * The low 32 bits of the value, big-endian.
	 */
	public static byte[] toByteArray(long value)
	{
		return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
	}

	public static String toHexString(byte[] bytes)
	{
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
		{
			sb.append(String.format("%02X", b));
		}
		return sb.toString();
	}
}
