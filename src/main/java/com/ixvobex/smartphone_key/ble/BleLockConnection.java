/*
 * Runs one unlock session for a given key against a nearby lock and reports the outcome to a
 * LockListener. start() records whether Bluetooth was already on and registers a state receiver.
 * It then either scans at once, or turns the adapter on and scans when the receiver sees STATE_ON.
 * A matching scan result leads to connectTo. After that, GattClient callbacks arrive through
 * ProtocolListener, and state chooses which reply parser each notification goes to. selectedDevice
 * carries the session values between steps, while handler holds the timeout or follow-up task for
 * the current step.
 */
package com.ixvobex.smartphone_key.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.ixvobex.smartphone_key.KeyType;
import com.ixvobex.smartphone_key.OpenResult;
import com.ixvobex.smartphone_key.listeners.LockListener;
import com.ixvobex.smartphone_key.net.model.IxvobexKey;
import com.ixvobex.smartphone_key.receiver.LockResult;
import com.ixvobex.smartphone_key.util.ByteUtils;
import com.ixvobex.smartphone_key.util.DelayedTaskRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Drives one unlock attempt: scan, connect, version reply, handshake, challenge, key chunks, then
 * the open reply. Timeouts run on handler, and a message that is handled cancels the pending one.
 */
public class BleLockConnection implements ProtocolListener {

    private static final String TAG = "com.ixvobex.smartphone_key.ble.p";

    private Context context;
    private LockListener listener;
    private IxvobexKey key;

    private BluetoothAdapter adapter;
    /**
     * Captured by start(). When false, forceDisconnect turns the adapter off again, so Bluetooth
     * is left as it was found.
     */
    private boolean bluetoothWasEnabled;

    private BaseScanner scanner;

    /**
     * The last handshake array that was written. onWriteComplete compares it by reference (==),
     * not by contents, to tell a handshake write from a key-chunk write.
     */
    private byte[] lastPayload = null;

    private final GattClient gattClient = new GattClient(this);

    /**
     * The lock being talked to. It also stores the session values: current code, CRC seed,
     * counters, nonce, key type and the key chunks.
     */
    private LockAdvertisement selectedDevice;

    /**
     * The chunk currently being written. sendKey resets it to 0, and onWriteComplete advances it
     * after each confirmed chunk.
     */
    private int keyIndex;

    /**
     * Set only after a successful open reply. While it is false, forceDisconnect and
     * onDisconnected each report OTHER_ERROR.
     */
    private boolean lockOpened = false;

    /**
     * Chooses the parser for the next reply. Each handler moves the state on before validating, so
     * after a bad version reply the next reply is read as a challenge reply.
     */
    private ConnectionState state = ConnectionState.NOT_CONNECTED;

    /**
     * Lets stop() unregister only what start() registered, and makes a second stop() do nothing.
     */
    private boolean receiverRegistered;

    //Used to schedule timeouts, key writing and disconnection
    private final DelayedTaskRunner handler = new DelayedTaskRunner();

    private final DelayedTaskRunner timeoutHandler = new DelayedTaskRunner();

    /**
     * Devices keyed by address, read by onScanComplete to choose the strongest one.
     */
    private HashMap<String, LockAdvertisement> devicesByAddress = new HashMap<>();

    /**
     * Used only to log how long after the scan start each device appeared.
     */
    private long scanStartTime = 0;

    private Runnable scanCompleteTask = ScanCompleteTask.create(this);


    /**
     * When no adapter exists, initBluetooth has already reported BLUETOOTH_NOT_AVAILABLE and
     * scanner stays null. start() then reports OTHER_ERROR.
     */
    public BleLockConnection(Context context, IxvobexKey key, LockListener listener) {
        setup(context, key, listener);
        initBluetooth();
        if(adapter != null) {
            createScanner();
        }
    }


    /**
     * Sorting with RssiComparator puts the strongest signal first. For RSSI -40 and -70,
     * compareRssi returns -70 - (-40) = -30, so -40 is chosen. An empty map ends the scan without
     * any report.
     */
    final void onScanComplete() {
        Log.d(TAG, "Devices collected: " + devicesByAddress.size());
        scanner.stopScan();
        if(devicesByAddress.values().size() > 0) {
            List<LockAdvertisement> list = new ArrayList<>(devicesByAddress.values());
            Collections.sort(list, RssiComparator.getInstance());
            LockAdvertisement selected = list.get(0);
            handleDeviceFound(selected);
        }
    }

