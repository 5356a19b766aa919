/*
 * Checked exception for null, unloaded or truncated TLV input.
 */
package com.f.a.a.e.plugin.link;

public class TlvException extends Exception
{
    public TlvException(String message)
    {
        super(message);
    }

    public TlvException(Throwable th)
    {
        super(th);
    }
}
