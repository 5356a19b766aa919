/*
 * Runs a key-exchange session over BLE as a state machine: onResult registers a GATT broadcast
 * receiver and fires enableIndication, the enter handlers write framed commands to the device, and
 * the receiver turns broadcasts and reply frames into events. The exchange moves from enabling
 * indications, to writing a 02 frame with the IDD_AND_AT command, to reading a 03 frame with a
 * nonce, to writing a 04 frame with the encrypted signed random, to reading a 05 frame with status
 * and audits that PROCESS_OK reports to the listener. sessionData and stateMachine are static and
 * shared by every instance. Failures fire disconnect or arrive as link loss, and both end in
 * abortSession.
 */
package com.oblevex.justinmobile.ble;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.google.common.base.Optional;
import com.oblevex.justinmobile.ble.SessionTypes.SessionEvent;
import com.oblevex.justinmobile.ble.SessionTypes.SessionState2;
import com.oblevex.justinmobile.sdk.ble.JustinBleService;
import com.oblevex.justinmobile.sdk.exception.BleException;
import com.oblevex.justinmobile.sdk.model.BleResult;
import com.oblevex.justinmobile.sdk.result.AccessResult;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static com.oblevex.justinmobile.ble.SessionTypes.SessionState2.ENABLE_INDICATION;
import static com.oblevex.justinmobile.ble.SessionTypes.SessionState2.IDLE;
import static com.oblevex.justinmobile.ble.SessionTypes.SessionState2.PROCESS_OK;
import static com.oblevex.justinmobile.ble.SessionTypes.SessionState2.READ_RANDOM_NONCE;
import static com.oblevex.justinmobile.ble.SessionTypes.SessionState2.WRITE_IDD_AND_AT;
import static com.oblevex.justinmobile.ble.SessionTypes.SessionState2.WRITE_SIGNED_RANDOM;

public class KeyExchangeController extends BleOperation {

    /**
     * Static, so every controller instance shares it; each constructor replaces it, and the
     * receiver, the state handlers and abortSession all read and change it.
     */
    private static KeyExchangeData sessionData;
    /**
     * Static and built only once by initStateMachine; every instance then registers its handlers
     * on this same machine.
     */
    private static StateMachine<KeyExchangeData> stateMachine;

    private BleCallback listener;
    private Logger logger = LoggerFactory.getLogger(KeyExchangeController.class);

    /**
     * Builds the machine before registering handlers because registerStateHandlers calls whenEnter
     * on stateMachine, which stays null until initStateMachine first runs.
     */
    public KeyExchangeController(Context context, JustinBleService service,
                                 BleCallback listener, ConnectionState state) {
        super(context, service, state);
        this.listener = listener;
        initStateMachine();
        registerStateHandlers();
        sessionData = new KeyExchangeData();
    }

