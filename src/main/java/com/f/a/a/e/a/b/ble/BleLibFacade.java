/*
 * Adapts the BLE state machine to a CommLibListener. start creates a BleStateMachine, then sets
 * its base UUID and the requested mode. The service calls (add, remove, start, stop, write) turn a
 * numeric id and id mode into a service UUID. State and GATT callbacks from the machine return
 * through BleLibListener, where each service UUID is decoded back into an id and id mode for the
 * listener. The role bits in every UUID come from the mode field, which starts as master and
 * changes only when the machine confirms the requested mode in onModeChanged; that handler then
 * rebuilds each registered service UUID.
 */
package com.f.a.a.e.a.b.ble;

import android.content.Context;
import android.os.Build;

import com.app.sdk.core.comm.link.facade.api.CommLibListener;
import com.app.sdk.core.comm.link.facade.api.LibTypes;

import java.util.ArrayList;
import java.util.UUID;

import lombok.SneakyThrows;

public final class BleLibFacade implements BleLibListener
{
	private static final Logger logger = Logger.getInstance();
	private static final LibTypes.LibSource librarySource = LibTypes.LibSource.LibSourceBle;

	// Internal BleLib instance
	private BleStateMachine bleLib;

	// Base UUIDs -------------------------
	private final UUID baseUuidA;
	/**
	 * UUID of the read-only characteristic added to each service; writeData also writes to it,
	 * while baseUuidA names the write-only characteristic.
	 */
	private final UUID baseUuidB;

	/**
	 * Service UUIDs for id 0 in each id mode, rebuilt with the current role bits on start and on a
	 * mode change. A new service gets the one matching its id mode as its base UUID.
	 */
	private UUID mobileAppIdUuid;
	private UUID projectIdUuid;
	private BleTypes.BleState state;

	private boolean initialized = false;

	private final Context context;
	private CommLibListener listener = null;
	/**
	 * Fixed pieces of every service UUID, laid out as id-0001-roleBits
	 * idModeBits-8000-E83935499F35. roleBits are 11 for master and 10 for slave; idModeBits are 10
	 * for mobile app and 00 for project.
	 */
	private final String uuidSegment2 = "0001";
	private final String masterIdBits = "11";
	private final String slaveIdBits = "10";
	private final String projectIdBits = "00";

	private final String mobileIdBits = "10";

	private final String uuidSegment4 = "8000";
	private final String uuidSegment5 = "E83935499F35";
	/**
	 * requestedMode is what start asked for. mode is the role actually used to build UUIDs, and it
	 * only takes requestedMode once onModeChanged reports that mode.
	 */
	private BleLibConfig.Mode requestedMode;
	private BleLibConfig.Mode mode;
	/**
	 * True from an Enabled notification until the next Disabled one, so each notification is sent
	 * once per transition.
	 */
	private boolean scanEnabled = false;

	public BleLibFacade(Context context)
	{
		this.context = context;
		mode = BleLibConfig.Mode.BleLibModeMaster;

		baseUuidA = UUID.fromString("6B489E0E-97DE-4D4D-9C06-2505E7BC66BF");
		baseUuidB = UUID.fromString("B0F8EDAA-60EB-4EE8-A543-E235A0B6CC52");
		state = BleTypes.BleState.BleStateUnknown;
	}

	/**
	 * Below API 18 nothing is created and initialized stays false, so later service calls leave
	 * the machine alone. The base UUIDs are built from the current mode field, not the requested
	 * mode, and are rebuilt when the mode change arrives.
	 */
	public void start(BleLibConfig.Mode mode) throws BleFacadeException
	{
		requestedMode = mode;
		state = BleTypes.BleState.BleStateUnknown;
		if(Build.VERSION.SDK_INT < 18)
		{
			initialized = false;
		}
		else
		{
			try
			{
				projectIdUuid = buildUuid(0, LibTypes.IdMode.ProjectIdMode);
				mobileAppIdUuid = buildUuid(0, LibTypes.IdMode.MobileAppIdMode);
				// The machine gets this facade as its listener, so its state and connection
				// callbacks land in this class.
				bleLib = new BleStateMachine(context,this);
				bleLib.setBaseUuid(projectIdUuid);
				bleLib.setMode(requestedMode);

				initialized = true;

			}
			catch(BleException e)
			{
				initialized = false;
			}
		}
	}