    /**
     * Reads the 16-bit CRC stored little-endian in the last two bytes, the same way isCrcValid
     * does: [..., 0x34, 0x12] gives 0x1234.
     */
    private int readCrc(final byte[] bytes) {
        final int length = bytes.length;
        return (ByteUtils.toUnsignedInt(bytes[length - 1]) << 8) + ByteUtils.toUnsignedInt(bytes[length - 2]);
    }

    /**
     * Any exception from the write is logged and not rethrown, so the task that called this ends
     * quietly.
     */
    private void sendPacket(int index) {
        try {
            gattClient.writeValue(selectedDevice.getChunk(index));
        }
        catch (Exception ex) {
            Log.d(TAG, "send error");
            ex.printStackTrace();
        }
    }

    private void setup(Context context, IxvobexKey key, LockListener listener) {
        this.context = context;
        this.key = key;
        this.listener = listener;
    }

    /**
     * Sets OPEN first, then ignores packets that fail isValidPacket and leaves the pending timeout
     * running. The CRC seed is lowerCounter, the CRC of the handshake just sent, so the reply must
     * match that handshake. On a match, the CRC becomes upperCounter and the whole reply becomes
     * the nonce before the key packet is built.
     */
    private void handleChallengeResponse(ScanRecordChecker response) {
        state = ConnectionState.OPEN;
        if (response.isValidPacket()) {
            handler.cancelTask();
            int crc4 = response.computeCrc(selectedDevice.getLowerCounter());
            if(response.isCrcValid(crc4)) {
                Log.d(TAG, "CRC3: <" + crc4 + ">");
                selectedDevice.setUpperCounter(crc4);
                selectedDevice.setNonce(response.getData());
                sendKey();
            }
            else {
                handleDeviceError(LockResult.INVALID_AUTHENTICATED_2_CRC);
            }

        }
    }

    private void handleDeviceFound(LockAdvertisement record) {
        connectTo(record);
        listener.onDeviceFound();
    }

    /**
     * The first matching advertisement is connected to at once, and scanning stops, so later
     * results are not considered. The elapsed time is formatted as minutes:seconds:milliseconds
     * for the log only.
     */
    void handleScanResult(ScanResultItem result) {
        BluetoothDevice device = result.getDevice();

        long timeDiff = (System.currentTimeMillis() - scanStartTime);
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss:SSS");
        Log.d(TAG, "Found device: " + device.getName() + " in time: " + formatter.format(new Date(timeDiff)) + ", rssi: " + result.getRssi());

        final String deviceName = result.getName();
        LockAdvertisement record = new LockAdvertisement(device, deviceName, result.getRssi());
        if (record.matchesKeyName(key.getLockName(), key.getSpecialAreas())) {
            handleDeviceFound(record);
            scanner.stopScan();
        }
    }

    /**
     * Only acknowledged replies (bytes 0 and 1 equal to 0 and 2) are acted on; other replies leave
     * the timeout running. Any acknowledged reply ends the session, whether the door opened, the
     * lock refused, or the length was wrong.
     */
    private void handleOpenResponse(OpenResponse response) {
        if(response.isAck()) {
            if(response.hasFullLength()) {
                int currentCount = response.getOpenCount();
                BatteryStatus status = response.getBatteryStatus();
                String name = selectedDevice.getDisplayName();
                if(response.isDoorOpen()) {
                    Log.d(TAG, "LOCK IS OPEN!!!");
                    lockOpened = true;
                    listener.onLockOpened(new OpenResult(LockResult.DOORS_OPEN_SUCCESS, currentCount, status, name));
                }
                else {
                    Log.d(TAG, "Open door failed");
                    LockResult finalStatus = response.getLockResult();
                    listener.onFailure(new OpenResult(finalStatus, currentCount, status, name));
                }
            }
            else {
                Log.d(TAG, "Key is invalid");
                listener.onFailure(new OpenResult(LockResult.INVALID_KEY_RESPONSE_LENGTH));
            }
            handler.cancelTask();
            forceDisconnect();
        }
    }

