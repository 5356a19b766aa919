/*
 * Relays data between the device and a StackInstance: onResult subscribes to notifications and
 * registers a receiver, then each hex ACTION_DATA_AVAILABLE payload goes through stack.process and
 * the reply is written back to the B6E60003 characteristic. Every failure records an error code
 * and calls resetStack, which drops the stack, unregisters, asks the stored result for STATUS and
 * reports the outcome to the listener before clearing the connection flags.
 */
package com.oblevex.justinmobile.ble;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Pair;

import com.google.common.base.Optional;
import com.oblevex.justinmobile.sdk.ble.JustinBleService;
import com.oblevex.justinmobile.sdk.exception.BleException;
import com.oblevex.justinmobile.sdk.model.BleResult;
import com.oblevex.justinmobile.sdk.result.AccessResult;

import java.util.List;
import java.util.UUID;

/* Class handling notifications subscription, stack data exchange and error conditions */
public class StackCoordinator extends BleOperation implements StackListener, StackResultListener {

    private Logger logger = LoggerFactory.getLogger(StackCoordinator.class);
    private BleCallback listener;
    private StackInstance stack;
    /**
     * Reported by checkStatus only when the STATUS reply has no status byte; starts at 400 and
     * each failure path overwrites it before resetStack.
     */
    private int errorCode = 400;

    public StackCoordinator(Context context, JustinBleService service,
                            BleCallback listener, ConnectionState state) {
        super(context, service, state);
        this.listener = listener;
    }

