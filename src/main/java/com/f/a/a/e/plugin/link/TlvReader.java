/*
 * Parses and builds TLV records with a one-byte tag and a one-byte length in a big-endian buffer.
 * load copies the stream into a buffer, which findRecord rescans from the start on each call and
 * returns the first record with the tag. load must run before findRecord.
 */
package com.f.a.a.e.plugin.link;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TlvReader
{
    private ByteBuffer buffer = null;

    public void load(byte[] stream) throws TlvException
    {
        if (stream == null)
        {
            throw new TlvException("Stream is not valid");
        }

        // Allocated to the exact stream size; after put the position sits at the end, which
        // findRecord undoes with rewind.
        buffer = ByteBuffer.allocateDirect(stream.length);
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.put(stream);
    }

    public TlvRecord findRecord(int tag) throws TlvException
    {
        if (buffer == null)
        {
            throw new TlvException("TlvStream not initialized.");
        }

        buffer.rewind();
        TlvRecord record;

        do
        {
            // The loop has no end check of its own: an absent tag runs past the end and surfaces
            // as a TlvException from readRecord.
            record = readRecord();
        } while (record.getTag() != tag);

        return record;
    }

    public static byte[] encodeRecord(int tlvTag, byte[] tlvData) 
    {
        final byte[] encodedData = new byte[tlvData.length + 2];

        encodedData[0] = (byte) (tlvTag & 0xFF);
        // The length byte holds the data length modulo 256, while all data bytes are copied.
        encodedData[1] = (byte) (tlvData.length & 0xFF);
        System.arraycopy(tlvData, 0, encodedData, 2, tlvData.length);

        return encodedData;

    }

    public static byte[] encodeWord(int tlvTag, int tlvData)
    {
        final byte[] encodedData = new byte[4];

        encodedData[0] = (byte) (tlvTag & 0xFF);
        // Fixed length 2 with the value big-endian, e.g. 0x1234 gives {tag, 2, 0x12, 0x34}; bits
        // above 16 are dropped.
        encodedData[1] = 2;
        encodedData[2] = (byte) ((tlvData >> 8) & 0xFF);
        encodedData[3] = (byte) (tlvData & 0xFF);

        return encodedData;
    }

    private TlvRecord readRecord() throws TlvException
    {
        try
        {
            int tagId = (buffer.get() & 0xFF);
            // Tag and length are read unsigned, so lengths run 0 to 255; a value longer than the
            // bytes remaining raises the underflow caught below.
            int length = buffer.get() & 0xFF;
            byte[] value = new byte[length];

            buffer.get(value, 0, length);

            return new TlvRecord(tagId, value);
        }
        catch (BufferUnderflowException error)
        {
            throw new TlvException(error);
        }
    }
}
