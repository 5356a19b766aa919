package com.f.a.a.e.a.b.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The BLE library's engine. It keeps the services the facade adds, offers the started ones on a
 * GATT server, advertises them (slave) or scans for readers offering them (master), and reports
 * its state and each reader's connection, reads and writes to its listener. A reader writes a
 * request into the write-only characteristic and reads the answer from the read-only one, which is
 * also notified to it.
 */
@SuppressLint("MissingPermission")
public final class BleStateMachine
{
	private static final Logger logger = Logger.getInstance();
	private static final String TAG = "BleStateMachine";
	private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private final Context context;
	private final BleLibListener listener;
	private final BluetoothManager manager;
	private final BluetoothAdapter adapter;
	private final Map<UUID, BleServiceInfo> services = new LinkedHashMap<>();
	private final List<BluetoothDevice> connectedDevices = new ArrayList<>();
	private final BleDeviceManager deviceManager = new BleDeviceManager();
	private final GattConnector connector;
	private final BleScanner2 scanner;
	private final List<BluetoothGattService> pendingServices = new ArrayList<>();
	private final Map<BluetoothDevice, PreparedWrite> preparedWrites = new HashMap<>();
	private BluetoothGattServer gattServer;
	private BleTypes.BleState state = BleTypes.BleState.BleStateReset;
	private BleLibConfig.Mode mode = BleLibConfig.Mode.BleLibModeSlave;
	private UUID baseUuid;

