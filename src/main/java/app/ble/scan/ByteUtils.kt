package app.ble.scan

import com.assaabloy.mobilekeys.common.tools.HexUtils
import java.nio.ByteBuffer
import java.util.UUID

/**
 * Convert a UUID to its corresponding array of bytes.
 *
 * @receiver UUID to be converted into a ByteArray.
 * @return ByteArray representing the UUID converted to bytes.
 */
fun UUID.toBytes(): ByteArray =
    ByteBuffer.wrap(ByteArray(8 * 2))
        .putLong(mostSignificantBits)
        .putLong(leastSignificantBits)
        .array()

/**
 * Convert a String of hexadecimal representing a series of bytes to the corresponding byte array.
 * "010a" would result in byteArrayOf(0x01, 0x0A)
 */
fun String.toBytes() = HexUtils.toBytes(this)

/**
 * Converts a ByteArray to a String of hexadecimal format.
 * byteArrayOf(0x23) would become "23"
 */
fun ByteArray.toHex() = HexUtils.toHex(this)
