package com.garvira.apdu.commands;

import com.f.a.a.e.plugin.link.ApduException;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

class CommandSupport {

    /**
     * Checks that a value lies in a range and matches the command length.
     *
     * @param minVal lowerbound
     * @param maxVal upperbound
     * @param value testing value
     * @param commandLength length of actual command
     * @throws ApduException if checking failed
     */
    static void checkRangeAndLength(int minVal, int maxVal, int value,
                                    int commandLength)
            throws ApduException {
        if (value < minVal || value > maxVal) {
            throw new ApduException((byte) 0x02);
        }
        if ((value + 1) != commandLength) {
            throw new ApduException((byte) 0x02);
        }
    }

    /**
     * Checks a sequence number.
     *
     * @param expectedValue a expected value
     * @param actualValue actual value received
     * @param commandLength length from received command
     * @throws ApduException if checks are failed
     */
    static void checkSequenceNumber(int expectedValue, int actualValue,
                                    int commandLength)
            throws ApduException {
        if (actualValue != expectedValue)
            throw new ApduException((byte) 0x02);
        if ((actualValue + 1) != commandLength)
            throw new ApduException((byte) 0x02);
    }

    /**
     * Checks that two values are equal.
     *
     * @param val1 first value
     * @param val2 second value
     * @throws ApduException if vals are not equal
     */
    static void checkEquals(int val1, int val2) throws ApduException {
        if (val1 != val2)
            throw new ApduException((byte) 0x01);
    }

    static void checkPaddedLength(int dataLen, int commandLength)
            throws ApduException {
        int paddingError = (dataLen % 16) > 0 ? 16 - dataLen % 16 : 0;
        checkEquals((dataLen + paddingError), commandLength);
    }

    /**
     * Verifies a mac from received block.
     *
     * @param channel a message channel
     * @param buffer received unencrypted data
     * @return true in case of correct mac
     * @throws ApduException with crypto details
     */
    static boolean verifyMac(SecureSession channel, byte[] buffer) throws ApduException {
        ByteBuffer wrapper = ByteBuffer.wrap(buffer);
        byte[] macBytes = new byte[8];
        int rawSize = buffer.length - 8;

        if (rawSize < 1)
            return false;

        if (null == channel)
            throw new ApduException((byte) 0x01);

        byte[] rawBytes = channel.computeMac(buffer, rawSize);
        ((Buffer) wrapper).position(rawSize);
        wrapper.get(macBytes, 0, 8);

        return MessageDigest.isEqual(rawBytes, macBytes);
    }

    /**
     * Calculates a mac for raw data specified with length.
     *
     * @param channel a message channel
     * @param buffer received unencrypted data
     * @return a mac
     * @throws ApduException with crypto details
     */
    static byte[] computeMac(SecureSession channel, ByteArrayOutputStream buffer) throws ApduException {
        if (null == channel)
            throw new ApduException((byte) 0x01);
        return channel.computeMac(buffer.toByteArray(), buffer.size());
    }

}
