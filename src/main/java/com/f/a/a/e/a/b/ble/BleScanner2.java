/*
 * Drives scanning and connection set-up for the BLE state machine. The constructor picks a
 * LollipopScanner on API 21 and later, otherwise a LegacyScanner, and passes itself as that
 * backend's BleScanListener. In master mode, a scan result at or above the RSSI threshold stops
 * the scan, moves the machine to Connecting, stores the device in the device manager and tries a
 * connection. In slave mode, scanning goes through startSlaveScan with the current settings. Scan
 * calls dispatch on the mode at the time of the call.
 */
package com.f.a.a.e.a.b.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.ScanCallback;
import android.os.Build;

import java.util.ArrayList;
import java.util.UUID;

@SuppressLint("NewApi")
public final class BleScanner2 implements BleScanListener
{
	private static final Logger logger = Logger.getInstance();

	/**
	 * Callback for the BLE scans
	 */
	private GattCallback gattCallback;

	// Reference to the Service State Machine
	private BleStateMachine stateMachine;

	// Reference to the Device Manager
	private BleDeviceManager deviceManager;

	// Reference to the GATT connection manager
	private GattConnector connector;

	private final ScannerBackend scanner; // Object managing the low level scanning operations

	private BleLibConfig.Mode mode;

	private BleLibConfig.Settings settings;

	private int rssiThreshold;

	/*------------------------------------*/
	public BleScanner2( BleStateMachine stateMachine,
						BleDeviceManager deviceManager,
						GattCallback gattCallback,
						GattConnector connector,
						BleLibConfig.Mode mode,
						BleLibConfig.Settings settings)
	{

		this.gattCallback = gattCallback;
		rssiThreshold = -70;
		this.connector = connector;
		this.stateMachine = stateMachine;
		this.deviceManager = deviceManager;
		this.mode = mode;
		this.settings = settings;

		if(Build.VERSION.SDK_INT >= 21)
			scanner = new LollipopScanner(gattCallback,this);
		else
			scanner = new LegacyScanner(gattCallback,this);
	}

	public void setMode(BleLibConfig.Mode mode)
	{
		this.mode = mode;
	}

	public void setSettings (BleLibConfig.Settings settings) { this.settings = settings; }

	public BleLibConfig.Settings getSettings()
	{
		return settings;
	}

	public void setRssiThreshold(int threshold)
	{
		this.rssiThreshold = threshold;
	}

	public int getRssiThreshold()
	{
		return rssiThreshold;
	}

	// Start BLE Scan
	public boolean startScan( ArrayList<UUID> serviceList) throws BleException
	{
		// Master stops any running scan before starting a new one; slave starts directly. An
		// unknown mode returns false.
		switch ( mode)
		{
			case BleLibModeSlave:
			{
				return scanSlave(serviceList);
			}
			case BleLibModeMaster:
			{
				stopMasterScan();
				return scanMaster(serviceList);
			}
			default:
			{
				return false;
			}
		}
	}

	public void stopScanning()
	{
		switch( mode)
		{
			case BleLibModeSlave:
			{
				stopSlaveScan();
				break;
			}
			case BleLibModeMaster:
			{
				stopMasterScan();
				break;
			}
			default:
			{
				return;
			}
		}
	}

	/**
	 * Only a master scan is stopped here, then the state machine is asked to refresh.
	 */
	public void restartScan()
	{
		if(mode == BleLibConfig.Mode.BleLibModeMaster)
			stopMasterScan();
		stateMachine.refresh();
	}

	// Scan for advertising slaves
	private boolean scanMaster( ArrayList<UUID> serviceList) throws BleException
	{

		// The machine state follows the backend result: Scanning on success, ErrorGeneral
		// otherwise. setState may itself throw BleException.
		boolean isScanning = scanner.startScan(serviceList);
		if(isScanning)
		{
			stateMachine.setState(BleTypes.BleState.BleStateScanning);
		}
		else
		{
			stateMachine.setState(BleTypes.BleState.BleStateErrorGeneral);
		}
		return isScanning;

	}

	private void stopMasterScan()
	{
		scanner.stopScan();
	}

	// Allows the slave to scan for a Master
	public boolean scanSlave(ArrayList<UUID> serviceList) throws BleException
	{
		try
		{
			// An UnsupportedOperationException from the backend is rethrown as the checked
			// BleException.
			return scanner.startSlaveScan(serviceList,settings);
		}
		catch(UnsupportedOperationException err)
		{
			throw new BleException(err);
		}
	}