	/**
	 * Any exception from release is rethrown wrapped. bleLib and initialized are reset only after
	 * release returns.
	 */
	public void stop() throws BleFacadeException
	{
		try
		{
			bleLib.release();
			bleLib = null;
			initialized = false;
		}
		catch(Exception e)
		{
			throw new BleFacadeException("Error during Ble Lib release",e);
		}
	}

	public boolean isRunning()
	{
		if(bleLib == null)
		{
			return false;
		}
		else
		{
			return (bleLib.isRunning() && initialized);
		}
	}

	public BleLibConfig.Mode getMode()
	{
		if(bleLib==null)
		{
			return BleLibConfig.Mode.BleLibModeSlave;
		}
		else
		{
			return bleLib.getMode();
		}
	}

	/**
	 * Accepts -128 to 127 inclusive: -70 passes and 200 throws. A valid value is dropped when no
	 * state machine exists yet.
	 */
	public void setRssi(int threshold) throws BleFacadeException
	{
		if( threshold> 127 || threshold < -128)
		{
			throw new BleFacadeException("RSSI value out of range");
		}

		if(bleLib!=null)
		{
			bleLib.setRssiThreshold(threshold);
		}

	}

	/**
	 * -70 matches the scanner's initial threshold.
	 */
	public int getRssi()
	{
		if(bleLib==null)
		{
			return -70;
		}
		else
		{
			return bleLib.getRssiThreshold();
		}
	}

