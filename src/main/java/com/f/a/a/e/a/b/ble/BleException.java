/*
 * Checked exception for the BLE layer, offering message, message-plus-cause and cause-only forms.
 */
package com.f.a.a.e.a.b.ble;

public class BleException extends Exception
{
	public BleException(String cause)
	{
		super(cause);
	}

	public BleException(String cause, Throwable err)
	{
		super(cause,err);
	}

	public BleException(Throwable err)
	{
		super(err);
	}
}