    /**
     * Moves to AUTHENTICATE before checking, so a malformed version reply is dropped and the next
     * reply goes to the challenge handler. A recognised version is stored on selectedDevice, and
     * then the same reply's CRC is checked.
     */
    private void handleVersionResponse(VersionResponse response) {
        state = ConnectionState.AUTHENTICATE;
        if (response.isValidVersionResponse()) {
            KeyType version = response.getVersion();
            if(version == KeyType.INVALID) {
                Log.v(TAG, "Auth failed for authVersion");
                handleAuthFailed();
                return;
            }
            else {
                Log.d(TAG, "Auth version: " + version.name());
                selectedDevice.setKeyType(version);
            }
            handleCrcResponse(response);
        }
    }


    /**
     * Because this goes through forceDisconnect, the listener then also receives OTHER_ERROR
     * unless the lock was already opened.
     */
    private void handleDeviceError(LockResult reason) {
        Log.d(TAG, "Error device response");
        listener.onFailure(new OpenResult(reason));
        forceDisconnect();
    }

    /**
     * Sorts in descending RSSI order: the result is positive when o2 is stronger, which sorts o2
     * first.
     */
    static int compareRssi(final LockAdvertisement o1, final LockAdvertisement o2) {
        return o2.getRssi() - o1.getRssi();
    }

    /**
     * The 10 s ConnectTimeoutTask is armed right after the connect request.
     */
    private void connectTo(LockAdvertisement record) {
        selectedDevice = record;
        scanner.stopScan();
        gattClient.connect(context, selectedDevice);
        handler.schedule(ConnectTimeoutTask.create(this), 10000, TimeUnit.MILLISECONDS);
    }

    /**
     * NOT_CONNECTED here means the session is waiting for the version reply, and forceDisconnect
     * also returns to it.
     */
    private void dispatchResponse(AdvertisementRecord response) {
        switch (state) {
            case NOT_CONNECTED:
                handleVersionResponse(new VersionResponse(response));
                break;
            case AUTHENTICATE:
                handleChallengeResponse(new ScanRecordChecker(response));
                break;
            case OPEN:
                handleOpenResponse(new OpenResponse(response));
                break;
        }
    }


    /**
     * The lock id is the CRC seed for this first check. lastPayload is cleared so that no earlier
     * handshake array can match in onWriteComplete. On success the CRC is kept as crcSeed, and the
     * handshake goes out 20 ms later through SendKeyTask.
     */
    private void handleCrcResponse(AdvertisementRecord crcResponse) {
        handler.cancelTask();
        selectedDevice.setCurrentCode(selectedDevice.getLockId());
        lastPayload = null;
        int calculatedCrc = crcResponse.computeCrc(selectedDevice.getCurrentCode());
        if(crcResponse.isCrcValid(calculatedCrc)) {
            Log.d(TAG, "CRC: <" + calculatedCrc + ">");
            selectedDevice.setCrcSeed(calculatedCrc);
            handler.schedule(SendKeyTask.create(this), 20, TimeUnit.MILLISECONDS);
        }
        else {
            handleDeviceError(LockResult.INVALID_AUTHENTICATED_1_CRC);
        }
    }


    /**
     * Only reports the missing adapter; construction still continues.
     */
    private void initBluetooth() {
        BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = bluetoothManager.getAdapter();
        // Checks if Bluetooth is supported on the device.
        if (adapter == null) {
            listener.onFailure(new OpenResult(LockResult.BLUETOOTH_NOT_AVAILABLE));
        }
    }

    private void createScanner() {
        scanner = ScannerFactory.create(adapter, ScanListenerAdapter.create(this));
    }

    /**
     * Arms the 10 s scan timeout before scanning begins.
     */
    private void startScan() {
        handler.schedule(ScanTimeoutTask.create(this), 10000, TimeUnit.MILLISECONDS);
        scanStartTime = System.currentTimeMillis();
        scanner.startScan();
    }