	private void stopSlaveScan()
	{
		scanner.stopSlaveScan();
	}

	// Stop Scanning
	public void stop()
	{
		stopScanning();
	}

	// Initiate the connection
	public void connectDevice() throws ConnectionException
	{
		// endConnectAttempt runs on every path, including when no device is stored and when
		// connecting throws.
		try
		{
			BleDevice deviceInfo = deviceManager.getDeviceInfo();
			if (deviceInfo != null &&
					deviceInfo.hasDevice())
			{
				connector.connectCurrentDevice();
			}

		}
		catch (Exception err)
		{
			throw new ConnectionException(err);
		}
		finally
		{
			connector.endConnectAttempt();
		}
	}

	/**
	 * Try to connect to the detected device
	 */
	private boolean tryConnect()
	{
		// Called from onScanResult right after updateDevice, so the manager holds a BleDevice
		// here. A failed connect moves the machine to Disconnected, or forces ErrorGeneral if that
		// transition is refused; false is returned either way.
		BleDevice connectedDevice = deviceManager.getDeviceInfo();
		// Check we have a BT device available
		if (!connectedDevice.hasDevice())
		{
			return false;
		}
		// Check it's not currently connecting or connected
		if (!connector.canConnect())
		{

			return false;
		}

		// Initiate the connection
		try
		{
			return connector.connect(connectedDevice);
		}
		catch (ConnectionException ex)
		{
			try
			{
				stateMachine.setState(BleTypes.BleState.BleStateDisconnected);
			}
			catch (BleException err)
			{
				stateMachine.forceState(BleTypes.BleState.BleStateErrorGeneral);

			}
			return false;
		}
	}

	// CALLBACKS ---------------------------------------------------
	@Override
	public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord)
	{
		// Results are dropped while the connector is not ready or a connection is in progress; if
		// the state cannot be read, the result is still used.
		if( !connector.isReady())
		{
			return;
		}

		// Checks if there is already a connection in progress
		try
		{
			if (stateMachine.getState() == BleTypes.BleState.BleStateConnecting)
			{
				return;
			}

		}
		catch( BleException ex)
		{
			// State unavailable, continue with the scan result
		}
		// Filters by Signal range
		if( rssi < rssiThreshold)
		{
			// With the default threshold of -70, rssi -75 keeps scanning, while -70 or -60 stops
			// the scan and starts connecting.
			scanner.continueScan();
			return;
		}
		else
		{
			scanner.stopScan();
		}

		try
		{
			// If the Connecting transition is refused, the device is not stored and no connection
			// is tried, and the scan stays stopped.
			stateMachine.setState(BleTypes.BleState.BleStateConnecting);
		}
		catch ( BleException err)
		{
			return;
		}

		deviceManager.updateDevice(device);
		tryConnect();
	}

	@Override
	public void onAdvertiseStarted(AdvertiseSettings settingsInEffect)
	{
		try
		{
			stateMachine.setState(BleTypes.BleState.BleStateAdvertising);
		}
		catch ( BleException err)
		{
			stateMachine.forceState(BleTypes.BleState.BleStateErrorGeneral);

		}
	}

	@Override
	public void onScanFailed(int errorCode)
	{
		try
		{
			// ALREADY_STARTED means a scan is running, so it is treated as success; any other code
			// forces ErrorGeneral.
			if (errorCode == (ScanCallback.SCAN_FAILED_ALREADY_STARTED))
			{
				stateMachine.setState(BleTypes.BleState.BleStateScanning);
			}

			else
				stateMachine.forceState(BleTypes.BleState.BleStateErrorGeneral);
		}
		catch (BleException ex)
		{
			stateMachine.forceState(BleTypes.BleState.BleStateErrorGeneral);
		}
	}

	@Override
	public void onAdvertiseFailed(int errorCode)
	{
		try
		{
			// Same rule as for scan failures, applied to the advertising state.
			if (errorCode == (AdvertiseCallback.ADVERTISE_FAILED_ALREADY_STARTED))
			{
				stateMachine.setState(BleTypes.BleState.BleStateAdvertising);
			}
			else
				stateMachine.forceState(BleTypes.BleState.BleStateErrorGeneral);

		}
		catch ( BleException err)
		{
			stateMachine.forceState(BleTypes.BleState.BleStateErrorGeneral);
		}
	}

}
