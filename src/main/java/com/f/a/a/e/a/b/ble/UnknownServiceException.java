package com.f.a.a.e.a.b.ble;

/**
 * The state machine holds no service with this UUID.
 */
public class UnknownServiceException extends BleException
{
	public UnknownServiceException(String message)
	{
		super(message);
	}

	public UnknownServiceException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public UnknownServiceException(Throwable cause)
	{
		super(cause);
	}
}
