package com.f.a.a.e.a.b.ble;

import android.util.Log;

/**
 * Logging of the BLE library under one tag.
 */
public final class Logger
{
	private static final Logger instance = new Logger();

	private Logger()
	{
	}

	public static Logger getInstance()
	{
		return instance;
	}

	public void log(String tag, String message)
	{
		Log.d("BleLib", tag + ": " + message);
	}
}
