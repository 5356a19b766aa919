package com.f.a.a.e.a.b.ble;

/**
 * The service is not in the state the operation needs, e.g. removing a started service.
 */
public class IllegalServiceStateException extends BleException
{
	public IllegalServiceStateException(String message)
	{
		super(message);
	}

	public IllegalServiceStateException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public IllegalServiceStateException(Throwable cause)
	{
		super(cause);
	}
}
