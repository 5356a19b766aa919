package com.f.a.a.e.a.b.ble;

/**
 * A BLE library call through the facade failed.
 */
public class BleFacadeException extends Exception
{
	public BleFacadeException(String message)
	{
		super(message);
	}

	public BleFacadeException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public BleFacadeException(Throwable cause)
	{
		super(cause);
	}
}
