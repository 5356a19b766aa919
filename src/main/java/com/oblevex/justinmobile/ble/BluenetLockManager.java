/*
 * Drives one lock session over GATT with a state machine kept by the base class: broadcast intents
 * from the BLE service reach onGattEvent, which turns them into SessionEvents on flowState. The
 * declared path is IDLE, CONNECTED_WITH_SERVICES, WRITE_APP_PROTOCOL, READ_PROTOCOL_INFO, then
 * HANDLE_PROTOCOL_VERSION, and a disconnect event leads back to IDLE from the last three of these.
 * The entry handlers write an app-protocol record, read the version characteristic and then hand
 * the key to a protocol task chosen by the decoded version text. flowState carries text (the
 * version) and lastResult (the error to report), and the disconnect handler ends the session
 * through finish or fail.
 */
package com.oblevex.justinmobile.ble;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.oblevex.justinmobile.ble.SessionTypes.SessionEvent;
import com.oblevex.justinmobile.ble.SessionTypes.SessionState2;
import com.oblevex.justinmobile.sdk.ble.JustinBleService;
import com.oblevex.justinmobile.sdk.exception.BleException;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Connection flow for locks with BLUEnet advertisements.
 */
public class BluenetLockManager extends MasterDeviceManager {

    private Logger logger = LoggerFactory.getLogger(BluenetLockManager.class);

    /**
     * Public constructor.
     *
     * @param context     Context
     * @param bleService  The Bluetooth Service
     * @param detectedDevice The Detected Device
     */
    public BluenetLockManager(Context context, JustinBleService bleService,
                                        DetectedDevice detectedDevice) {
        // The base class stores these and creates the flags and flowState that every handler below
        // reads and writes.
        super(context, bleService, detectedDevice);
    }
    /* ************************************************** */
    /* ************************************************** */
    /* **  Gatt events in order to manage the state    ** */
    /* ************************************************** */
    /* ************************************************** */

    /**
     * Gatt Events.
     *
     * @param intent the incoming intent
     */
    @Override
    protected void onGattEvent(Intent intent) {
        String action = intent.getAction();

        // Intents arrive through the receiver the base class registers with the ProtocolVersions
        // filter; an intent without an action is ignored.
        if (action != null) {
            switch (action) {
                case "com.oblevex.bluetooth.ACTION_GATT_CONNECTED":
                    // This clears every pending handler callback, including the base class's 3000
                    // ms connect timeout, so that timeout can no longer end the session with a
                    // rescan once the link is up.
                    handler.removeCallbacksAndMessages(null);
                    flags.setConnected(true);
                    break;
                case "com.oblevex.bluetooth.ACTION_GATT_DISCONNECTED":
                    flags.setConnected(false);
                    // The disconnect event is raised only while a session is in progress;
                    // lastResult is set to 406 first, so the disconnect handler can decide whether
                    // a retry is allowed.
                    if (flowState.getState() != SessionState2.IDLE) {
                        logger.debug("ACTION_GATT_DISCONNECTED received");
                        flowState.lastResult = new BleException(
                                406);
                        flowState.handle(SessionEvent.disconnect);
                    }
                    break;

                case "com.oblevex.bluetooth.ACTION_GATT_SERVICES_DISCOVERED":
                    // Discovery moves the machine forward only while running and connected; a late
                    // discovery after cancel, which clears both flags, is just logged.
                    if (flags.isRunning() && flags.isConnected()) {
                        logger.debug("Triggering connectedWithServices when: "
                                + flowState.getState().name());
                        flowState.handle(SessionEvent.connectedWithServices);
                    } else {
                        logger.warn("Triggered connectedWithServices when running: "
                                + flags.isRunning() + " and connected: "
                                + flags.isConnected());
                    }
                    break;

                case "com.oblevex.bluetooth.ACTION_DATA_AVAILABLE":
                    String value = intent
                            .getStringExtra("com.oblevex.bluetooth.EXTRA_DATA");
                    logger.debug("Received data: " + value);
                    // Data is used only while the version read is pending; the same broadcast in
                    // any other state is logged and dropped.
                    if (flowState.getState() == SessionState2.READ_PROTOCOL_INFO) {
                        // The value must be exactly six characters: a two-character code and four
                        // hex characters, that is two bytes; a six-character value with a code
                        // other than "01" leaves the state unchanged.
                        if(value.length() == 6) {
                            String code = value.substring(0, 2);
                            String result = value.substring(2);
                            if (code.compareTo("01") == 0) {
                                byte[] hexData = HexUtils.hexToBytes(result);
                                // The two decoded bytes are reversed before decoding, so for hex
                                // "1A2B" the codec receives the bytes 0x2B, 0x1A.
                                ByteUtils.reverse(hexData);
                                flowState.text = PayloadCodec.decode(hexData);
                                flowState.handle(SessionEvent.receivedProtocolInfo);
                            }
                        } else {
                            flowState
                                    .handle(SessionEvent.unexpectedResponse);
                        }
                    }
                    break;
                case "com.oblevex.bluetooth.ACTION_DATA_WRITE_FINISHED":
                    // A finished write moves on to the read step only when the app protocol write
                    // was the pending step.
                    if (flowState.getState() == SessionState2.WRITE_APP_PROTOCOL) {
                        flowState.handle(SessionEvent.readProtocolInfo);
                    }
                default:
                    break;
            }
        }
    }