    /**
     * Builds the receiver once per instance but registers it on every call, so onResult
     * unregisters first.
     */
    private void registerGattReceiver() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Broadcasts after the session stopped report error 407 and are otherwise
                    // ignored.
                    if (!state.isRunning()) {
                        listener.onError(new BleException(407), false);
                        return;
                    }
                    final String action = intent.getAction();
                    if ("com.oblevex.bluetooth.ACTION_GATT_CONNECTED".equals(action)) {
                        logger.info("ACTION_GATT_CONNECTED received");
                        state.setConnected(true);
                    } else if ("com.oblevex.bluetooth.ACTION_GATT_DISCONNECTED".equals(action)) {
                        logger.info("ACTION_GATT_DISCONNECTED received");
                        // Link loss runs the full reset, which also reports the STATUS outcome to
                        // the listener.
                        resetStack();
                    } else if ("com.oblevex.bluetooth.ACTION_GATT_WROTE_DESCRIPTOR".equals(action)) {
                        logger.info("ACTION_GATT_WROTE_DESCRIPTOR received");
                    } else if ("com.oblevex.bluetooth.ACTION_DATA_AVAILABLE".equals(action)) {
                        final String data = intent.getStringExtra("com.oblevex.bluetooth.EXTRA_DATA");
                        logger.info("ACTION_DATA_AVAILABLE: " + data);
                        handleReceivedData(data);
                    } else if ("com.oblevex.bluetooth.ACTION_DATA_WRITE_FINISHED".equals(action)) {
                        logger.info("ACTION_DATA_WRITE_FINISHED");
                        enabled = false;
                    }
                }
            };
        }
        IntentFilter filter = ProtocolVersions.getIntentFilter();
        context.registerReceiver(receiver, filter);
    }

    /**
     * The stack's reply to each frame is written back unchanged, with no frame-type byte added
     * here; any failure ends the session.
     */
    private void handleReceivedData(String data) {
        try {
            // A frame arriving after resetStack cleared the stack counts as a stack error, code
            // 413.
            if (stack == null) throw new StackException("StackCoordinator error: NO " +
                                                        "stack initialized");
            if (!HexUtils.isHex(data)) throw new StackException("StackCoordinator error: " +
                                                        "Received non-hex data!");
            byte[] response = stack.process(HexUtils.hexToBytes(data));
            Optional gattServices = Optional.fromNullable(service.getGattServices());
            // Uses the first service when at least one exists; none throws a plain Exception,
            // which the last catch maps to 413.
            if (!gattServices.isPresent() || (((List) gattServices.get()).size() < 1)) {
                throw new Exception("Gatt service not found");
            }
            BluetoothGattService gService = (BluetoothGattService) ((List) gattServices.get()).get(0);
            UUID charId = UUID.fromString("B6E60003-E2E3-BC82-4C72-929D0D29CA17");
            BluetoothGattCharacteristic appData2 = gService.getCharacteristic(charId);
            appData2.setValue(response);
            if (!service.writeCharacteristic(appData2)) {
                throw new StackException("StackCoordinator error: Couldn't write BLE characteristic");
            }
        } catch(StackException e) {
            // Codes are StackException 413, UnknownStackVersionException 412, InvalidKeyException
            // 402, anything else 413; for example non-hex data sets 413, and if STATUS then yields
            // no status byte the listener receives error 413.
            logger.error("Unrecoverable stack error: " + e.getLocalizedMessage());
            setErrorCode(413);
            resetStack();
        } catch(UnknownStackVersionException e) {
            logger.error("Unknown stack version identified");
            setErrorCode(412);
            resetStack();
        } catch(InvalidKeyException e) {
            logger.error("Invalid key: " + e.getLocalizedMessage());
            setErrorCode(402);
            resetStack();
        } catch(Exception e) {
            logger.error("Unknown BLE error");
            setErrorCode(413);
            resetStack();
        }
    }

    private void resetStack() {
        // Drops the stack, stops receiving broadcasts, reports through checkStatus, which needs
        // the result set by onResult, and only then clears the connected and running flags.
        stack = null;
        unregister();
        checkStatus();
        state.setConnected(false);
        state.setRunning(false);
    }

    @Override
    public void stop() {
        super.stop();
        // Resets only while running, since an earlier failure already ran resetStack and a second
        // run would report again.
        if (state.isRunning()) {
            resetStack();
        }
    }

    public void checkStatus() {
        CommandTypes status = new CommandTypes(CommandTypes.STATUS);
        CommandResponse stackStatus = result.sendCommand(status);
        // A null STATUS response still builds a ByteResponse, over a null payload.
        byte[] persoInfo = stackStatus == null ? null : stackStatus.getPayload();
        ByteResponse response = new ByteResponse(persoInfo);
        // With a status byte, ACCEPTED or REJECTED go to onResponse and other values map 0x01 to
        // 414, 0x05 to 402, anything else to 400; without one, errorCode is reported with
        // isEnabled().
        if (response.getStatus() != null) {
            AccessResult.Status statusCode = AccessResult.fromValue(response.getStatus());
            if (statusCode == AccessResult.Status.ACCEPTED || statusCode == AccessResult.Status.REJECTED) {
                listener.onResponse(response);
            } else {
                switch(response.getStatus()) {
                    case 0x01:
                        listener.onError(new BleException(414), false);
                        break;
                    case 0x05:
                        listener.onError(new BleException(402), false);
                        break;
                    default:
                        listener.onError(new BleException(400), false);
                }
            }
        } else {
            listener.onError(new BleException(errorCode), isEnabled());
        }
    }

    @Override
    public void onResult(BleResult result) {
        // Stores the result used by checkStatus and getConnection, creates a fresh StackInstance
        // with this object as both arguments, swaps the receiver and subscribes.
        this.result = result;
        enabled = true;
        stack = new StackInstance(this, this);
        unregister();
        registerGattReceiver();
        enableNotifications();
    }

    private void enableNotifications() {
        Optional gattService = Optional.fromNullable(service.getGattServices());

        // Subscribes on the first service's B6E60002 characteristic when any service exists.
        if (gattService.isPresent() && (((List) gattService.get()).size() >= 1)) {
            BluetoothGattService gService = (BluetoothGattService) ((List) gattService.get()).get(0);
            UUID charId = UUID.fromString("B6E60002-E2E3-BC82-4C72-929D0D29CA17");
            BluetoothGattCharacteristic appData = gService.getCharacteristic(charId);
            // A failed subscription, like a missing service, resets the stack and reports an error.
            if (service.setNotification(appData, true)) {
                return;
            }
        }
        setErrorCode(413);
        resetStack();
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public Pair<BleResult, Boolean> getPair(String key) {
        throw new UnsupportedOperationException("This version only supports non rw keys");
    }

    @Override
    public BleResult getConnection() {
        return this.result;
    }
}
