package com.f.a.a.e.a.b.ble;

/**
 * The service is not in the state the facade call needs.
 */
public class ServiceWrongStateException extends BleFacadeException
{
	public ServiceWrongStateException(String message)
	{
		super(message);
	}

	public ServiceWrongStateException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public ServiceWrongStateException(Throwable cause)
	{
		super(cause);
	}
}