    /**
     * Builds the state machine if needed
     */
    @Override
    protected void buildStateMachine() {
        // Built once per instance; because ConnectionFactory reuses one instance per protocol
        // type, later sessions reuse this machine, while registerTransitions runs again on each
        // start.
        if (stateMachine != null) {
            return;
        }
        // The machine starts in IDLE and runs its handlers on a SerialExecutor.
        this.stateMachine = StateMachineBuilder
                .create(SessionState2.IDLE)
                .build(

                        // Connected
                        StateMachineBuilder.on(SessionEvent.connectedWithServices)
                                .transitionTo(SessionState2.CONNECTED_WITH_SERVICES)
                                .chain(StateMachineBuilder.on(SessionEvent.writeAppProtocol)
                                        .transitionTo(SessionState2.WRITE_APP_PROTOCOL)
                                        .chain(StateMachineBuilder.on(SessionEvent.readProtocolInfo)
                                                        .transitionTo(SessionState2.READ_PROTOCOL_INFO)
                                                        .chain(StateMachineBuilder.on(SessionEvent.receivedProtocolInfo)
                                                                        .transitionTo(SessionState2.HANDLE_PROTOCOL_VERSION)
                                                                        .chain(
                                                                                StateMachineBuilder.on(SessionEvent.disconnect)
                                                                                        .transitionTo(SessionState2.IDLE)
                                                                        ),
                                                                StateMachineBuilder.on(SessionEvent.disconnect)
                                                                        .transitionTo(SessionState2.IDLE)
                                                        ),
                                                StateMachineBuilder.on(SessionEvent.disconnect)
                                                        .transitionTo(SessionState2.IDLE)
                                        ))
                ).executor(new SerialExecutor());
    }

