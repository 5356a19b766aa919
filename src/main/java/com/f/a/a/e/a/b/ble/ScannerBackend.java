package com.f.a.a.e.a.b.ble;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Low-level scanning (master) and advertising (slave) of one Android API generation.
 */
interface ScannerBackend
{
	boolean startScan(ArrayList<UUID> serviceList) throws BleException;

	void stopScan();

	void continueScan();

	boolean startSlaveScan(ArrayList<UUID> serviceList, BleLibConfig.Settings settings);

	void stopSlaveScan();
}