	public BleStateMachine(Context context, BleLibListener listener) throws BleException
	{
		this.context = context;
		this.listener = listener;
		manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		adapter = manager != null ? manager.getAdapter() : null;
		GattCallback gattCallback = new GattCallback(this, adapter);
		connector = new GattConnector(context, gattCallback, deviceManager);
		scanner = new BleScanner2(this, deviceManager, gattCallback, connector, mode,
				BleLibConfig.Settings.PowerMedium);
		// The adapter check is reported from the main loop, once the caller holds this instance.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				checkAdapter();
			}
		});
	}

	private void checkAdapter()
	{
		if (adapter == null)
		{
			forceState(BleTypes.BleState.BleStateErrorNotSupported);
		}
		else if (!adapter.isEnabled())
		{
			forceState(BleTypes.BleState.BleStateErrorNotActivated);
		}
		else
		{
			forceState(BleTypes.BleState.BleStateBleAdapterReady);
			forceState(BleTypes.BleState.BleStateInitDone);
		}
	}

	// STATE -------------------------------------------------------------

	public synchronized BleTypes.BleState getState() throws BleException
	{
		if (state == null)
		{
			throw new BleException("No state");
		}
		return state;
	}

	/**
	 * Error states are left only through forceState or a new init.
	 */
	public void setState(BleTypes.BleState newState) throws BleException
	{
		synchronized (this)
		{
			if (isError(state) && !isError(newState))
			{
				throw new BleException("State " + state + " cannot change to " + newState);
			}
		}
		forceState(newState);
	}

	public void forceState(BleTypes.BleState newState)
	{
		synchronized (this)
		{
			if (state == newState)
			{
				return;
			}
			state = newState;
		}
		logger.log(TAG, "state " + newState);
		listener.onBleStateChanged(newState);
	}

	private static boolean isError(BleTypes.BleState state)
	{
		return state == BleTypes.BleState.BleStateErrorGeneral
				|| state == BleTypes.BleState.BleStateErrorNotSupported
				|| state == BleTypes.BleState.BleStateErrorNotActivated
				|| state == BleTypes.BleState.BleStateErrorGattServerNotFound;
	}

	public boolean isRunning()
	{
		return gattServer != null;
	}

	// CONFIGURATION ------------------------------------------------------

	public void setBaseUuid(UUID baseUuid)
	{
		this.baseUuid = baseUuid;
	}

	public BleLibConfig.Mode getMode()
	{
		return mode;
	}

	public void setMode(BleLibConfig.Mode mode)
	{
		scanner.stopScanning();
		this.mode = mode;
		scanner.setMode(mode);
		listener.onModeChanged(mode);
		refresh();
	}

	public void setRssiThreshold(int threshold)
	{
		scanner.setRssiThreshold(threshold);
	}

	public int getRssiThreshold()
	{
		return scanner.getRssiThreshold();
	}

	public void setSettings(BleLibConfig.Settings settings)
	{
		scanner.setSettings(settings);
		refresh();
	}

	public BleLibConfig.Settings getSettings()
	{
		return scanner.getSettings();
	}

	// GATT SERVER --------------------------------------------------------

	public void startGattServer() throws BleException
	{
		gattServer = manager.openGattServer(context, serverCallback);
		if (gattServer == null)
		{
			forceState(BleTypes.BleState.BleStateErrorGattServerNotFound);
			throw new BleException("No GATT server");
		}
		for (BleServiceInfo info : startedServices())
		{
			synchronized (this)
			{
				pendingServices.add(buildService(info));
			}
		}
		addNextService();
		setState(BleTypes.BleState.BleStateIdle);
		refresh();
	}

	public void release()
	{
		scanner.stop();
		connector.disconnect();
		if (gattServer != null)
		{
			gattServer.close();
			gattServer = null;
		}
		synchronized (this)
		{
			connectedDevices.clear();
			pendingServices.clear();
		}
		forceState(BleTypes.BleState.BleStateDisabled);
	}

	/**
	 * Restarts advertising or scanning for the started services; stops it when none is started.
	 */
	public synchronized void refresh()
	{
		if (gattServer == null)
		{
			return;
		}
		ArrayList<UUID> started = new ArrayList<>();
		for (BleServiceInfo info : services.values())
		{
			if (info.getServiceState() == BleTypes.ServiceState.ServiceStateEnabled)
			{
				started.add(info.getServiceUuid());
			}
		}
		scanner.stopScanning();
		try
		{
			if (started.isEmpty())
			{
				forceState(BleTypes.BleState.BleStateIdle);
			}
			else
			{
				scanner.startScan(started);
			}
		}
		catch (BleException e)
		{
			forceState(BleTypes.BleState.BleStateErrorGeneral);
		}
	}

	/**
	 * The connection this library made to a reader ended: it is closed and scanning resumes.
	 */
	void clientDisconnected()
	{
		connector.disconnect();
		refresh();
	}

	// SERVICES -----------------------------------------------------------

	public synchronized List<BleServiceInfo> getServices()
	{
		return new ArrayList<>(services.values());
	}

	public synchronized void addService(UUID serviceUuid, List<BleCharacteristic> characteristics, UUID baseUuid)
			throws BleException, ServiceCreationException
	{
		if (services.containsKey(serviceUuid))
		{
			throw new DuplicateServiceException("Service exists: " + serviceUuid);
		}
		if (characteristics.isEmpty())
		{
			throw new ServiceCreationException("Service without characteristics: " + serviceUuid);
		}
		services.put(serviceUuid, new BleServiceInfo(serviceUuid, characteristics, baseUuid));
	}

	public synchronized void removeService(UUID serviceUuid) throws BleException
	{
		BleServiceInfo info = find(serviceUuid);
		if (info.getServiceState() == BleTypes.ServiceState.ServiceStateEnabled)
		{
			throw new IllegalServiceStateException("Service is started: " + serviceUuid);
		}
		services.remove(serviceUuid);
	}

	public void startService(UUID serviceUuid) throws BleException
	{
		synchronized (this)
		{
			BleServiceInfo info = find(serviceUuid);
			if (info.getServiceState() == BleTypes.ServiceState.ServiceStateEnabled)
			{
				throw new IllegalServiceStateException("Service already started: " + serviceUuid);
			}
			// Without a GATT server yet, the service is offered once startGattServer opens it.
			if (gattServer != null && !gattServer.addService(buildService(info)))
			{
				throw new BleException("GATT service not registered: " + serviceUuid);
			}
			info.setServiceState(BleTypes.ServiceState.ServiceStateEnabled);
		}
		refresh();
	}

	public void stopService(UUID serviceUuid) throws BleException
	{
		synchronized (this)
		{
			BleServiceInfo info = find(serviceUuid);
			if (info.getServiceState() != BleTypes.ServiceState.ServiceStateEnabled)
			{
				throw new IllegalServiceStateException("Service not started: " + serviceUuid);
			}
			BluetoothGattService service = gattServer != null ? gattServer.getService(serviceUuid) : null;
			if (service != null)
			{
				gattServer.removeService(service);
			}
			info.setServiceState(BleTypes.ServiceState.ServiceStateDisabled);
		}
		refresh();
	}

	/**
	 * Sets the characteristic's value and notifies it to every connected reader.
	 */
	public boolean writeCharacteristic(UUID serviceUuid, UUID characteristicUuid, byte[] data, int length)
			throws BleException
	{
		List<BluetoothDevice> devices;
		BluetoothGattCharacteristic gattCharacteristic = null;
		synchronized (this)
		{
			BleCharacteristic characteristic = find(serviceUuid).getCharacteristic(characteristicUuid);
			if (characteristic == null || !characteristic.setValue(data, length))
			{
				return false;
			}
			BluetoothGattService service = gattServer != null ? gattServer.getService(serviceUuid) : null;
			if (service != null)
			{
				gattCharacteristic = service.getCharacteristic(characteristicUuid);
				gattCharacteristic.setValue(characteristic.getValue());
			}
			devices = new ArrayList<>(connectedDevices);
		}
		if (gattCharacteristic != null)
		{
			for (BluetoothDevice device : devices)
			{
				gattServer.notifyCharacteristicChanged(device, gattCharacteristic, false);
			}
		}
		return true;
	}

	private BleServiceInfo find(UUID serviceUuid) throws UnknownServiceException
	{
		BleServiceInfo info = services.get(serviceUuid);
		if (info == null)
		{
			throw new UnknownServiceException("No service " + serviceUuid);
		}
		return info;
	}

	private static BluetoothGattService buildService(BleServiceInfo info)
	{
		BluetoothGattService service = new BluetoothGattService(info.getServiceUuid(),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		for (BleCharacteristic characteristic : info.getCharacteristics())
		{
			BluetoothGattCharacteristic gattCharacteristic;
			if (characteristic.getAccess() == BleTypes.Access.BleAccessWriteOnly)
			{
				gattCharacteristic = new BluetoothGattCharacteristic(characteristic.getUuid(),
						BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
			}
			else
			{
				gattCharacteristic = new BluetoothGattCharacteristic(characteristic.getUuid(),
						BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
						BluetoothGattCharacteristic.PERMISSION_READ);
				gattCharacteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
						BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
			}
			service.addCharacteristic(gattCharacteristic);
		}
		return service;
	}

	/**
	 * The GATT server registers one service at a time; the next is added once the previous is done.
	 */
	private synchronized void addNextService()
	{
		if (gattServer != null && !pendingServices.isEmpty())
		{
			gattServer.addService(pendingServices.remove(0));
		}
	}

	/** Puts a piece of a reader's long write at its offset; the write is taken when the reader executes it. */
	private synchronized boolean prepare(BluetoothDevice device, BleServiceInfo info, BleCharacteristic target,
			int offset, byte[] piece)
	{
		PreparedWrite write = preparedWrites.get(device);
		if (write == null)
		{
			write = new PreparedWrite(info, target);
			preparedWrites.put(device, write);
		}
		write.value = Arrays.copyOf(write.value, Math.max(write.value.length, offset + piece.length));
		System.arraycopy(piece, 0, write.value, offset, piece.length);
		return true;
	}

	private synchronized PreparedWrite takePreparedWrite(BluetoothDevice device)
	{
		return preparedWrites.remove(device);
	}

	private static final class PreparedWrite
	{
		final BleServiceInfo info;
		final BleCharacteristic target;
		byte[] value = new byte[0];

		PreparedWrite(BleServiceInfo info, BleCharacteristic target)
		{
			this.info = info;
			this.target = target;
		}
	}

	private synchronized BleServiceInfo serviceOf(BluetoothGattCharacteristic characteristic)
	{
		BluetoothGattService service = characteristic.getService();
		return service != null ? services.get(service.getUuid()) : null;
	}

	private synchronized List<BleServiceInfo> startedServices()
	{
		List<BleServiceInfo> started = new ArrayList<>();
		for (BleServiceInfo info : services.values())
		{
			if (info.getServiceState() == BleTypes.ServiceState.ServiceStateEnabled)
			{
				started.add(info);
			}
		}
		return started;
	}

	// SERVER CALLBACKS ---------------------------------------------------

	private final BluetoothGattServerCallback serverCallback = new BluetoothGattServerCallback()
	{
		@Override
		public void onServiceAdded(int status, BluetoothGattService service)
		{
			addNextService();
		}

		@Override
		public void onConnectionStateChange(BluetoothDevice device, int status, int newState)
		{
			boolean connected = newState == BluetoothProfile.STATE_CONNECTED;
			synchronized (BleStateMachine.this)
			{
				if (connected)
				{
					connectedDevices.add(device);
				}
				else
				{
					connectedDevices.remove(device);
					preparedWrites.remove(device);
				}
			}
			forceState(connected ? BleTypes.BleState.BleStateConnected : BleTypes.BleState.BleStateDisconnected);
			for (BleServiceInfo info : startedServices())
			{
				if (connected)
				{
					listener.onDeviceConnected(info);
				}
				else
				{
					listener.onDeviceDisconnected(info);
				}
			}
			if (!connected)
			{
				refresh();
			}
		}

		@Override
		public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId,
				BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded,
				int offset, byte[] value)
		{
			BleServiceInfo info = serviceOf(characteristic);
			BleCharacteristic target = info != null ? info.getCharacteristic(characteristic.getUuid()) : null;
			boolean accepted = target != null
					&& target.getAccess() == BleTypes.Access.BleAccessWriteOnly
					&& listener.onWriteRequest(info, target, characteristic.getUuid(), offset)
					&& (preparedWrite ? prepare(device, info, target, offset, value) : target.setValue(value, value.length));
			if (responseNeeded && gattServer != null)
			{
				gattServer.sendResponse(device, requestId,
						accepted ? BluetoothGatt.GATT_SUCCESS : BluetoothGatt.GATT_WRITE_NOT_PERMITTED, offset,
						preparedWrite ? value : null);
			}
			if (accepted && !preparedWrite)
			{
				listener.onCharacteristicWrite(info, target, characteristic.getUuid(), offset);
			}
		}

		@Override
		public void onExecuteWrite(BluetoothDevice device, int requestId, boolean execute)
		{
			PreparedWrite write = takePreparedWrite(device);
			boolean accepted = write == null || !execute || write.target.setValue(write.value, write.value.length);
			if (gattServer != null)
			{
				gattServer.sendResponse(device, requestId,
						accepted ? BluetoothGatt.GATT_SUCCESS : BluetoothGatt.GATT_WRITE_NOT_PERMITTED, 0, null);
			}
			if (write != null && execute && accepted)
			{
				listener.onCharacteristicWrite(write.info, write.target, write.target.getUuid(), 0);
			}
		}

		@Override
		public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset,
				BluetoothGattCharacteristic characteristic)
		{
			BleServiceInfo info = serviceOf(characteristic);
			BleCharacteristic target = info != null ? info.getCharacteristic(characteristic.getUuid()) : null;
			if (target == null || target.getAccess() != BleTypes.Access.BleAccessReadOnly)
			{
				gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_READ_NOT_PERMITTED, offset, null);
				return;
			}
			byte[] value = target.getValue();
			byte[] part = offset < value.length ? Arrays.copyOfRange(value, offset, value.length) : new byte[0];
			gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, part);
			listener.onCharacteristicRead(info, target, characteristic.getUuid(), offset);
		}

		@Override
		public void onDescriptorWriteRequest(BluetoothDevice device, int requestId,
				BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded,
				int offset, byte[] value)
		{
			if (responseNeeded && gattServer != null)
			{
				gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, null);
			}
		}
	};
}
