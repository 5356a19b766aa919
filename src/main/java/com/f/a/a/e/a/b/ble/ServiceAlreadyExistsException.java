package com.f.a.a.e.a.b.ble;

/**
 * The facade was asked to add a service it already has.
 */
public class ServiceAlreadyExistsException extends BleFacadeException
{
	public ServiceAlreadyExistsException(String message)
	{
		super(message);
	}

	public ServiceAlreadyExistsException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public ServiceAlreadyExistsException(Throwable cause)
	{
		super(cause);
	}
}
