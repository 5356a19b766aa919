/*
 * Picks and caches one LockConnection per advertisement kind: a device without advertisement data
 * gets a LegacyLockManager, anything else, a null device included, a BluenetLockManager. A fresh
 * instance is built on every call, but putIfAbsent keeps only the first, so the context and
 * service from the first call stay in use.
 */
package com.oblevex.justinmobile.ble;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import android.content.Context;

import com.oblevex.justinmobile.sdk.ble.JustinBleService;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Chooses the lock connection to use for a detected device.
 */
public class ConnectionFactory {

    /**
     * Concurrency handler map to access to the correct LockConnection class
     * based on the lock type property.
     */
    private static ConcurrentHashMap<ProtocolType, LockConnection> managers = new ConcurrentHashMap<>();

    public static LockConnection create(Context context,
                                              JustinBleService bleService,
                                              DetectedDevice device) {
        LockConnection task;
        Logger logger = LoggerFactory
                .getLogger(ConnectionFactory.class);
        if (device != null && !device.hasData()) {
            logger.debug("Legacy advertisement");
            managers
                    .putIfAbsent(ProtocolType.LEGACY,
                            new LegacyLockManager(context,
                                    bleService,
                                    device));
            task = managers.get(ProtocolType.LEGACY);
        } else {
            logger
                    .debug("BLUEnet advertisement");
            managers
                    .putIfAbsent(ProtocolType.BLUENET,
                            new BluenetLockManager(context,
                                    bleService,
                                    device));
            task = managers.get(ProtocolType.BLUENET);
        }
        // Only the peripheral is replaced on the cached instance, so each call points it at the
        // newly detected device.
        task.setPeripheral(device);
        return task;
    }

    private enum ProtocolType {
        LEGACY,
        BLUENET
    }
}
