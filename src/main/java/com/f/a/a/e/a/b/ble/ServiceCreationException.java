package com.f.a.a.e.a.b.ble;

/**
 * The GATT service could not be built or registered.
 */
public class ServiceCreationException extends Exception
{
	public ServiceCreationException(String message)
	{
		super(message);
	}

	public ServiceCreationException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public ServiceCreationException(Throwable cause)
	{
		super(cause);
	}
}