    /**
     * Builds the receiver once per instance but registers it on every call, so callers must
     * unregister first, as onResult does.
     */
    private void registerGattReceiver() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Broadcasts that arrive after the session stopped running are not processed;
                    // each one reports error 407 to the listener.
                    if (!state.isRunning()) {
                        listener.onError(new BleException(407), false);
                        return;
                    }
                    final String action = intent.getAction();
                    if ("com.oblevex.bluetooth.ACTION_GATT_CONNECTED".equals(action)) {
                        state.setConnected(true);
                    } else if ("com.oblevex.bluetooth.ACTION_GATT_DISCONNECTED".equals(action)) {
                        logger.info("ACTION_GATT_DISCONNECTED received");
                        // Link loss clears the connected and enabled flags, then aborts the
                        // session unless it is already IDLE.
                        state.setConnected(false);
                        enabled = false;
                        abortSession();
                    } else if ("com.oblevex.bluetooth.ACTION_GATT_WROTE_DESCRIPTOR".equals(action)) {
                        logger.info("ACTION_GATT_WROTE_DESCRIPTOR received");
                        // The descriptor-written broadcast fires writeIddAndAt, which from
                        // ENABLE_INDICATION enters WRITE_IDD_AND_AT and sends the first frame.
                        sessionData.handle(SessionEvent.writeIddAndAt);
                    } else if ("com.oblevex.bluetooth.ACTION_DATA_AVAILABLE".equals(action)) {
                        final String data = intent.getStringExtra("com.oblevex.bluetooth.EXTRA_DATA");
                        logger.info("ACTION_DATA_AVAILABLE: " + data);
                        // Incoming frames are read according to the current state; in any other
                        // state the data is only logged.
                        if (sessionData.getState() == SessionState2.WRITE_IDD_AND_AT) {
                            // The nonce frame must be exactly 34 hex characters starting with 03:
                            // two for the frame type and 32 for a 16-byte nonce, so 03 followed by
                            // 32 hex digits stores those 32 digits.
                            if (data.length() == 34 && (data.substring(0,2).compareTo("03") == 0)) {
                                sessionData.randomNonce = data.substring(2);
                                sessionData.handle(SessionEvent.writeIddAndAtAck);
                            } else {
                                sessionData.handle(SessionEvent.disconnect);
                            }
                        } else if (sessionData.getState() == SessionState2.WRITE_SIGNED_RANDOM) {
                            // Takes the nonce stored from the previous frame and clears the field
                            // so the reply is handled once; signedRandom holds that nonce hex.
                            String signedRandom = sessionData.randomNonce;
                            byte[] auditPayload = null;
                            sessionData.randomNonce = null;
                            // The reply must start with 05 and carry a status in hex characters 2
                            // to 4; for example 0500 gives status 0x00 with no audits.
                            if (data.length() >= 4 && (data.substring(0,2).compareTo("05") == 0)) {
                                String statusData = data.substring(2,4);
                                Byte status = null;
                                if (HexUtils.isHex(statusData)) {
                                    status = HexUtils.parseByte(statusData);
                                }
                                // A status that is not hex aborts the session through disconnect.
                                if (status != null) {
                                    List<AuditRecord> parsedAudits = new ArrayList<AuditRecord>();
                                    try {
                                        // Audit bytes are parsed only when at least one more hex
                                        // character follows the status; for lengths 4 and 5 the
                                        // response is the status alone.
                                        if (data.length() >= 6) {
                                            List<AuditRecord> records = new AuditParser().parse(HexUtils.hexToBytes(data.substring(4)));
                                            for (AuditRecord parsedAudit : records) {
                                                // For each audit with tag 1 and length 16, appends
                                                // it plus a tag-2 record holding the first 26 nonce
                                                // hex digits (13 bytes), then re-serializes the
                                                // whole list, so several matches yield every pair in
                                                // the payload.
                                                if (parsedAudit.getTag() == 1L && signedRandom.length() >= 26 && parsedAudit.getLength() == 16) {
                                                    AuditRecord signedRecord = new AuditRecord(2L, HexUtils.hexToBytes(signedRandom.substring(0,26)));
                                                    parsedAudits.add(parsedAudit);
                                                    parsedAudits.add(signedRecord);
                                                    auditPayload = new AuditParser().serialize(parsedAudits);
                                                }
                                            }
                                        }
                                    } catch(Exception e) {
                                        // Parse errors are logged and swallowed; the response then
                                        // uses whatever auditPayload already held, or the bare
                                        // status byte if none was built.
                                        logger.error("Error parsing audits: " + e.getLocalizedMessage());
                                    }
                                    // Wraps the status and audit payload with PayloadCodec when an
                                    // audit matched, otherwise a one-byte array with the status;
                                    // PROCESS_OK reads its status.
                                    sessionData.stackResponse = new ByteResponse(auditPayload == null ?
                                             new byte[] {status} : PayloadCodec.wrap(status, auditPayload));
                                    sessionData.handle(SessionEvent.writeRandomSignedAck);
                                } else {
                                    sessionData.handle(SessionEvent.disconnect);
                                }
                            } else {
                                sessionData.handle(SessionEvent.disconnect);
                            }
                        }
                    } else if ("com.oblevex.bluetooth.ACTION_DATA_WRITE_FINISHED".equals(action)) {
                        // A finished write only clears the enabled flag; the state machine
                        // advances on the reply frames handled above.
                        enabled = false;
                        logger.info("ACTION_DATA_WRITE_FINISHED");
                    }
                }
            };
        }
        IntentFilter filter = ProtocolVersions.getIntentFilter();
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void stop() {
        // Forces IDLE directly rather than through an event, so a later disconnect broadcast finds
        // IDLE and abortSession reports nothing.
        super.stop();
        sessionData.setState(SessionState2.IDLE);
    }

    @Override
    public void onResult(BleResult result) {
        // Starts a fresh session: stores the result that sendCommand runs on, swaps in this
        // instance's receiver after dropping any earlier one, wipes nonce and response, resets to
        // IDLE and fires enableIndication.
        this.result = result;
        enabled = true;
        unregister();
        registerGattReceiver();
        sessionData.clear();
        sessionData.setState(SessionState2.IDLE);
        stateMachine.start(true, sessionData);
        sessionData.handle(SessionEvent.enableIndication);
    }

    private void initStateMachine() {
        // The shared machine is built once; later instances reuse it.
        if (stateMachine != null) return;
        // Each chain lists the events accepted once the preceding target is reached: IDLE,
        // ENABLE_INDICATION, WRITE_IDD_AND_AT, WRITE_SIGNED_RANDOM, PROCESS_OK, with disconnect
        // returning to IDLE from every step and unexpectedResponse also from WRITE_SIGNED_RANDOM.
        Transition[] transitions = {
            StateMachineBuilder.on(SessionEvent.enableIndication).transitionTo(ENABLE_INDICATION)
                    .chain(
                            StateMachineBuilder.on(SessionEvent.writeIddAndAt).transitionTo(WRITE_IDD_AND_AT)
                                    .chain(
                                            StateMachineBuilder.on(SessionEvent.writeIddAndAtAck).transitionTo(WRITE_SIGNED_RANDOM)
                                                    .chain(
                                                            StateMachineBuilder.on(SessionEvent.writeRandomSignedAck).transitionTo(PROCESS_OK)
                                                                    .chain(StateMachineBuilder.on(SessionEvent.disconnect).transitionTo(IDLE)),
                                                            StateMachineBuilder.on(SessionEvent.unexpectedResponse).transitionTo(IDLE),
                                                            StateMachineBuilder.on(SessionEvent.disconnect).transitionTo(IDLE)),
                                            StateMachineBuilder.on(SessionEvent.disconnect).transitionTo(IDLE)),
                            StateMachineBuilder.on(SessionEvent.disconnect).transitionTo(IDLE))
        };
        // Starts in IDLE and runs transitions and handlers through a SerialExecutor2.
        stateMachine = StateMachineBuilder.create(IDLE)
                .build(transitions)
                .executor(new SerialExecutor2());
    }

    private void registerStateHandlers() {
        // Needs exactly one GATT service; any other count, or a refused indication subscription,
        // fires disconnect.
        stateMachine.whenEnter(ENABLE_INDICATION, new ContextHandler<KeyExchangeData>() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public void run(KeyExchangeData session) {
                logger.info(String.format("CALLBACK RANDOM NONCE READ: %s", session.randomNonce));
                Optional gattService = Optional.fromNullable(service.getGattServices());

                if (gattService.isPresent() && (((List) gattService.get()).size() == 1)) {
                    BluetoothGattService gService = (BluetoothGattService) ((List) gattService.get()).get(0);
                    // Indications are enabled on this B6E60002 characteristic, while frames are
                    // written to the B6E60003 one.
                    UUID charId = UUID.fromString("B6E60002-E2E3-BC82-4C72-929D0D29CA17");
                    BluetoothGattCharacteristic appData = gService.getCharacteristic(charId);
                    if (!service.setIndication(appData, true)) {
                        logger.info("Impossible to enable indications, disconnecting...");
                        session.handle(SessionEvent.disconnect);
                    } else {
                        logger.info("NOTIFICATION SUCCESSFULLY ENABLED");
                    }
                } else {
                    logger.info("GATT services not found, disconnecting...");
                    session.handle(SessionEvent.disconnect);
                }
            }
        }).
        whenEnter(WRITE_IDD_AND_AT, new ContextHandler<KeyExchangeData>() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public void run(KeyExchangeData session) {
                // Runs the IDD_AND_AT command on the stored result before checking services, so
                // the command is issued even when the session then disconnects.
                Optional gattService = Optional.fromNullable(service.getGattServices());
                CommandTypes idd = new CommandTypes(CommandTypes.IDD_AND_AT);
                CommandResponse response = result.sendCommand(idd);
                // Needs exactly one service and a command response; otherwise fires disconnect.
                if (gattService.isPresent() && (((List) gattService.get()).size() == 1) && response != null) {
                    BluetoothGattService gService = (BluetoothGattService) ((List) gattService.get()).get(0);
                    UUID charId = UUID.fromString("B6E60003-E2E3-BC82-4C72-929D0D29CA17");
                    BluetoothGattCharacteristic appData2 = gService.getCharacteristic(charId);
                    // Prepend protocol frame type
                    appData2.setValue(PayloadCodec.wrap(HexUtils.parseByte("02"), response.getPayload()));
                    // A refused write fires disconnect; otherwise the session waits in
                    // WRITE_IDD_AND_AT for the 03 nonce frame.
                    if (!service.writeCharacteristic(appData2)) {
                        session.handle(SessionEvent.disconnect);
                    };
                    logger.info("WROTE IDD AND AT: " + session.getState().name());
                } else {
                    session.handle(SessionEvent.disconnect);
                }
            }
        }).
        whenEnter(READ_RANDOM_NONCE, new ContextHandler<KeyExchangeData>() {
            @Override
            public void run(KeyExchangeData session) throws TransitionException {
                session.dispatch(SessionEvent.writeRandomSigned);
            }
        }).
        whenEnter(WRITE_SIGNED_RANDOM, new ContextHandler<KeyExchangeData>() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public void run(KeyExchangeData session) {
                logger.info("NOTIFICATION WROTE CALLBACK RECEIVED");
                Optional gattService = Optional.fromNullable(service.getGattServices());
                // Needs exactly one GATT service; otherwise fires disconnect.
                if (gattService.isPresent() && (((List) gattService.get()).size() == 1)) {
                    BluetoothGattService gService = (BluetoothGattService) ((List) gattService.get()).get(0);
                    UUID charId = UUID.fromString("B6E60003-E2E3-BC82-4C72-929D0D29CA17");
                    BluetoothGattCharacteristic appData2 = gService.getCharacteristic(charId);
                    CommandTypes signedRandom = new CommandTypes(CommandTypes.SIGNED_RANDOM);
                    // Gets the signed-random payload from the stored result; a null response
                    // disconnects before anything is written.
                    CommandResponse stackSignedResp = result.sendCommand(signedRandom);
                    // A null command response aborts the session through disconnect.
                    if (stackSignedResp == null) {
                        session.handle(SessionEvent.disconnect);
                        return;
                    }
                    byte[] signedResp = stackSignedResp.getPayload();
                    // Encrypts that payload in CBC mode under CipherUtils.defaultKey(), passing
                    // the 16 bytes decoded from the 32-digit nonce as the first argument.
                    byte[] encrypted = CipherUtils.encrypt(HexUtils.hexToBytes(session.randomNonce),
                                     signedResp, CipherUtils.defaultKey(), CipherUtils.CipherMode.CBC);
                    // Prepend protocol frame type
                    appData2.setValue(PayloadCodec.wrap(HexUtils.parseByte("04"), encrypted));
                    // A refused write fires disconnect; otherwise the 05 reply handled by the
                    // receiver completes the exchange.
                    if (!service.writeCharacteristic(appData2)) {
                        session.handle(SessionEvent.disconnect);
                    };
                    logger.info("ENCRYPTED RANDOM WROTE");
                } else {
                    session.handle(SessionEvent.disconnect);
                }
            }
        }).whenEnter(PROCESS_OK, new ContextHandler<KeyExchangeData>() {
            @Override
            public void run(KeyExchangeData session) {
                logger.info("ENTER PROCESS_OK");
                // ACCEPTED or REJECTED go to onResponse; other status bytes map 0x01 to error 414,
                // 0x05 to 402 and anything else to 400.
                AccessResult.Status status = AccessResult.fromValue(session.stackResponse.getStatus());
                if (status == AccessResult.Status.ACCEPTED || status == AccessResult.Status.REJECTED) {
                    listener.onResponse(session.stackResponse);
                } else {
                    switch(session.stackResponse.getStatus()) {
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
                // Ends the session by removing the receiver, clearing running, forcing IDLE
                // without an event and dropping the result, so the next session needs a new
                // onResult.
                unregister();
                state.setRunning(false);
                sessionData.setState(IDLE);
                result = null;
            }
        }).whenEvent(SessionEvent.disconnect, new ContextHandler<KeyExchangeData>() {
            @Override
            public void run(KeyExchangeData session) {
                // Every disconnect event aborts and drops the stored result, so the next session
                // needs a fresh onResult.
                abortSession();
                result = null;
            }
        });
    }

    /**
     * Reports error 406 only when leaving a non-IDLE state, so repeated disconnect paths within
     * one session report once; IDLE is set before the callback, so the listener sees the session
     * already idle.
     */
    private void abortSession() {
        if (sessionData.getState() != IDLE) {
            sessionData.setState(IDLE);
            unregister();
            listener.onError(new BleException(406), isEnabled());
        }
    }
}