    /**
     * Register all the handlers for each transition
     */
    @Override
    protected void registerTransitions() {
        stateMachine
                .whenEnter(SessionState2.IDLE,
                        new ContextHandler<SimpleSessionData>() {

                            @Override
                            public void run(SimpleSessionData context) {
                            }
                        })
                .whenEvent(SessionEvent.disconnect,
                        new ContextHandler<SimpleSessionData>() {
                            @Override
                            public void run(
                                    SimpleSessionData context) {
                                // lastResult is set to 406 by a GATT disconnect, 409 by a missing
                                // service at the read step, or 412 by an unsupported version;
                                // without one the session fails with 400 and no rescan.
                                if (flowState.lastResult != null) {
                                    int errorCode = flowState.lastResult.getErrorCode();
                                    // && binds tighter than ||, so 409 always asks for a retry,
                                    // 406 only when a protocol task exists and is enabled, and 412
                                    // never does.
                                    boolean retry = errorCode == 409
                                            || errorCode == 406
                                            && (currentTask != null &&
                                                currentTask
                                            .isEnabled());
                                    // Passing true closes the GATT connection; retry is handed on
                                    // as the rescan flag to internalListener and from there to the
                                    // listener given to start.
                                    finish(flowState.lastResult, true, retry);
                                } else {
                                    fail(new BleException(400),
                                            true);
                                }
                            }
                        })
                .whenLeave(SessionState2.CONNECTING,
                        new ContextHandler<SimpleSessionData>() {

                            @Override
                            public void run(SimpleSessionData context) {

                            }
                        })
                .whenEnter(SessionState2.CONNECTED_WITH_SERVICES,
                        new ContextHandler<SimpleSessionData>() {
                            @Override
                            public void run(
                                    SimpleSessionData context) throws TransitionException {
                                logger
                                        .debug("CONNECTED AND GOT SERVICES");
                                // Dispatches straight away, so CONNECTED_WITH_SERVICES is only
                                // passed through on the way to the write step.
                                context
                                        .dispatch(SessionEvent.writeAppProtocol);
                            }
                        })
                .whenEnter(SessionState2.WRITE_APP_PROTOCOL,
                        new ContextHandler<SimpleSessionData>() {
                            @Override
                            public void run(SimpleSessionData context) {
                                // Writing needs exactly one supported GATT service and a non-null
                                // response from the key for the APP_PROTOCOL command; otherwise
                                // the session is disconnected.
                                Optional servicesOpt = Optional
                                        .fromNullable(bleService.getSupportedGattServices());
                                CommandTypes command = new CommandTypes(
                                        CommandTypes.APP_PROTOCOL);
                                CommandResponse apOpt = key.sendCommand(command);
                                if (servicesOpt.isPresent()
                                        && ((List) servicesOpt.get())
                                        .size() == 1
                                        && apOpt != null) {
                                    BluetoothGattService service = (BluetoothGattService) ((List) servicesOpt
                                            .get())
                                            .get(0);
                                    // The characteristic that receives the app protocol record is
                                    // looked up by its fixed UUID on that single service.
                                    BluetoothGattCharacteristic characteristic = service
                                            .getCharacteristic(UUID
                                                    .fromString("B6E60003-E2E3-BC82-4C72-929D0D29CA17"));

                                    // The payload is one AuditRecord built from 0L and the single
                                    // byte 1, serialized by AuditParser as a one-element list.
                                    AuditRecord record1 = new AuditRecord(
                                            0L,
                                            new byte[]{1});
                                    byte[] data = new AuditParser()
                                            .serialize(Collections
                                                    .singletonList(record1));
                                    characteristic.setValue(data);
                                    // When the write cannot be queued the session ends at once;
                                    // otherwise progress waits for ACTION_DATA_WRITE_FINISHED in
                                    // onGattEvent.
                                    if (!bleService
                                            .writeCharacteristic(characteristic)) {
                                        context
                                                .handle(SessionEvent.disconnect);
                                    }
                                    logger
                                            .debug("WRITE_APP_PROTOCOL");
                                } else {
                                    // No lastResult is set in this branch, so unless an earlier
                                    // step set one, the disconnect handler fails with 400 and no
                                    // rescan.
                                    context
                                            .handle(SessionEvent.disconnect);
                                }
                            }
                        })
                .whenEnter(SessionState2.READ_PROTOCOL_INFO,
                        new ContextHandler<SimpleSessionData>() {

                            @Override
                            public void run(SimpleSessionData context) {
                                Optional servicesOpt = Optional
                                        .fromNullable(bleService.getSupportedGattServices());
                                // Same single-service check as the write step.
                                if (servicesOpt.isPresent()
                                        && ((List) servicesOpt.get())
                                        .size() == 1) {

                                    BluetoothGattService service = (BluetoothGattService) ((List) servicesOpt
                                            .get())
                                            .get(0);
                                    BluetoothGattCharacteristic characteristic = service
                                            .getCharacteristic(UUID
                                                    .fromString("B6E60002-E2E3-BC82-4C72-929D0D29CA17"));

                                    // The value arrives later as ACTION_DATA_AVAILABLE, which
                                    // onGattEvent decodes into flowState.text before firing
                                    // receivedProtocolInfo.
                                    if (!bleService
                                            .readCharacteristic(characteristic)) {
                                        context
                                                .handle(SessionEvent.disconnect);
                                    } else {
                                        logger
                                                .debug("VERSION INFO SUCCESSFULLY READ");
                                    }
                                } else {
                                    // Unlike the write step, a missing service here records 409,
                                    // so the disconnect handler asks for a rescan.
                                    context.lastResult = new BleException(
                                            409);
                                    context
                                            .handle(SessionEvent.disconnect);
                                }
                            }
                        })
                .whenEnter(SessionState2.HANDLE_PROTOCOL_VERSION,
                        new ContextHandler<SimpleSessionData>() {
                            @Override
                            public void run(
                                    SimpleSessionData context) {
                                logger
                                        .debug("HANDLE_PROTOCOL_VERSION");
                                logger
                                        .debug("Lock version: "
                                                + flowState.text);
                                boolean error = false;
                                // An empty version text or one ProtocolVersions does not support
                                // ends the session with 412, which never requests a retry.
                                if (TextUtils.isEmpty(flowState.text)
                                        || !ProtocolVersions
                                        .isSupported(flowState.text)) {
                                    error = true;
                                    logger
                                            .debug("Error managing received version");
                                }
                                // From here on GATT broadcasts, disconnects included, no longer
                                // reach onGattEvent; the protocol task takes over the session.
                                unregisterReceiver();

                                if (error) {
                                    context.lastResult = new BleException(
                                            412);
                                    logger
                                            .warn(context.lastResult
                                                    .getMessage());
                                    context
                                            .handle(SessionEvent.disconnect);
                                } else {

                                    // The task gets flags and internalListener, so its result
                                    // passes through the base class's running check before
                                    // reaching the listener given to start.
                                    currentTask = ProtocolVersions
                                            .create(flowState.text,
                                                    BluenetLockManager.this.context,
                                                    bleService,
                                                    internalListener,
                                                    flags);
                                    // A null task means no handler exists for this version; the
                                    // disconnect goes out without a lastResult from this branch.
                                    if (currentTask == null) {
                                        context
                                                .handle(SessionEvent.disconnect);
                                        return;
                                    }
                                    currentTask.onResult(key);
                                }
                            }

                        });
    }

}