    final void disconnectGatt() {
        Log.d(TAG, "call disconnect Gatt");
        gattClient.closeGatt();
    }

    private void abortConnection() {
        gattClient.closeGatt();
        selectedDevice = null;
        listener.onFailure(new OpenResult(LockResult.OTHER_ERROR));
    }

    /**
     * Turns Bluetooth off only if start() found it off and turned it on.
     */
    private void disableBluetooth() {
        if(!bluetoothWasEnabled) {
            adapter.disable();
        }
    }

    /**
     * Runs for every adapter state change while the receiver is registered. STATE_ON starts a
     * scan, which also completes the enable() call in start(), and STATE_OFF reports
     * BLUETOOTH_DISABLED. Other states are ignored.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                Log.d(TAG, "Bluetooth action state changed");
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        -1);
                if (state == BluetoothAdapter.STATE_ON) {
                    startScan();
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    listener.onFailure(new OpenResult(LockResult.BLUETOOTH_DISABLED));
                }
            }
        }
    };

    /**
     * Has selectedDevice prepare the key chunks from the decoded key. ResendTask then writes chunk
     * 0 after 100 ms, and onWriteComplete drives the remaining chunks.
     */
    private void sendKey() {
        final byte[] decodedKey = key.getDecodedKey();
        selectedDevice.buildPacket(decodedKey);
        keyIndex = 0;
        handler.schedule(ResendTask.create(this), 100, TimeUnit.MILLISECONDS);
    }


    /**
     * Writes a newly built handshake and records its CRC (last two bytes, little-endian) as
     * lowerCounter, which later seeds the challenge-reply check.
     */
    final void sendNextChunk() {
        lastPayload = selectedDevice.buildHandshake();
        selectedDevice.setLowerCounter(readCrc(lastPayload));
        gattClient.writeValue(lastPayload);
    }

    /**
     * Cancels the pending task before reporting, so no timeout fires for this step.
     */
    private void handleAuthFailed() {
        handler.cancelTask();
        Log.d(TAG, "Error auth failed");
        listener.onFailure(new OpenResult(LockResult.AUTHORIZATION_FAILED));
        forceDisconnect();
    }

