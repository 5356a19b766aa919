package com.f.a.a.e.a.b.ble;

/**
 * A GATT connection to a scanned device could not be made.
 */
public class ConnectionException extends Exception
{
	public ConnectionException(String message)
	{
		super(message);
	}

	public ConnectionException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public ConnectionException(Throwable cause)
	{
		super(cause);
	}
}
