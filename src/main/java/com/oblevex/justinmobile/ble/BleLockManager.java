package com.oblevex.justinmobile.ble;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;

import com.oblevex.justinmobile.sdk.ble.ByteResultCallback;
import com.oblevex.justinmobile.sdk.ble.JustinBleService;
import com.oblevex.justinmobile.sdk.ble.KeyProvider;
import com.oblevex.justinmobile.sdk.ble.LockCallback;
import com.oblevex.justinmobile.sdk.ble.LockConnector;
import com.oblevex.justinmobile.sdk.ble.ResultCallback;
import com.oblevex.justinmobile.sdk.ble.ScanByteCallback;
import com.oblevex.justinmobile.sdk.ble.ScanResultCallback;
import com.oblevex.justinmobile.sdk.exception.BleException;
import com.oblevex.justinmobile.sdk.model.Key;
import com.oblevex.justinmobile.sdk.options.KeyOptions;

import lombok.SneakyThrows;

/**
 * Manages connections to locks over Bluetooth.
 * It scans for a lock, connects to it and reports the result to the callback.
 */
public abstract class BleLockManager implements LockConnector {
    /**
     * Static, so it is shared by every instance. It is set to 3 on each start and counts down only
     * on retryable connection failures.
     */
    private static int retryCount;
    /**
     * Budget for one whole start: both the global timeout below and the scan window (0x2710 =
     * 10000 ms) use this length.
     */
    private final int timeoutMs = 10000;
    private Logger logger;
    private Context context;
    private JustinBleService bleService;
    private Handler handler;
    private BleScanner2 scanner;
    private LockConnection connection;
    /**
     * Identifies the kind of response expected to treat it correctly.
     */
    private LockCallback callback;
    private KeyProvider keyProvider;
    /**
     * Created once and reused for every bind and unbind, so unbindService always receives the same
     * object that bindService was given.
     */
    private final ServiceConnection serviceConnection;

    /**
     * Default key (index = 0) for providing simplicity when opening multiple locks.
     */
    private KeyOptions defaultKey;

    /**
     * Public constructor.
     *
     * @param context {@link Context}
     */
    @SneakyThrows
    public BleLockManager(Context context) {
        // Index 0 is used whenever a caller passes no KeyOptions of its own.
        defaultKey = new KeyOptions.Builder().setKeyIndex(0).build();

        // bleService is only set from this callback, after the asynchronous bind completes. Code
        // that runs earlier sees null.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName,
                                           IBinder service) {

                bleService = ((JustinBleService.LocalBinder) service)
                        .getService();
                // A failed initialize is only logged; the service reference is kept.
                if (!bleService
                        .initialize()) {
                    logger
                            .error("Unable to initialize Bluetooth");
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                bleService = null;
            }
        };

        logger = LoggerFactory.getLogger(BleLockManager.class);
        this.context = context;

        if (bleService != null) {
            Application application = bleService.getApplication();
            if (application != null) {
                ActivityLifecycleHelper
                        .register(application,
                                new ActivityLifecycleListener() {
                                    @Override
                                    public void onActivityResumed(Activity activity) {
                                        // Resuming resets the scanner and pausing stops it, so no
                                        // scan keeps running while the activity is in the
                                        // background.
                                        if (scanner != null) {
                                            scanner.reset();
                                        }
                                    }

                                    @Override
                                    public void onActivityPaused(Activity activity) {
                                        if (scanner != null) {
                                            scanner.stop();
                                        }
                                    }

                                    @Override
                                    public void onActivityDestroyed(Activity activity) {
                                        // Clearing bleService makes a later finishExecution skip
                                        // its disconnect.
                                        context
                                                .unbindService(serviceConnection);
                                        bleService = null;
                                    }
                                });
            }
        }

