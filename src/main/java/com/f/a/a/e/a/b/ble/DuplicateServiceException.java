package com.f.a.a.e.a.b.ble;

/**
 * The state machine already holds a service with this UUID.
 */
public class DuplicateServiceException extends BleException
{
	public DuplicateServiceException(String message)
	{
		super(message);
	}

	public DuplicateServiceException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public DuplicateServiceException(Throwable cause)
	{
		super(cause);
	}
}