	/**
	 * Any failure from the state machine is reported as false rather than thrown.
	 */
	public boolean setBleState(BleLibConfig.Settings state)
	{
		if (bleLib != null)
		{
			try
			{
				bleLib.setSettings(state);
				return true;
			}
			catch (Exception e)
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	@SneakyThrows
	public BleLibConfig.Settings getState()
	{
		try
		{
			return bleLib.getSettings();
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (Exception e)
		{

			throw new BleFacadeException(e);
		}
	}

	public String getVersion()
	{
		return "2.0.3.0";
	}

	/**
	 * A null listener is refused and the previous listener is kept.
	 */
	public boolean setListener(CommLibListener scLibListener)
	{
		if(scLibListener != null)
		{
			listener = scLibListener;
			return true;
		}
		else return false;
	}

	public synchronized void refresh()
	{
		if (bleLib != null)
		{
			bleLib.refresh();
		}
	}

	/*-----------------------------------------------------*/
	// HAL Methods
	/// returns true if the library has been initialized
	public synchronized boolean addService(long deviceId, LibTypes.IdMode mode) throws BleFacadeException
	{
		// The UUID is built even when the library is not initialized, so an unknown id mode still
		// throws. Each service gets two characteristics: baseUuidA write-only and baseUuidB
		// read-only. Mobile app services are added with mobileAppIdUuid as base; every other id
		// mode uses projectIdUuid.
		try
		{
			UUID serviceUuid = buildUuid(deviceId, mode);

			if (initialized)
			{
				BleCharacteristic characteristicA = new BleCharacteristic(250,
						baseUuidA,
						serviceUuid,
						BleTypes.Access.BleAccessWriteOnly);

				BleCharacteristic characteristicB = new BleCharacteristic(250,
						baseUuidB,
						serviceUuid,
						BleTypes.Access.BleAccessReadOnly);

				ArrayList<BleCharacteristic> characteristics = new ArrayList<BleCharacteristic>(2);
				characteristics.add(characteristicA);
				characteristics.add(characteristicB);

				switch (mode)
				{
					case MobileAppIdMode:
						bleLib.addService(serviceUuid, characteristics, mobileAppIdUuid);

						break;
					default:
						bleLib.addService(serviceUuid, characteristics, projectIdUuid);
						break;
				}
			}

		}
		catch (DuplicateServiceException ex)
		{
			// A duplicate is reported as ServiceAlreadyExistsException, separate from the generic
			// failure wrapping below.
			throw new ServiceAlreadyExistsException("Service already exists", ex);
		}
		catch (BleException ex)
		{
			throw new BleFacadeException("Failed to add service", ex);
		}
		catch( ServiceCreationException ex)
		{
			throw new BleFacadeException("Failed to add service", ex);
		}

		// Returns false without touching the machine when start has not succeeded.
		return initialized;
	}

	/**
	 * Lookup and state errors from the machine become ServiceNotFoundException and
	 * ServiceWrongStateException; other BleExceptions are wrapped generically.
	 */
	public synchronized boolean removeService( long serviceId, LibTypes.IdMode mode) throws BleFacadeException
	{
		try
		{
			if (initialized)
			{
				UUID serviceUUID = buildUuid(serviceId, mode);
				bleLib.removeService(serviceUUID);
			}

		}
		catch (UnknownServiceException ex)
		{
			throw new ServiceNotFoundException("Service not found", ex);
		}
		catch ( IllegalServiceStateException ex)
		{
			throw new ServiceWrongStateException("Service has wrong state", ex);
		}
		catch (BleException ex)
		{
			throw new BleFacadeException("Error", ex);
		}

		return initialized;
	}

	/**
	 * 	It returns true if the library has been initialized, otherwise false is returned.
	 */
	public synchronized boolean startService(long serviceId, LibTypes.IdMode mode) throws BleFacadeException
	{
		// Here the UUID is built before the initialized check, so an unknown id mode throws even
		// before start.
		UUID serviceUUID = buildUuid(serviceId, mode);
		try
		{
			if (initialized)
			{
				bleLib.startService(serviceUUID);
			}
		}
		catch (UnknownServiceException ex)
		{
			throw new ServiceNotFoundException("Service not found", ex);
		}
		catch ( IllegalServiceStateException ex)
		{
			throw new ServiceWrongStateException("Service has wrong state", ex);
		}
		catch ( BleException ex)
		{
			throw new BleFacadeException("Error", ex);
		}
		return initialized;
	}

	/**
	 * 	Stops the service if the library has been initialized.
	 * @param serviceId
	 * @param mode
	 * @return It returns true if the library has been initialized, otherwise false is returned.
	 * @throws BleFacadeException
	 */
	public synchronized boolean stopService(long serviceId, LibTypes.IdMode mode) throws BleFacadeException
	{
		try
		{
			if (initialized)
			{
				UUID serviceUUID = buildUuid(serviceId,mode);
				bleLib.stopService(serviceUUID);
			}

		}
		catch (UnknownServiceException ex)
		{
			throw new ServiceNotFoundException("Service not found", ex);
		}
		catch ( IllegalServiceStateException ex)
		{
			throw new ServiceWrongStateException("Service has wrong state", ex);
		}
		catch (BleException ex)
		{
			throw new BleFacadeException("Error", ex);
		}

		return initialized;
	}


	/*-----------------------------------------------------*/
	public boolean writeData(long id, LibTypes.IdMode mode, byte[] transmitData, int length) throws BleFacadeException
	{
		// Writes to the baseUuidB characteristic of the service. Before start it returns false
		// without writing; any exception from the write is wrapped.
		UUID serviceUUID = buildUuid(id, mode);
		boolean success = false;

		try
		{
			if (initialized)
				success = bleLib.writeCharacteristic(serviceUUID, baseUuidB, transmitData, length);
		}
		catch(Exception ex)
		{
			throw new BleFacadeException("Failed to set Data", ex);
		}

		return success;
	}

	// Utils
	private UUID buildUuid(long id, LibTypes.IdMode idMode) throws BleFacadeException
	{
		try
		{
			// The first segment is the hex form of the id's bytes. UUID.fromString below must
			// accept the whole string, or the failure is wrapped.
			String uuidSegment1 = ConversionUtils.toHexString(ConversionUtils.toByteArray(id));

			String idBits;
			// Role bits come from the mode field, not from requestedMode.
			if (mode == BleLibConfig.Mode.BleLibModeMaster)
				idBits = masterIdBits;
			else if (mode == BleLibConfig.Mode.BleLibModeSlave)
				idBits = slaveIdBits;
			else
				throw new BleFacadeException("Wrong Mode");

			// Example: master mode with MobileAppIdMode gives the third segment 1110, and slave
			// with ProjectIdMode gives 1000.
			switch(idMode)
			{
				case MobileAppIdMode:
					idBits += mobileIdBits;
					break;
				case ProjectIdMode:
					idBits += projectIdBits;
					break;
				default:
					throw new BleFacadeException("Wrong Mode");

			}

			return UUID.fromString(uuidSegment1 + "-" +
					uuidSegment2 + "-" +
					idBits + "-" +
					uuidSegment4 + "-" +
					uuidSegment5);
		}
		catch (Exception ex)
		{
			// Every failure, including the Wrong Mode ones thrown above, is wrapped again, so the
			// cause may itself be a BleFacadeException.
			throw new BleFacadeException(ex);
		}
	}

	// The id is held in the first segment of the UUID
	private long extractId(UUID serviceID)
	{
		// The unsigned shift keeps the first UUID segment as a non-negative long; a UUID starting
		// 0000002A gives 42.
		return (serviceID.getMostSignificantBits() >>> 32);
	}

	// The id mode is encoded in the second to last hex digit of the third UUID segment
	private LibTypes.IdMode getIdMode(UUID serviceID)
	{

		// Reads the second-to-last hex digit of the third segment. For 1110 or 1010 that digit is
		// 1, meaning mobile app; for 1100 or 1000 it is 0, meaning project. Any value other than 1
		// counts as project.
		if (((int) ((serviceID.getMostSignificantBits() >> 4) & 0xf)) == 1)
			return LibTypes.IdMode.MobileAppIdMode;
		else
			return LibTypes.IdMode.ProjectIdMode;

	}

	/**
	 * Skipped without notice when no listener is set.
	 */
	private void notifyLib( LibTypes.LibState state)
	{
		if (listener != null)
		{
			listener.onLibStateChanged(librarySource, state);
		}
	}

	// STATE HANDLING
	@Override
	public void onBleStateChanged(BleTypes.BleState currentState)
	{
		state = currentState;
		switch( state)
		{
			case BleStateReset:
			{

				break;
			}
			case BleStateWaitForRadio:
			{
				// Disabled is reported only after an earlier Enabled, and the flag is reset so it
				// is sent once.
				if (scanEnabled)
				{
					notifyLib( LibTypes.LibState.LibStateDisabled);
					scanEnabled = false;
				}
				break;
			}
			case BleStateDisabled:
			{
				if (scanEnabled)
				{
					notifyLib( LibTypes.LibState.LibStateDisabled);
					scanEnabled = false;
				}
				break;
			}
			case BleStateBleAdapterReady:
			{

				break;
			}
			case BleStateErrorNotActivated:
			{
				notifyLib( LibTypes.LibState.LibStateErrorNotActivated);

				break;
			}
			case BleStateErrorNotSupported:
			{

				notifyLib( LibTypes.LibState.LibStateErrorNotSupported);

				break;
			}
			case BleStateInitDone:
			{
				// Init completion is reported first, then the GATT server is started. A failure to
				// start it becomes a general error notice after InitDone.
				notifyLib( LibTypes.LibState.LibStateInitDone);
				try
				{

					bleLib.startGattServer();
				}
				catch(BleException ex)
				{
					notifyLib( LibTypes.LibState.LibStateErrorGeneral);
				}

				break;
			}
			case BleStateErrorGeneral:
			case BleStateErrorGattServerNotFound:
			{
				notifyLib( LibTypes.LibState.LibStateErrorGeneral);
				break;
			}
			case BleStateScanning:
			case BleStateAdvertising:
			{

				// Scanning and advertising both count as enabled; repeated entries send nothing
				// more.
				if (!scanEnabled)
				{
					notifyLib( LibTypes.LibState.LibStateEnabled);
					scanEnabled = true;
				}

				break;
			}
			case BleStateIdle:
			{
				break;
			}
			case BleStateConnecting:
			{
				break;
			}
			case BleStateConnected:
			{
				break;
			}
			case BleStateDisconnecting:
			{
				break;
			}
			case BleStateDisconnected:
			{
				break;
			}
			default:
			{
				// Only states not listed above reach here and are reported as general errors; the
				// listed idle and connection states send nothing.
				notifyLib( LibTypes.LibState.LibStateErrorGeneral);
			}

		}

	}

	@Override
	public void onDeviceConnected(BleServiceInfo device)
	{
		// Id and id mode are decoded from the service UUID before forwarding; the disconnect, read
		// and write callbacks below decode them the same way.
		if (listener != null)
			listener.onConnected(librarySource,
					extractId(device.getServiceUuid()),
					getIdMode(device.getServiceUuid()));
	}

	@Override
	public void onDeviceDisconnected(BleServiceInfo device)
	{
		if (listener != null)
			listener.onDisconnected(librarySource,
					extractId(device.getServiceUuid()),
					getIdMode(device.getServiceUuid()));

	}

	@Override
	public boolean onWriteRequest(BleServiceInfo device,BleCharacteristic characteristic,UUID writtenCharacteristicUUID,int offset)
	{
		// Without a listener every write request is refused; otherwise the listener decides.
		if (listener != null)
			return listener.onWriteRequest(librarySource,
					extractId(device.getServiceUuid()),
					getIdMode(device.getServiceUuid()),
					writtenCharacteristicUUID);

		else
			return false;
	}

	@Override
	public void onCharacteristicRead(BleServiceInfo device, BleCharacteristic characteristic,UUID readCharacteristicUUID,int offset) 
	{
		if (listener != null)
			listener.onCharacteristicRead(librarySource,
					extractId(device.getServiceUuid()),
					getIdMode(device.getServiceUuid()),
					characteristic.getValue(),
					readCharacteristicUUID);
	}

	@Override
	public void onCharacteristicWrite(BleServiceInfo device,BleCharacteristic characteristic,UUID writtenCharacteristicUUID,int offset) 
	{
		if (listener != null)
			listener.onCharacteristicWrite(librarySource,
					extractId(device.getServiceUuid()),
					getIdMode(device.getServiceUuid()),
					characteristic.getValue(),
					writtenCharacteristicUUID);
	}

	@Override
	public void onModeChanged(BleLibConfig.Mode newMode)
	{
		// Any mode other than the requested one is ignored, leaving mode and all UUIDs unchanged.
		if(newMode != requestedMode)
			return;

		// mode must be set first because buildUuid reads it for the role bits.
		mode = newMode;
		try
		{
			projectIdUuid = buildUuid(0, LibTypes.IdMode.ProjectIdMode);
			mobileAppIdUuid = buildUuid(0, LibTypes.IdMode.MobileAppIdMode);
			bleLib.setBaseUuid(projectIdUuid);

			// Each registered service is re-keyed. Its id and id mode are read from the old UUID,
			// an enabled service is stopped under that old UUID, and the UUID is rebuilt with the
			// new role bits, e.g. 1110 becomes 1010 when switching from master to slave. Stopped
			// services are not restarted here.
			for(BleServiceInfo remoteDeviceInfo : bleLib.getServices())
			{
				long deviceId = extractId(remoteDeviceInfo.getServiceUuid());
				LibTypes.IdMode mode = getIdMode(remoteDeviceInfo.getServiceUuid());

				if (remoteDeviceInfo.getServiceState() == BleTypes.ServiceState.ServiceStateEnabled)
					bleLib.stopService(remoteDeviceInfo.getServiceUuid());

				remoteDeviceInfo.setServiceUuid(buildUuid(deviceId, mode));

				switch (mode)
				{
					case MobileAppIdMode:
						remoteDeviceInfo.setBaseUuid(mobileAppIdUuid);
						break;
					default:
						remoteDeviceInfo.setBaseUuid(projectIdUuid);
						break;
				}


			}

		}
		catch (BleFacadeException |BleException ex)
		{
			// The first failure ends the loop and is reported as a general error; services already
			// re-keyed keep their new UUIDs.
			notifyLib( LibTypes.LibState.LibStateErrorGeneral);
		}
	}
}
