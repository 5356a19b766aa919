package com.f.a.a.e.a.b.ble;

/**
 * The facade was asked about a service it does not have.
 */
public class ServiceNotFoundException extends BleFacadeException
{
	public ServiceNotFoundException(String message)
	{
		super(message);
	}

	public ServiceNotFoundException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public ServiceNotFoundException(Throwable cause)
	{
		super(cause);
	}
}