        // Both Bluetooth permissions must be granted, or construction fails. @SneakyThrows lets
        // the checked BleException escape without a throws clause.
        int hasPermissionBLE = context
                .checkCallingOrSelfPermission("android.permission.BLUETOOTH");
        int hasPermissionBA = context
                .checkCallingOrSelfPermission("android.permission.BLUETOOTH_ADMIN");
        if (hasPermissionBLE != PackageManager.PERMISSION_GRANTED
                || hasPermissionBA != PackageManager.PERMISSION_GRANTED) {
            throw new BleException(
                    404);
        }

    }

    /* ************************** */
    /* **  Public operations   ** */
    /* ************************** */

    /**
     * Connects to a lock by providing a key and the key options to use.
     *
     * @param key      BLE identifier as key and index of it.
     * @param listener Callback notified with the result.
     * @param keyData  Key options; the default key options are used when null.
     */
    public void connect(final Key key, ResultCallback listener, KeyOptions keyData) {
        // Wraps the fixed key so the scan callback reads it through the same KeyProvider
        // interface.
        KeyProvider bleKeyProvider = new KeyProvider() {
            @Override
            public Key getKey() {
                return key;
            }
        };
        startConnection(bleKeyProvider, listener, keyData);
    }

    /**
     * Connects to a lock by providing a key. It uses the default key with index 0
     * to open a lock.
     */
    @Override
    public void connect(Key key, ScanResultCallback listener) {
        // defaultKey selects key index 0.
        this.connect(key, listener, defaultKey);
    }

    public void connect(Key key, ScanResultCallback listener, KeyOptions keyData) {
        // The cast selects the ResultCallback overload. Without it this call would resolve to this
        // same method and recurse forever.
        this.connect(key, (ResultCallback) listener, keyData);
    }

    /* **************************** */
    /* **  Protected operations  ** */
    /* **************************** */

    /**
     * This method prepares the Android BLE stack to start, prepares the timeout and executes
     * the start of the Bluetooth scanning operation.
     *
     * @param keyProvider {@link KeyProvider}
     * @param callback    {@link LockCallback}
     * @param keyData     {@link KeyOptions}
     */
    private void startConnection(final KeyProvider keyProvider,
                                 final LockCallback callback, final KeyOptions keyData) {

        // Binds again on every attempt. Flag 1 is Context.BIND_AUTO_CREATE. Binding is
        // asynchronous, so bleService may still be null when scanning starts.
        Intent gattServiceIntent = new Intent(this.context,
                JustinBleService.class);
        this.context.bindService(gattServiceIntent,
                this.serviceConnection,
                0x0000001);
        logger.debug("<START>");
        // Only one BLE operation may run at a time; RunningOperations tracks this globally. A
        // second start fails with 401.
        if (isBleRunning()) {
            final BleException busy = new BleException(401);
            logger.error(busy.getLocalizedMessage());
            new Handler(this.context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailure(busy);
                    }
                }
            });
            return;
        }
        this.callback = callback;
        this.keyProvider = keyProvider;
        // Results are posted to the main looper, so callers always receive them on the main
        // thread.
        this.handler = new Handler(this.context.getMainLooper());

        synchronized (this) {
            // The running flag is set before the permission check because onError returns silently
            // when nothing is running. A missing location permission therefore still reaches the
            // callback.
            this.setRunning(true);
            if (!this.checkLocationPermission()) {
                return;
            }

            // Fires 410 after timeoutMs unless finishExecution removes it first through
            // cancelTimeout.
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    logger.debug("Fired timeout of "
                            + timeoutMs);
                    onError(new BleException(
                            410));
                }
            }, timeoutMs);

            // Allows three connection attempts per start; connectPeripheral counts down from here.
            retryCount = 3;
            try {
                this.startScanning(keyData);
            } catch (BleException e) {
                onError(e);
            } catch (Exception e) {
                // Any other exception is reported as 400, so the callback always receives a
                // BleException.
                onError(new BleException(400));
            }
        }
    }

    /**
     * Starts scanning for locks for up to 10 seconds.
     *
     * @throws BleException
     */
    private void startScanning(final KeyOptions keyData)
            throws BleException {
        logger.debug("<EXECUTE_SCANNING>");
        // A new scanner is created per start and listens for 0x2710 = 10000 ms.
        this.scanner = new BleScanner2(this.context);
        this.scanner
                .start(0x2710,
                        new BleScanner2.DeviceListener() {
                            @Override
                            public void onDeviceFound(
                                    final DetectedDevice device) {
                                // A null device means the scan window ended with no match.
                                if (device != null) {
                                    logger
                                            .debug(String
                                                    .format("Success called with peripheral: %s - Address: %s",
                                                            device.getName(),
                                                            device.getAddress()));
                                    // onLockFound is posted before the key is checked, so a caller
                                    // can see it followed by a 402 failure.
                                    onConnected();
                                    Key bleKey = keyProvider
                                            .getKey();
                                    // Uses keyData's index, or index 0 when keyData is null.
                                    KeyUtils.applyKeyIndex(bleKey, keyData == null ? defaultKey.getKeyIndex()
                                            : keyData.getKeyIndex());
                                    if (bleKey != null
                                            && bleKey
                                            .isValid()) {
                                        connectPeripheral(
                                                context,
                                                device,
                                                bleKey);

                                    } else {
                                        logger
                                                .error("Provided key is not valid");
                                        onError(new BleException(
                                                402));
                                    }
                                } else {
                                    logger
                                            .debug("Timeout reached with no locks found");
                                    onError(new BleException(
                                            410));
                                }
                            }
                        });
    }

    /**
     * Executes the connection with a detected lock. This method verifies
     * that the current state of the BLE stack is not finished.
     * Then, try to connect to the lock and capture any
     * errors in the connection process.
     *
     * @param context   The Android Context.
     * @param device    Detected peripheral.
     * @param bleKey    BLE identifier and key pair.
     */
    private void connectPeripheral(Context context,
                                            DetectedDevice device,
                                            Key bleKey) {
        // The operation may have ended through a timeout or an error while this call or a retry
        // was pending. In that case nothing is connected.
        if (!isBleRunning()) {
            logger
                    .debug("Executed executeConnectPeripheral when Running = false");
            return;
        }

        logger.debug("<CONNECTING> - " + device.getAddress());
        // ConnectionFactory hands back one cached instance per protocol type, so this may be the
        // same object as on the previous start.
        this.connection = ConnectionFactory.create(
                context,
                this.bleService,
                device);
        this.connection.start(bleKey,
                3,
                new BleCallback() {
                    @Override
                    public void onSuccess(ByteResponse info) {
                        logger
                                .debug("Success startOpening with numberOfRetries: "
                                        + (3 - retryCount));
                        onOpenSuccess(info);
                    }

                    @Override
                    public void onFailure(BleException exception,
                                                         boolean retry) {
                        logger
                                .debug("Error startOpening onFailure numberOfRetries: "
                                        + (3 - retryCount));
                        // retry = false ends the operation at once. Otherwise the same device is
                        // retried without rescanning: 3 → 2 → 1 retry, and the third failure
                        // reaches 0 and reports the error, so there are at most 3 attempts.
                        if (!retry) {
                            BleLockManager.this.onError(exception);
                        } else {
                            retryCount--;
                            // With scanner cleared, activity pause/resume and finishExecution no
                            // longer touch the old scanner.
                            scanner = null;
                            if (retryCount > 0) {
                                logger
                                        .warn("Retrying connection with previous lock...");
                                connectPeripheral(context,
                                        device,
                                        bleKey);
                            } else {
                                BleLockManager.this.onError(exception);
                            }
                        }
                    }
                });
    }

    /* ************************** */
    /* **     Event handling   ** */
    /* ************************** */

    /**
     * Executed when a lock has been found.
     */
    private void onConnected() {
        // Events that arrive after the operation ended are dropped.
        if (!isBleRunning()) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // Only scan callbacks are told about the found lock; a plain ResultCallback is
                    // not.
                    if (callback instanceof ScanByteCallback) {
                        ((ScanByteCallback) callback).onLockFound();
                    } else if (callback instanceof ScanResultCallback) {
                        ((ScanResultCallback) callback).onLockFound();
                    }
                }
            }
        });
    }

    /**
     * Executed when the lock operation finishes successfully.
     */
    private void onOpenSuccess(final ByteResponse response) {

        if (!isBleRunning()) {
            return;
        }

        // Must run before the post below. Its cancelTimeout clears every pending message on the
        // handler, so posting first would discard the result. It also clears the running flag, so
        // later timeouts or errors are ignored.
        finishExecution();

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // ByteResultCallback is checked first; a callback that implements both types
                    // receives only the status byte.
                    if (callback instanceof ByteResultCallback) {
                        ((ByteResultCallback) callback).onSuccess(response.getStatus()
                                .byteValue());
                    } else if (callback instanceof ResultCallback) {
                        ((ResultCallback) callback).onSuccess(response.getData());
                    }

                    // Cleared so this result is delivered once.
                    callback = null;
                }
            }
        });
    }

    /**
     * Executed on any error during the process. Basically, it cleans up the environment
     * and executes the final callback with a related exception object.
     *
     * @param exception {@link BleException}
     */
    private void onError(final BleException exception) {
        // Logged even when nothing is running, so late errors still show in the log.
        logger.error(exception.getLocalizedMessage());
        if (!isBleRunning()) {
            return;
        }

        // Same order as in onOpenSuccess: the handler is cleared before the failure is posted, so
        // the failure is not discarded.
        finishExecution();

        if (connection != null) {
            // cancel drops the connection's listener, so its own pending failures no longer call
            // back here.
            connection.cancel();
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(exception);
                    callback = null;
                }
            }
        });
    }

    /* ************************** */
    /* **  Private operations  ** */
    /* ************************** */

    /**
     * At the end of every process, it's needed to disconnect the Bluetooth gatt, close the service
     * connection against the Android operating system and reset the current flags.
     */
    private void finishExecution() {
        logger.debug("finishExecutionTasks");

        // Disconnect while the reference is still valid, before unbinding and clearing it.
        if (bleService != null) {
            bleService.disconnect();
        }

        // unbindService throws when the connection is not bound, for example on a second finish.
        // That case is only logged.
        try {
            if (serviceConnection != null) {
                context.unbindService(serviceConnection);
            }
        } catch (RuntimeException e) {
            logger.debug("Service not registered");
        } finally {
            // Cleared in every case; the next bind sets it again.
            bleService = null;
        }
        setRunning(false);
        cancelTimeout();
        if (scanner != null) {
            scanner.stop();
        }
    }

    /**
     * Removes pending callbacks from the timeout handler.
     */
    private void cancelTimeout() {
        if (handler != null) {
            // A null token removes every pending callback and message on this handler, not only
            // the timeout.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Checks if there needs a ACCESS_COARSE_LOCATION permission which
     * could limit the access to the scanning results.
     *
     * @return {@value true} if permission is not needed or it has the permission granted,
     *         {@value false} if not.
     */
    private boolean checkLocationPermission() {
        // Location permission is only required where LocationUtils says so. The 501 failure needs
        // the running flag already set to reach the callback.
        if (LocationUtils.isLocationPermissionRequired(context)) {
            if (context
                    .checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                onError(new BleException(501));
                return false;
            }
        }

        return true;
    }

    /**
     * Verifies if there is an active BLE operation.
     *
     * @return {@value true} if there is a BLE operation running, {@value false} otherwise.
     */
    private boolean isBleRunning() {
        // The flag is global through RunningOperations, shared with anything else using
        // Operation.BLE.
        return RunningOperations.isRunning(RunningOperations.Operation.BLE);
    }

    private void setRunning(boolean running) {
        RunningOperations.setRunning(RunningOperations.Operation.BLE, running);
    }
}
