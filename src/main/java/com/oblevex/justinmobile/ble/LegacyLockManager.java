package com.oblevex.justinmobile.ble;

import android.content.Context;
import android.content.Intent;

import com.oblevex.justinmobile.ble.SessionTypes.SessionEvent;
import com.oblevex.justinmobile.ble.SessionTypes.SessionState2;
import com.oblevex.justinmobile.sdk.ble.JustinBleService;
import com.oblevex.justinmobile.sdk.exception.BleException;

/**
 * Connection flow for locks that advertise no BLUEnet data: they announce no protocol version and
 * speak the first one (0100) once connected with services.
 */
public class LegacyLockManager extends MasterDeviceManager {

    public LegacyLockManager(Context context, JustinBleService bleService, DetectedDevice detectedDevice) {
        super(context, bleService, detectedDevice);
    }

    @Override
    protected void onGattEvent(Intent intent) {
        String action = intent.getAction();
        if ("com.oblevex.bluetooth.ACTION_GATT_CONNECTED".equals(action)) {
            handler.removeCallbacksAndMessages(null);
            flags.setConnected(true);
        } else if ("com.oblevex.bluetooth.ACTION_GATT_DISCONNECTED".equals(action)) {
            flags.setConnected(false);
            if (flowState.getState() != SessionState2.IDLE) {
                flowState.lastResult = new BleException(406);
                flowState.handle(SessionEvent.disconnect);
            }
        } else if ("com.oblevex.bluetooth.ACTION_GATT_SERVICES_DISCOVERED".equals(action)
                && flags.isRunning() && flags.isConnected()) {
            flowState.handle(SessionEvent.connectedWithServices);
        }
    }

    @Override
    protected void buildStateMachine() {
        if (stateMachine != null) {
            return;
        }
        stateMachine = StateMachineBuilder.create(SessionState2.IDLE)
                .build(StateMachineBuilder.on(SessionEvent.connectedWithServices)
                        .transitionTo(SessionState2.CONNECTED_WITH_SERVICES)
                        .chain(StateMachineBuilder.on(SessionEvent.disconnect).transitionTo(SessionState2.IDLE)))
                .executor(new SerialExecutor());
    }

    @Override
    protected void registerTransitions() {
        stateMachine.whenEnter(SessionState2.CONNECTED_WITH_SERVICES, new ContextHandler<SimpleSessionData>() {
            @Override
            public void run(SimpleSessionData context) {
                unregisterReceiver();
                currentTask = ProtocolVersions.create(ProtocolVersions.VERSIONS[0], LegacyLockManager.this.context,
                        bleService, internalListener, flags);
                currentTask.onResult(key);
            }
        }).whenEvent(SessionEvent.disconnect, new ContextHandler<SimpleSessionData>() {
            @Override
            public void run(SimpleSessionData context) {
                BleException reason = flowState.lastResult != null ? flowState.lastResult : new BleException(400);
                finish(reason, true, reason.getErrorCode() == 406 && currentTask != null && currentTask.isEnabled());
            }
        });
    }
}
