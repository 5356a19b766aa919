package com.f.a.a.e.a.b.ble;

import android.bluetooth.le.AdvertiseSettings;

/**
 * Configuration of the BLE library: its role and its output power.
 */
public final class BleLibConfig
{
	private BleLibConfig()
	{
	}

	/**
	 * Master scans for readers and connects to them; Slave advertises its services to them.
	 */
	public enum Mode
	{
		BleLibModeMaster,
		BleLibModeSlave
	}

	/**
	 * Output power of the advertisement.
	 */
	public enum Settings
	{
		PowerHigh(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH),
		PowerMedium(AdvertiseSettings.ADVERTISE_TX_POWER_MEDIUM),
		PowerLow(AdvertiseSettings.ADVERTISE_TX_POWER_LOW),
		PowerUltraLow(AdvertiseSettings.ADVERTISE_TX_POWER_ULTRA_LOW);

		private final int txPowerLevel;

		Settings(int txPowerLevel)
		{
			this.txPowerLevel = txPowerLevel;
		}

		public int getTxPowerLevel()
		{
			return txPowerLevel;
		}
	}
}