    /**
     * DisconnectTask closes gatt 200 ms later, after the notification-disable write below has been
     * issued. State returns to NOT_CONNECTED, and Exceptions are logged instead of reaching the
     * caller.
     */
    private void forceDisconnect() {
        Log.d(TAG, "Force disconnectFromBleDevice");
        try {
            handler.schedule(DisconnectTask.create(this), 200, TimeUnit.MILLISECONDS);
            state = ConnectionState.NOT_CONNECTED;
            gattClient.disableNotifications();
            if(!lockOpened) {
                listener.onFailure(new OpenResult(LockResult.OTHER_ERROR));
            }
            disableBluetooth();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Writes the chunk at keyIndex; ResendTask runs this.
     */
    final void resendPacket() {
        sendPacket(keyIndex);
    }

    /**
     * This path calls disconnectGatt only, not forceDisconnect, so disableBluetooth is not run
     * here.
     */
    final void onNotificationTimeout() {
        Log.d(TAG, "Error enable notification");
        listener.onFailure(new OpenResult(LockResult.ENABLE_NOTIFICATION_TIMEOUT));
        disconnectGatt();
    }

    /**
     * abortConnection also clears selectedDevice and reports OTHER_ERROR after this reason.
     */
    final void onDiscoverServicesError() {
        Log.d(TAG, "Error discover services");
        listener.onFailure(new OpenResult(LockResult.DISCOVER_SERVICES_ERROR));
        abortConnection();
    }

    final void onKeyResultError() {
        Log.d(TAG, "Error key result");
        listener.onFailure(new OpenResult(LockResult.KEY_RESULT_ERROR));
        forceDisconnect();
    }

    /**
     * Performs the same write as resendPacket: the chunk at the current keyIndex.
     */
    final void retryPacket() {
        sendPacket(keyIndex);
    }

    final void onDeviceResponseError() {
        handleDeviceError(LockResult.DEVICE_RESPONSE_ERROR);
    }

    final void onConnectTimeout() {
        Log.d(TAG, "Error connect");
        listener.onFailure(new OpenResult(LockResult.BLE_CONNECTION_TIMEOUT));
        disconnectGatt();
    }

    /**
     * Stops scanning and reports SCAN_TIMEOUT. disableBluetooth is not run on this path.
     */
    final void onScanTimeout() {
        Log.d(TAG, "Scan timeout");
        scanner.stopScan();
        listener.onFailure(new OpenResult(LockResult.SCAN_TIMEOUT));
    }

    @Override
    public void onWriteError() {
        // There is no retry. The attempt ends and the failure is reported.
        Log.d(TAG, "Write Characteristic error");
        handler.cancelTask();
        forceDisconnect();
    }

    @Override
    public void onMessage(AdvertisementRecord response) {
        // Replies that are handled cancel the pending timeout. Empty or ignored replies leave it
        // running.
        if(response.hasData()) {
            if(response.isDisconnectRequest()) {
                Log.v(TAG, "disconnect requested");
                handler.cancelTask();
                forceDisconnect();
            }
            else if(response.isInvalidCard()) {
                Log.v(TAG, "invalid card data");
                handleAuthFailed();
            }
            else {
                dispatchResponse(response);
            }
        }
    }

    /**
     * Identifies the finished write by array identity. A handshake waits 600 ms for the lock's
     * reply. A non-final chunk moves keyIndex on and sends the next chunk after 10 ms, and the
     * final chunk waits up to 6 s for the open reply. Example: with 3 chunks, the writes of chunks
     * 0 and 1 schedule NextChunkTask and chunk 2 schedules KeyResultTimeoutTask. Writes that match
     * neither are logged and schedule nothing.
     */
    @Override
    public void onWriteComplete(AdvertisementSource b) {
        DelayedTaskRunner runner;
        Runnable task;
        long delay;
        if (b.getData() == lastPayload) {
            runner = handler;
            task = ResponseTimeoutTask.create(this);
            delay = 600;
        }
        else if (selectedDevice.getChunkCount() > 0 && b.getData() == selectedDevice.getChunk(keyIndex)) {
            if (keyIndex < selectedDevice.getChunkCount() - 1) {
                keyIndex++;
                runner = handler;
                task = NextChunkTask.create(this);
                delay = 10;
            }
            else {
                runner = handler;
                task = KeyResultTimeoutTask.create(this);
                delay = 6000;
            }
        }
        else {
            Log.d(TAG, "Something is wrong");
            return;
        }
        runner.schedule(task, delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onReady() {
        // Armed before the descriptor write. The first handled reply cancels it.
        handler.schedule(NotificationTimeoutTask.create(this), 500, TimeUnit.MILLISECONDS);
    }


    /**
     * Cancels the pending timeout, closes GATT, and reports OTHER_ERROR unless the lock was
     * opened.
     */
    @Override
    public void onDisconnected() {
        handler.cancelTask();
        disconnectGatt();
        if(!lockOpened) {
            listener.onFailure(new OpenResult(LockResult.OTHER_ERROR));
        }
    }

    /**
     * Arms a 4 s task for the discovery that GattClient starts 100 ms after connecting, and ends
     * any scan that is still running.
     */
    @Override
    public void onConnected() {
        handler.schedule(DiscoverServicesTimeoutTask.create(this), 4000, TimeUnit.MILLISECONDS);
        scanner.stopScan();
    }


    public boolean isBluetoothSupported() {
        return adapter != null;
    }

    /**
     * Must be paired with stop(), which unregisters the receiver. With Bluetooth off, enable() is
     * requested and the scan starts from stateReceiver on STATE_ON.
     */
    public void start() {
        if(adapter != null) {
            bluetoothWasEnabled = adapter.isEnabled();
            context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            receiverRegistered = true;
            if(bluetoothWasEnabled) {
                startScan();
            }
            else {
                adapter.enable();
            }
        }
        else {
            listener.onFailure(new OpenResult(LockResult.OTHER_ERROR));
        }
    }

    public void stop() {
        if(receiverRegistered) {
            context.unregisterReceiver(stateReceiver);
            receiverRegistered = false;
        }
    }
}
