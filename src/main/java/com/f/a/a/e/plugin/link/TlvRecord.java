/*
 * Holds one TLV tag and value. The constructor copies the value and getValue returns a clone, so
 * neither the caller's array nor a returned one can change the stored bytes.
 */
package com.f.a.a.e.plugin.link;

public class TlvRecord
{
    private int tag;
    private byte[] value;

    public TlvRecord(int tag, byte[] value)
    {
        this.tag = tag;
        int bufferLength = value.length + 2;
        this.value = new byte[value.length];

        byte[] buffer = new byte[bufferLength];
        System.arraycopy(value, 0, this.value, 0, value.length);
        buffer[0] = (byte) (this.tag & 0xFF);
        buffer[1] = (byte) (this.value.length & 0xFF);
        System.arraycopy(value, 0, buffer, 2, value.length);
    }

    public int getTag()
    {
        return this.tag;
    }

    public int getLength()
    {
        return this.value.length;
    }

    public byte[] getValue()
    {
        return this.value.clone();
    }
}
