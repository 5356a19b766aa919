/*
 * Runs a background Android service that scans for BLE advertisements carrying a configured
 * 128-bit service UUID and a 6-byte manufacturer block, connects over GATT, enables notifications
 * and then exchanges framed packets with the peer. A Timer polling every 20 ms reads the shared
 * state field and the lastActivity and lastWrite timestamps to enforce timeouts and retries, while
 * the GATT callbacks move that same state forward as writes complete and notifications arrive.
 * Outgoing payloads are cut into a first frame of up to 16 bytes and follow-on frames of up to 19
 * bytes; incoming frames are reassembled into rxBuffer and answered with command 6 (accept) or 21
 * (reject). An ECDH exchange through UEccUtility, or a key record checked against the peer,
 * supplies a 16-byte AES-CBC session key for command-3 payloads. isBluetoothReady must succeed
 * before startScan, because it is the only place bluetoothAdapter is assigned.
 */
package com.zallania.alv2core.ble;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.zallania.alv2core.data.DbHelper;
import com.zallania.alv2core.data.KeyRecord;
import com.zallania.alv2core.data.KeyStore2;
import com.zallania.alv2core.data.LogEntry;
import com.uecc.UEccUtility;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Acts as its own LeScanCallback, so scan results arrive in onLeScan; one instance tracks exactly
 * one connection attempt and stops itself when that connection ends.
 */
public class BleConnectService extends Service implements android.bluetooth.BluetoothAdapter.LeScanCallback {
    protected static final String TAG = "";
    // The lock's service and characteristic UUIDs are not in the code: they are settings
    private final static UUID SERVICE_UUID = uuidSetting("alv2.service_uuid");
    /**
     * TX_CHAR_UUID is the characteristic subscribed for notifications and RX_CHAR_UUID the one
     * written to, as onServicesDiscovered shows; both are null when their property is unset.
     */
    private final static UUID TX_CHAR_UUID = uuidSetting("alv2.tx_char_uuid");
    private final static UUID RX_CHAR_UUID = uuidSetting("alv2.rx_char_uuid");
    /**
     * Standard Client Characteristic Configuration descriptor, written to switch notifications on.
     */
    private final static UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    protected UEccUtility ecc;
    /**
     * Used only to draw the 16-byte IV for each encrypted send.
     */
    private final SecureRandom random;
    protected Handler handler;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Assigned only when a connection completes in WAIT_CONNECT and cleared on disconnection;
     * sendNextPacket sends nothing while it is null.
     */
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattDescriptor cccdDescriptor;
    /**
     * Device addresses that onLeScan skips, letting the scan go on to other devices.
     */
    protected String[] deviceFilter;
    protected ArrayList<LogEntry> logEntries;
    private Cipher cipher;
    protected KeyStore2 sessionStats;
    private Timer timer;
    private int scanTimeout;
    private int disconnectDelay;
    /**
     * True once a session key is usable, after a successful ECDH response or a verified stored
     * key; cleared by startKeyExchange and by every command-1 send.
     */
    protected boolean keyReady;
    /**
     * One counter shared by discovery, CCCD, transmit and receive retries; each phase resets it to
     * 0 before it starts counting.
     */
    protected int retryCount;
    /**
     * Highest frame sequence accepted so far in the current multi-frame receive.
     */
    private int rxSeq;
    protected int scanAttempts;
    /**
     * 20-byte private key from makeKey, kept until the peer's public key arrives.
     */
    private byte[] ecdhKey;
    /**
     * Time of the latest write completion; a new payload starts only after an 80 ms gap from it.
     */
    protected Date lastWrite;
    /**
     * Reference time for every state timeout in the timer; each step that makes progress resets
     * it.
     */
    protected Date lastActivity;
    /**
     * The whole payload being sent; frames are sliced from it by txSeq, so it must not change
     * during a transfer.
     */
    private byte[] txBuffer;
    private byte txType;
    /**
     * Index of the next frame to send; sendNextPacket increments it before writing.
     */
    private int txSeq;
    /**
     * Milliseconds TX_END waits for the peer's ack before the payload is resent from frame 0.
     */
    private int txTimeout;
    /**
     * 0 lets each write completion send the next frame at once; a positive value makes the timer
     * pace frames at that interval.
     */
    protected int txIntervalMs;
    /**
     * Reassembly buffer of 282 bytes, the same limit validateFrame enforces.
     */
    private byte[] rxBuffer;
    private byte rxCommand;
    private int rxLength;
    protected ConnState state;
    protected byte[] sessionKey;
    protected KeyRecord keyRecord;
    /**
     * Picks the write type in writeCommand; prepareGatt sets it to false for each new connection.
     */
    protected boolean withResponse;
    /**
     * True from issuing a frame write until its completion callback; the timer's paced sending
     * waits for it to clear.
     */
    private boolean txWriting;
    /**
     * Static, so these outlive one service instance; onLeScan compares each new result's id and
     * time with them.
     */
    protected static long lastScanId = -1L;
    protected static Date lastScanTime = new Date(0L);
    protected ScanResult2 foundDevice;
    /**
     * Returns null when the system property is missing; a malformed value makes UUID.fromString
     * throw during class initialisation.
     */
    private static UUID uuidSetting(String name) {
        String value = System.getProperty(name);
        return value == null ? null : UUID.fromString(value);
    }

    public BleConnectService() {
        this.ecc = new UEccUtility();
        this.random = new SecureRandom();
    }

    @SuppressLint("TrulyRandom")
    public void onCreate() {
        super.onCreate();
        try {
            this.handler = new Handler();
            // One Cipher instance is reused; aesCrypt reinitialises it with key and IV on every
            // call.
            this.cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            this.logEntries = new ArrayList();
            this.sessionStats = KeyStore2.getInstance(this);
            // Hands KeyStore2 the same list that addLog appends to.
            this.sessionStats.setLogList(this.logEntries);
            // Starting in DISC with both timestamps at now keeps the timer from firing a timeout
            // on its first ticks.
            this.state = BleConnectService.ConnState.DISC;
            this.lastActivity = new Date();
            this.retryCount = 0;
            this.lastWrite = new Date();
            this.txIntervalMs = 0;
        } catch (Exception e) {
            this.addLog(Log.getStackTraceString(e));
        }

    }

    /**
     * Returning null means clients cannot bind; the service is only started and stopped.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system will not recreate the service on its own after killing it.
        return START_NOT_STICKY;
    }

    public void onDestroy() {
        // stopScan runs before disconnect because it acts only in SCAN, while disconnect moves the
        // state to WAIT_STOP; the timer is cancelled last.
        super.onDestroy();
        this.addLog("onDestroy");
        this.stopForeground(true);
        this.stopScan();
        this.disconnect();
        this.onStopped();
        if (null != this.timer) {
            try {
                this.timer.cancel();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Hook for subclasses, called from onDestroy after disconnect has begun.
     */
    protected void onStopped() {
    }

    /**
     * Hook for subclasses; the default only logs the first rxLength bytes of rxBuffer, not the
     * data argument.
     */
    protected void onReceiveEnd(byte command, byte[] data, int dataLength) {
        this.addLog("recv end:" + ByteUtils.toHexRange(this.rxBuffer, 0, this.rxLength));
    }

    /**
     * Hook for subclasses, called when the peer acks a finished transfer with command 6 in TX_END.
     */
    protected void onTransferDone() {
    }

    /**
     * Hook for subclasses, called once the CCCD write succeeds and the link reaches IDLE.
     */
    protected void onNotifyReady() {
    }

    /**
     * Returns true without doing anything unless the state is DISC, so repeated calls do not start
     * a second scan; timeout is in milliseconds, counted from lastActivity.
     */
    public boolean startScan(int timeout) {
        if (this.state != BleConnectService.ConnState.DISC) {
            return true;
        } else {
            this.addLog("スキャン開始");
            this.scanTimeout = timeout;
            this.scanAttempts = 0;
            this.lastActivity = new Date();
            // The state must be SCAN before startLeScan, because onLeScan drops results in any
            // other state.
            this.setState(BleConnectService.ConnState.SCAN);
            // A null UUID filter reports every advertiser; parseAdvertisement does the filtering.
            if (this.bluetoothAdapter.startLeScan(null, this)) {
                // The timer is started only when the scan really started; on failure the state
                // returns to DISC and false is returned.
                this.startTimeoutTimer();
                return true;
            } else {
                this.setState(BleConnectService.ConnState.DISC);
                this.addLog("初期化異常：停止しました");
                return false;
            }
        }
    }

    /**
     * Creates a new Timer on each call and runs the task at a fixed 20 ms delay starting now, on
     * the timer's own thread, so state changes happen there as well as in the GATT callbacks.
     */
    public void startTimeoutTimer() {
        this.timer = new Timer();
        // Polls every 20 ms and handles the timeout of the current state
        this.timer.schedule(new TimerTask() {
            public void run() {
                Date now = new Date();
                switch(BleConnectService.this.state) {
                    case SCAN:
                        // With startScan(10000) the scan is abandoned on the first tick more than
                        // 10 s after startScan set lastActivity.
                        if (BleConnectService.this.scanTimeout < now.getTime() - BleConnectService.this.lastActivity.getTime()) {
                            BleConnectService.this.addLog("scan timeout");
                            BleConnectService.this.stopScan();
                            BleConnectService.this.abort();
                        }
                        break;
                    case WAIT_CONNECT:
                        // A connection must come up within 7 s of the scan hit.
                        if (7000L < now.getTime() - BleConnectService.this.lastActivity.getTime()) {
                            BleConnectService.this.addLog("connect timeout");
                            BleConnectService.this.abort();
                        }
                        break;
                    case INIT_GATT:
                        if (2500L < now.getTime() - BleConnectService.this.lastActivity.getTime()) {
                            // The post-increment compares the old value: counts 0 to 9 each retry
                            // discovery and reach 10, so there are ten retries 2.5 s apart before
                            // abort.
                            if (BleConnectService.this.retryCount++ < 10) {
                                BleConnectService.this.addLog("DISCOVER RETRY:" + BleConnectService.this.retryCount);
                                BleConnectService.this.lastActivity = new Date();
                                // Resetting lastActivity first gives each new discovery its own
                                // 2.5 s window.
                                BleConnectService.this.gatt.discoverServices();
                            } else {
                                BleConnectService.this.addLog("discover retry over");
                                BleConnectService.this.abort();
                            }
                        }
                        break;
                    case WAIT_UPDATE_CCCD:
                        // The CCCD write result must arrive within 2 s; failure results are
                        // retried in onDescriptorWrite, but silence ends here.
                        if (2000L < now.getTime() - BleConnectService.this.lastActivity.getTime()) {
                            BleConnectService.this.addLog("update cccd failed");
                            BleConnectService.this.abort();
                        }
                        break;
                    case TX_END:
                        // No ack within txTimeout resends the whole payload from frame 0, up to
                        // ten times; e.g. with 200 ms the last attempt starts about 2 s after the
                        // first.
                        if (BleConnectService.this.txTimeout < now.getTime() - BleConnectService.this.lastActivity.getTime()) {
                            if (BleConnectService.this.retryCount++ < 10) {
                                BleConnectService.this.addLog("TX RETRY:" + BleConnectService.this.retryCount);
                                BleConnectService.this.lastActivity = new Date();
                                BleConnectService.this.txSeq = 0;
                                BleConnectService.this.setState(BleConnectService.ConnState.TX);
                                BleConnectService.this.sendNextPacket();
                            } else {
                                BleConnectService.this.addLog("ack timeout");
                                BleConnectService.this.abort();
                            }
                        }
                        break;
                    case RX:
                        // More than 300 ms without a frame during a receive sends command 21 with
                        // an empty body; lastActivity is reset first so the next try comes 300 ms
                        // later.
                        if (300L < now.getTime() - BleConnectService.this.lastActivity.getTime()) {
                            BleConnectService.this.lastActivity = new Date();
                            if (BleConnectService.this.retryCount++ < 10) {
                                BleConnectService.this.addLog("RX timeout RETRY:" + BleConnectService.this.retryCount);
                                BleConnectService.this.writeCommand((short)21, new byte[0]);
                            } else {
                                BleConnectService.this.addLog("rx retry over");
                                BleConnectService.this.abort();
                            }
                        }
                        break;
                    case WAIT_STOP:
                        // If the disconnect callback never arrives within 4 s, the service cancels
                        // its own timer and stops itself.
                        if (4000L < now.getTime() - BleConnectService.this.lastActivity.getTime()) {
                            BleConnectService.this.addLog("disconnect timeout");
                            BleConnectService.this.timer.cancel();
                            BleConnectService.this.stopSelf();
                        }
                        break;
                    case WAIT_TX:
                        // Starts the queued payload once 80 ms have passed since the last write
                        // completed, the same gap sendData checks.
                        if (80L < now.getTime() - BleConnectService.this.lastWrite.getTime()) {
                            BleConnectService.this.txSeq = 0;
                            BleConnectService.this.lastActivity = new Date();
                            BleConnectService.this.setState(BleConnectService.ConnState.TX);
                            BleConnectService.this.sendNextPacket();
                        }
                        break;
                    case WAIT_DISC:
                        // disconnectDelay comes from scheduleDisconnect; disconnect then moves the
                        // state to WAIT_STOP.
                        if (BleConnectService.this.disconnectDelay < now.getTime() - BleConnectService.this.lastActivity.getTime()) {
                            BleConnectService.this.addLog("wait disc timeout");
                            BleConnectService.this.disconnect();
                        }
                        break;
                    case TX:
                        // Sends the next frame when pacing is on, the interval has passed, no
                        // write is pending and the next frame's offset is still inside the
                        // payload; e.g. 41 bytes with txSeq 2 gives offset 35 < 41, so bytes 35 to
                        // 40 go out.
                        if (BleConnectService.this.txIntervalMs != 0 && (long)BleConnectService.this.txIntervalMs < now.getTime() - BleConnectService.this.lastActivity.getTime() && !BleConnectService.this.txWriting && (BleConnectService.this.txSeq - 1) * 19 + 16 < BleConnectService.this.txBuffer.length) {
                            BleConnectService.this.sendNextPacket();
                        }
                        break;
                    default:
                        // Covers DISC, IDLE and RX_END: 4 s without activity ends the session
                        // through abort.
                        if (4000L < now.getTime() - BleConnectService.this.lastActivity.getTime()) {
                            BleConnectService.this.addLog("sv timeout");
                            BleConnectService.this.abort();
                        }
                }

            }
        }, new Date(), 20L);
    }

    /**
     * Does nothing outside SCAN, so onDestroy can call it in any state.
     */
    public void stopScan() {
        if (this.state == BleConnectService.ConnState.SCAN) {
            this.setState(BleConnectService.ConnState.DISC);
            this.bluetoothAdapter.stopLeScan(this);
        }

    }

    public boolean hasLocationPermission() {
        // Below Android M there is no runtime grant to check, so true is returned.
        return Build.VERSION_CODES.M > Build.VERSION.SDK_INT || this.getPackageManager().checkPermission("android.permission.ACCESS_COARSE_LOCATION", this.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Fetches the manager and adapter once and caches them, then requires the adapter to be
     * enabled.
     */
    public boolean isBluetoothReady() {
        if (null == this.bluetoothManager) {
            this.bluetoothManager = (BluetoothManager)this.getSystemService(BLUETOOTH_SERVICE);
            if (null == this.bluetoothManager) {
                this.addLog("Unable to initialize BluetoothManager.");
                return false;
            }
        }

        if (null == this.bluetoothAdapter) {
            this.bluetoothAdapter = this.bluetoothManager.getAdapter();
            if (null == this.bluetoothAdapter) {
                this.addLog("Unable to obtain a BluetoothAdapter.");
                return false;
            }
        }

        if (!this.bluetoothAdapter.isEnabled()) {
            this.addLog("bluetooth adapter is off");
            return false;
        } else {
            if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
                LocationManager locationManager = (LocationManager)this.getSystemService(LOCATION_SERVICE);
                // On M and later, false is also returned, without a log, when neither the gps nor
                // the network location provider is enabled.
                if (!locationManager.isProviderEnabled("gps") && !locationManager.isProviderEnabled("network")) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Moves to WAIT_STOP before disconnecting, so the timer stops the service after 4 s if no
     * callback follows; the GATT object itself is closed in onConnectionStateChange.
     */
    public void disconnect() {
        this.lastActivity = new Date();
        this.setState(BleConnectService.ConnState.WAIT_STOP);
        if (this.gatt != null) {
            try {
                // Notifications are switched off locally before the link is dropped; any exception
                // from either call is ignored.
                if (this.notifyCharacteristic != null) {
                    this.gatt.setCharacteristicNotification(this.notifyCharacteristic, false);
                    this.notifyCharacteristic = null;
                }

                this.gatt.disconnect();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Only records the delay and state; the timer's WAIT_DISC branch calls disconnect once delayMs
     * has passed since now.
     */
    public void scheduleDisconnect(int delayMs) {
        this.lastActivity = new Date();
        this.disconnectDelay = delayMs;
        this.setState(BleConnectService.ConnState.WAIT_DISC);
    }

    // Walks the advertising structures: needs the 128-bit service UUID and the manufacturer data block
    protected ScanResult2 parseAdvertisement(byte[] data, int rssi) {
        boolean hasService = false;
        ScanResult2 result = null;

        int i = 0;
        while (i < data.length) {
            // Each advertising structure is a length byte followed by that many bytes, the first
            // being the type.
            int len = data[i] & 0xFF;
            // A zero length marks the padding after the last structure, and a trailing length byte
            // with no type byte also ends the walk.
            if (len == 0 || i + 1 >= data.length) {
                break;
            }

            int pos = i + 1;
            // Type 7 is the complete list of 128-bit service UUIDs; length 17 is the type byte
            // plus one UUID, so only a single-UUID list can match.
            if (data[pos] == 7 && len == 17 && pos + len <= data.length) {
                ++pos;
                ByteBuffer uuidBuf = ByteBuffer.allocate(16);
                uuidBuf.order(ByteOrder.LITTLE_ENDIAN);
                uuidBuf.put(data, pos, 16);
                // The UUID is sent little-endian, so the high long is read from offset 8 and the
                // low long from offset 0 to rebuild normal UUID order.
                UUID uuid = new UUID(uuidBuf.getLong(8), uuidBuf.getLong(0));
                if (uuid.equals(SERVICE_UUID)) {
                    hasService = true;
                }
            } else if (data[pos] == -1 && len == 7 && pos + len <= data.length) {
                ++pos;
                result = new ScanResult2();
                result.rssi = ByteUtils.toUnsigned(data[pos]);
                result.id = (long)ByteUtils.toInt(data, pos + 1, 4);
                result.flags = data[pos + 5];
            }

            // Steps past the length byte and its len bytes to the next structure.
            i += len + 1;
        }

        // Both structures must be present in one record; the broadcast carries the radio rssi
        // argument, not the byte stored in the result.
        if (hasService && null != result) {
            this.broadcastResult(rssi);
            return result;
        } else {
            return null;
        }
    }

    /**
     * A fresh callback is made for each connectGatt call; its methods read and write the service's
     * fields directly.
     */
    private BluetoothGattCallback createGattCallback() {
        return new BluetoothGattCallback() {
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newStatus) {
                super.onConnectionStateChange(gatt, status, newStatus);
                BleConnectService.this.addLog(String.format("getBtGattCallback: status=%02x, newStatus=%02x", status, newStatus));

                try {
                    // 2 and 0 are BluetoothProfile.STATE_CONNECTED and STATE_DISCONNECTED.
                    if (newStatus == 2) {
                        BleConnectService.this.addLog("");
                        // Every connection is counted, including one that arrives outside
                        // WAIT_CONNECT.
                        BleConnectService.this.sessionStats.setConnectCount(BleConnectService.this.sessionStats.getConnectCount() + 1);
                        if (BleConnectService.this.state == BleConnectService.ConnState.WAIT_CONNECT) {
                            BleConnectService.this.retryCount = 0;
                            BleConnectService.this.lastActivity = new Date();
                            BleConnectService.this.gatt = gatt;
                            BleConnectService.this.setState(BleConnectService.ConnState.INIT_GATT);
                            BleConnectService.this.addLog("Discover SV");
                            BleConnectService.this.broadcastMnt(2, 0);
                            gatt.discoverServices();
                        } else {
                            // A connection that arrives after a timeout has moved the state on is
                            // closed at once and the service stops.
                            gatt.close();
                            BleConnectService.this.stopSelf();
                        }
                    } else if (newStatus == 0) {
                        BleConnectService.this.addLog("");
                        // Clearing gatt after close stops sendNextPacket from writing on a closed
                        // object; stopSelf then leads to onDestroy.
                        BleConnectService.this.setState(BleConnectService.ConnState.DISC);
                        if (BleConnectService.this.notifyCharacteristic != null) {
                            gatt.setCharacteristicNotification(BleConnectService.this.notifyCharacteristic, false);
                        }

                        gatt.close();
                        BleConnectService.this.gatt = null;
                        BleConnectService.this.stopSelf();
                    }
                } catch (Exception e) {
                    BleConnectService.this.addLog(Log.getStackTraceString(e));
                }

            }

            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                // 0 is GATT_SUCCESS; on failure only a log is written and the INIT_GATT timer
                // retries discovery.
                if (status == 0) {
                    BluetoothGattService service = gatt.getService(SERVICE_UUID);
                    if (service != null) {
                        BleConnectService.this.addLog("サービス検索完了");
                        BleConnectService.this.notifyCharacteristic = service.getCharacteristic(TX_CHAR_UUID);
                        BleConnectService.this.writeCharacteristic = service.getCharacteristic(RX_CHAR_UUID);
                        if (BleConnectService.this.notifyCharacteristic != null && BleConnectService.this.writeCharacteristic != null) {
                            BleConnectService.this.prepareGatt();
                        } else {
                            BleConnectService.this.addLog("TX-RX Characteristics無し");
                            // Refreshing the cache before aborting lets the next connection
                            // discover services afresh.
                            BleConnectService.this.refreshGatt(gatt);
                            BleConnectService.this.abort();
                        }
                    } else {
                        BleConnectService.this.addLog("MIWAサービスなし");
                        BleConnectService.this.refreshGatt(gatt);
                        BleConnectService.this.abort();
                    }
                } else {
                    BleConnectService.this.addLog("discover失敗");
                }

            }

            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                // Every write completion updates lastWrite, which feeds the 80 ms gap checked
                // before a new send.
                BleConnectService.this.lastWrite = new Date();
                switch(BleConnectService.this.state) {
                    // In RX_END this completion belongs to the command-6 ack sent after
                    // reassembly, so the payload is handed on only once the ack has gone out.
                    case RX_END:
                        if (status == 0) {
                            BleConnectService.this.lastActivity = new Date();
                            BleConnectService.this.setState(BleConnectService.ConnState.IDLE);
                            if (BleConnectService.this.rxCommand == 3) {
                                // Needs at least 32 bytes, a 16-byte IV plus one cipher block, and
                                // a multiple of 16; e.g. 48 gives an IV and 32 bytes of cipher
                                // text.
                                if (BleConnectService.this.rxLength - 32 < 0 || BleConnectService.this.rxLength % 16 != 0) {
                                    BleConnectService.this.addLog("暗号文:受信データ異常");
                                    break;
                                }

                                // First 16 bytes are the IV, the rest is the cipher text
                                byte[] iv = new byte[16];
                                byte[] enc = new byte[BleConnectService.this.rxLength - 16];
                                System.arraycopy(BleConnectService.this.rxBuffer, 0, iv, 0, iv.length);
                                System.arraycopy(BleConnectService.this.rxBuffer, iv.length, enc, 0, enc.length);
                                BleConnectService.this.addLog(String.format("", ByteUtils.toHexRange(BleConnectService.this.rxBuffer, 0, BleConnectService.this.rxLength)));
                                // aesCrypt returns null on any cipher error, such as a wrong key
                                // producing bad padding.
                                byte[] dec = BleConnectService.this.aesCrypt(false, BleConnectService.this.sessionKey, iv, enc);
                                if (dec == null) {
                                    BleConnectService.this.addLog("暗号文:復号化失敗");
                                    break;
                                }

                                // Decrypted data is reported with command 2, the same type code
                                // plain sends use.
                                BleConnectService.this.onReceiveEnd((byte)2, dec, dec.length);
                            } else {
                                // Passes rxBuffer itself; only the first rxLength bytes belong to
                                // this message, and the next receive overwrites them.
                                BleConnectService.this.onReceiveEnd(BleConnectService.this.rxCommand, BleConnectService.this.rxBuffer, BleConnectService.this.rxLength);
                            }
                        } else {
                            BleConnectService.this.addLog("");
                        }
                        break;
                    default:
                        break;
                    case TX:
                        if (status != 0) {
                            BleConnectService.this.addLog("データ送信失敗：RETRY");
                            // A failed write steps txSeq back so the same frame is written again.
                            --BleConnectService.this.txSeq;
                        }

                        // All frames are out once the next frame's offset reaches the payload
                        // length; e.g. 41 bytes sends frames 0, 1 and 2, and txSeq 3 gives offset
                        // 54 >= 41, so the state becomes TX_END to wait for the ack.
                        if ((BleConnectService.this.txSeq - 1) * 19 + 16 >= BleConnectService.this.txBuffer.length) {
                            BleConnectService.this.txWriting = false;
                            BleConnectService.this.lastActivity = new Date();
                            BleConnectService.this.setState(BleConnectService.ConnState.TX_END);
                        } else {
                            BleConnectService.this.lastActivity = new Date();
                            BleConnectService.this.txWriting = false;
                            // With pacing off, each completion chains straight to the next frame;
                            // otherwise the timer sends it.
                            if (BleConnectService.this.txIntervalMs == 0) {
                                BleConnectService.this.sendNextPacket();
                            }
                        }
                }

            }

            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                BleConnectService.this.addLog("notify:" + ByteUtils.toHex(characteristic.getValue()));
                // Every notification value goes to handleNotification, whatever the state.
                BleConnectService.this.handleNotification(characteristic.getValue());
            }

            // Only acts in WAIT_UPDATE_CCCD: success moves to IDLE and calls onNotifyReady; a
            // failure refreshes the cache and rewrites the descriptor, up to ten times.
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                if (BleConnectService.this.state == BleConnectService.ConnState.WAIT_UPDATE_CCCD) {
                    if (status == 0) {
                        BleConnectService.this.setState(BleConnectService.ConnState.IDLE);
                        BleConnectService.this.onNotifyReady();
                    } else if (BleConnectService.this.retryCount++ < 10) {
                        BleConnectService.this.refreshGatt(gatt);
                        BleConnectService.this.writeCccd();
                    } else {
                        BleConnectService.this.addLog("update cccd retry over");
                        BleConnectService.this.abort();
                    }
                }

            }
        };
    }

    /**
     * Allocates fresh buffers for the session, then writes the CCCD; if the descriptor is missing
     * it refreshes and rediscovers, sharing retryCount with the timer's discovery retries.
     */
    private void prepareGatt() {
        // sendData later replaces txBuffer with each payload it sends.
        this.rxBuffer = new byte[282];
        this.txBuffer = new byte[256];
        this.cccdDescriptor = this.notifyCharacteristic.getDescriptor(CCCD_UUID);
        this.withResponse = false;
        if (this.cccdDescriptor != null) {
            this.retryCount = 0;
            this.lastActivity = new Date();
            this.writeCccd();
        } else if (this.retryCount++ < 10) {
            boolean res = this.refreshGatt(this.gatt);
            if (res) {
                this.gatt.discoverServices();
            } else {
                this.addLog("gatt refresh error");
                this.abort();
            }
        } else {
            this.addLog("discover retry over");
            this.abort();
        }

    }

    // Calls the hidden BluetoothGatt.refresh() to clear the cached service database
    private boolean refreshGatt(BluetoothGatt gatt) {
        try {
            // getMethod throws rather than returning null when refresh is absent, so that case
            // ends in the catch and returns false.
            Method localMethod = gatt.getClass().getMethod("refresh", new Class[0]);
            if (localMethod != null) {
                // The Boolean returned by the refresh call is unboxed and passed back to the
                // caller.
                boolean res = (Boolean)localMethod.invoke(gatt, new Object[0]);
                this.addLog("refresh GATT DB:" + res);
                return res;
            }
        } catch (Exception e) {
            Log.e(TAG, "An exception occured while refreshing device");
        }

        return false;
    }

    /**
     * Needs gatt, notifyCharacteristic and cccdDescriptor set; enables notification locally, then
     * writes the descriptor, whose result arrives in onDescriptorWrite within the 2 s
     * WAIT_UPDATE_CCCD window.
     */
    public void writeCccd() {
        this.addLog("updateCccd");
        this.gatt.setCharacteristicNotification(this.notifyCharacteristic, true);
        this.setState(BleConnectService.ConnState.WAIT_UPDATE_CCCD);
        this.cccdDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        this.gatt.writeDescriptor(this.cccdDescriptor);
    }

    /**
     * Only logs and stores a change; callers reset lastActivity themselves when a new timeout
     * window should start.
     */
    public void setState(ConnState state) {
        if (this.state != state) {
            this.addLog("STATUS:" + this.state + "" + state);
            this.state = state;
        }

    }

    // Frame 0 carries a 4 byte header (seq, command, 2 byte length); later frames carry 1 byte seq and up to 19 bytes
    public void handleNotification(byte[] data) {
        if (!this.validateFrame(data)) {
            this.abort();
        } else {
            // validateFrame has rejected negative values, so seq is 0 to 127 here.
            int seq = data[0];
            int frameBodyOffset = 1;
            int frameBodyLength = 0;
            if (seq == 0) {
                byte command = data[1];
                // In frame 0 the 2-byte field is the length of the whole payload, not of this
                // frame.
                int packetLength = ByteUtils.toInt(data, 2, 2);
                frameBodyOffset = 4;
                frameBodyLength = 0;
                // A command-0 frame holds its whole payload and is delivered at once, in any state
                // and without an ack.
                if (command == 0) {
                    byte[] commandData = new byte[packetLength];
                    System.arraycopy(data, 4, commandData, 0, commandData.length);
                    this.onReceiveEnd((byte)0, commandData, commandData.length);
                    return;
                }

                // The header is taken only when idle or receiving, so a frame 0 arriving
                // mid-transmit leaves rxCommand and rxLength unchanged.
                if (this.state == BleConnectService.ConnState.IDLE || this.state == BleConnectService.ConnState.RX) {
                    this.rxCommand = command;
                    this.rxLength = packetLength;
                }
            } else {
                // Offset in rxBuffer where this frame's body belongs; frame 1 goes to 16, frame 2
                // to 35.
                frameBodyLength = (seq - 1) * 19 + 16;
            }

            int len;
            switch(this.state) {
                // Data from the peer while this side is sending drops the state to IDLE and
                // answers with command 21.
                case TX_END:
                    this.addLog("DATA on TX_END");
                    this.setState(BleConnectService.ConnState.IDLE);
                    this.writeCommand((short)21, new byte[0]);
                    break;
                case RX:
                    len = data.length - frameBodyOffset;
                    // The body is copied before the sequence check, so a repeated frame rewrites
                    // the same bytes at the same offset.
                    System.arraycopy(data, frameBodyOffset, this.rxBuffer, frameBodyLength, len);
                    if (seq <= this.rxSeq) {
                        Log.d(TAG, "same seq RX");
                    } else if (this.rxSeq + 1 < seq) {
                        this.addLog("RX seq error");
                        this.lastActivity = new Date();
                        this.writeCommand((short)21, new byte[0]);
                    } else if (this.rxLength <= frameBodyLength + len) {
                        this.rxSeq = seq;
                        this.lastActivity = new Date();
                        this.setState(BleConnectService.ConnState.RX_END);
                        this.writeCommand((short)6, (byte[])null);
                    } else {
                        this.lastActivity = new Date();
                        this.rxSeq = seq;
                    }
                    break;
                case WAIT_TX:
                    this.addLog("DATA on WAIT_TX");
                    this.setState(BleConnectService.ConnState.IDLE);
                    this.writeCommand((short)21, new byte[0]);
                    break;
                case TX:
                    this.addLog("DATA on TX");
                    this.setState(BleConnectService.ConnState.IDLE);
                    this.writeCommand((short)21, new byte[0]);
                case RX_END:
                default:
                    break;
                case IDLE:
                    // In IDLE only frame 0 may start a message; a payload of 16 bytes or less
                    // completes at once, a longer one enters RX with rxSeq and retryCount reset.
                    len = data.length - frameBodyOffset;
                    System.arraycopy(data, frameBodyOffset, this.rxBuffer, frameBodyLength, len);
                    if (seq != 0) {
                        this.addLog("invalid sequence");
                        this.writeCommand((short)21, new byte[0]);
                    } else if (this.rxLength <= len) {
                        this.lastActivity = new Date();
                        this.setState(BleConnectService.ConnState.RX_END);
                        this.writeCommand((short)6, (byte[])null);
                    } else {
                        this.rxSeq = 0;
                        this.retryCount = 0;
                        this.lastActivity = new Date();
                        this.setState(BleConnectService.ConnState.RX);
                    }
            }

        }
    }

    /**
     * Rejects null or empty frames, negative sequence numbers, a frame 0 shorter than its 4-byte
     * header and any frame without a data byte; every false return makes handleNotification abort.
     */
    private boolean validateFrame(byte[] data) {
        if (data != null && data.length >= 1) {
            int seq = data[0];
            if (seq < 0) {
                this.addLog("invalid frame");
                return false;
            } else if (seq == 0 && data.length < 4) {
                this.addLog("invalid frame");
                return false;
            } else if (data.length < 2) {
                this.addLog("invalid frame");
                return false;
            } else {
                if (seq == 0) {
                    byte command = data[1];
                    int packetLength = ByteUtils.toInt(data, 2, 2);
                    // 282 is the size of rxBuffer; oversized requests are also answered with
                    // command 21 and body 5.
                    if (282 < packetLength) {
                        this.addLog("data too large");
                        this.writeCommand((short)21, new byte[]{5});
                        return false;
                    }

                    // An encrypted payload needs at least a 16-byte IV and one 16-byte block.
                    if (command == 3 && packetLength < 32) {
                        this.addLog("enc data too short");
                        this.writeCommand((short)21, new byte[]{5});
                        return false;
                    }

                    if (packetLength == 0) {
                        this.addLog("data too short");
                        this.writeCommand((short)21, new byte[]{5});
                        return false;
                    }

                    // A command-0 frame must carry its whole payload, because it is delivered
                    // without reassembly.
                    if (command == 0 && data.length - 4 < packetLength) {
                        this.addLog("frame length error");
                        return false;
                    }

                    if (command != 0 && 282 < data.length - 4) {
                        this.addLog("recv buffer over");
                        this.writeCommand((short)21, new byte[]{5});
                        return false;
                    }
                } else if (282 < (seq - 1) * 19 + 16 + (data.length - 1)) {
                    this.addLog("recv buffer over");
                    this.writeCommand((short)21, new byte[]{5});
                    return false;
                }

                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Reads a 2-byte command from the start of data; 5 counts a cancel and aborts in any state,
     * and the rest applies only in TX and TX_END.
     */
    protected void handleResponse(byte[] data, int dataLength) {
        short command = (short)ByteUtils.toInt(data, 0, 2);
        if (command == 5) {
            this.addLog("");
            this.sessionStats.setCancelCount(this.sessionStats.getCancelCount() + 1);
            this.abort();
        } else {
            byte seq;
            switch(this.state) {
                case TX:
                    command = (short)ByteUtils.toInt(data, 0, 2);
                    if (command != 21) {
                        break;
                    }

                    this.sessionStats.setNakCount(this.sessionStats.getNakCount() + 1);
                    this.addLog("");
                    // A reject is acted on only when its third byte is 2; any other value aborts.
                    if (data[2] != 2) {
                        this.abort();
                        break;
                    }

                    seq = data[3];
                    // The requested frame is checked against packetCount(); a larger value is
                    // answered with command 21 and the session aborts.
                    if (this.packetCount() < seq) {
                        this.writeCommand((short)21, new byte[]{5});
                        this.abort();
                        break;
                    }

                    // During TX only the resume point moves; frames already chained continue from
                    // the new txSeq.
                    this.txSeq = data[3];
                    this.addLog("sendSequence->:" + this.txSeq);
                    break;
                case TX_END:
                    short respCommand = (short)ByteUtils.toInt(data, 0, 2);
                    switch(respCommand) {
                        case 6:
                            // Ack 6 in TX_END ends the transfer and calls onTransferDone.
                            this.lastActivity = new Date();
                            this.setState(BleConnectService.ConnState.IDLE);
                            this.onTransferDone();
                            return;
                        case 21:
                            this.sessionStats.setNakCount(this.sessionStats.getNakCount() + 1);
                            this.addLog("");
                            if (data[2] != 2) {
                                this.abort();
                                break;
                            }

                            seq = data[3];
                            if (this.packetCount() < seq) {
                                this.writeCommand((short)21, new byte[]{5});
                                this.abort();
                                break;
                            }

                            // A reject in TX_END resumes sending from the frame the peer named
                            // instead of frame 0.
                            this.txSeq = data[3];
                            this.addLog("sendSequence->:" + this.txSeq);
                            this.lastActivity = new Date();
                            this.setState(BleConnectService.ConnState.TX);
                            this.sendNextPacket();
                    }
            }
        }

    }

    /**
     * Builds a control message shaped like a frame 0: two zero bytes, a big-endian length of body
     * + 2, the 2-byte command, then the body; e.g. command 21 with body {5} is 00 00 00 03 00 15
     * 05.
     */
    public void writeCommand(short command, byte[] data) {
        int dataLength = 0;
        if (data != null) {
            dataLength = data.length;
        }

        ByteBuffer buffer = ByteBuffer.allocate(dataLength + 6);
        buffer.put((byte)0);
        buffer.put((byte)0);
        buffer.putShort((short)(dataLength + 2));
        buffer.putShort(command);
        if (data != null) {
            buffer.put(data);
        }

        this.writeCharacteristic.setValue(buffer.array());
        if (this.withResponse) {
            this.addLog("writeRes(CMD):" + ByteUtils.toHex(buffer.array()));
            // Write types 2 and 1 are WRITE_TYPE_DEFAULT and WRITE_TYPE_NO_RESPONSE.
            this.writeCharacteristic.setWriteType(2);
        } else {
            this.addLog("write(CMD):" + ByteUtils.toHex(buffer.array()));
            this.writeCharacteristic.setWriteType(1);
        }

        // Its completion comes back through onCharacteristicWrite like a data frame's.
        this.gatt.writeCharacteristic(this.writeCharacteristic);
    }

    /**
     * Works only in IDLE and otherwise returns without sending; command 1 goes as type 1, command
     * 3 as encrypted type 3 and any other value as plain type 2.
     */
    public void sendData(byte[] data, byte command, int timeoutMs) {
        this.addLog(String.format("", ByteUtils.toHex(data)));
        if (this.state != BleConnectService.ConnState.IDLE) {
            ;
        } else {
            if (command == 1) {
                this.txType = 1;
                this.txBuffer = data;
                // A command-1 send belongs to key setup, so the current key stops counting as
                // ready.
                this.keyReady = false;
            } else if (command == 3) {
                // Encrypted sends need a session key; without one the session aborts.
                if (!this.keyReady) {
                    this.addLog("");
                    this.abort();
                    return;
                }

                // Encrypted payload is sent as random IV followed by the cipher text
                this.txType = 3;
                byte[] iv = new byte[16];
                this.random.nextBytes(iv);
                // PKCS5 padding always adds 1 to 16 bytes; e.g. 20 bytes of data become 32 bytes
                // of cipher text, 48 bytes with the IV.
                byte[] enc = this.aesCrypt(true, this.sessionKey, iv, data);
                byte[] sendData = new byte[iv.length + enc.length];
                System.arraycopy(iv, 0, sendData, 0, iv.length);
                System.arraycopy(enc, 0, sendData, iv.length, enc.length);
                this.txBuffer = sendData;
            } else {
                this.txType = 2;
                this.txBuffer = data;
            }

            this.retryCount = 0;
            this.txSeq = 0;
            this.txTimeout = timeoutMs;
            Date now = new Date();
            // Starts at once if more than 80 ms have passed since the last write completion;
            // otherwise the state becomes WAIT_TX and the timer starts it after the gap.
            if (80L < now.getTime() - this.lastWrite.getTime()) {
                this.lastActivity = now;
                this.setState(BleConnectService.ConnState.TX);
                this.sendNextPacket();
            } else {
                this.lastActivity = now;
                this.setState(BleConnectService.ConnState.WAIT_TX);
            }

        }
    }

    private int packetCount() {
        // Integer division of the bytes after frame 0 by 19, or 0 when frame 0 holds the whole
        // payload; e.g. 54 bytes gives 38 / 19 = 2.
        return this.txBuffer.length <= 16 ? 0 : (this.txBuffer.length - 16) / 19;
    }

    /**
     * Writes frame txSeq and advances txSeq; every frame is at most 20 bytes.
     */
    private void sendNextPacket() {
        if (this.gatt == null) {
            ;
        } else {
            try {
                byte[] data = this.txBuffer;
                int i = this.txSeq++;
                byte[] sendData;
                if (i == 0) {
                    int dataSize = data.length;
                    // Frame 0 holds a 4-byte header of sequence 0, txType and the full payload
                    // length, then up to 16 payload bytes.
                    if (16 < dataSize) {
                        dataSize = 16;
                    }

                    sendData = new byte[dataSize + 4];
                    sendData[0] = 0;
                    sendData[1] = this.txType;
                    ByteUtils.putInt(sendData, 2, data.length, 2);
                    System.arraycopy(data, 0, sendData, 4, dataSize);
                    this.addLog("write:0:" + ByteUtils.toHex(sendData));
                    this.txWriting = true;
                    this.writeCharacteristic.setValue(sendData);
                    this.writeCharacteristic.setWriteType(1);
                    this.gatt.writeCharacteristic(this.writeCharacteristic);
                } else {
                    // Frame i carries payload bytes from (i - 1) * 19 + 16 onwards, up to 19 of
                    // them; e.g. frame 2 of a 41-byte payload carries bytes 35 to 40 in a 7-byte
                    // frame.
                    int sendOffset = (i - 1) * 19 + 16;
                    int sendSize = data.length - sendOffset;
                    if (19 < sendSize) {
                        sendSize = 19;
                    }

                    sendData = new byte[sendSize + 1];
                    sendData[0] = (byte)i;
                    System.arraycopy(data, sendOffset, sendData, 1, sendSize);
                    this.addLog("write:" + i + ":" + ByteUtils.toHex(sendData));
                    this.txWriting = true;
                    this.writeCharacteristic.setValue(sendData);
                    this.writeCharacteristic.setWriteType(1);
                    this.gatt.writeCharacteristic(this.writeCharacteristic);
                }
            } catch (Exception e) {
                this.addLog(Log.getStackTraceString(e));
            }

        }
    }

    /**
     * Sends a 41-byte key request, byte 1 followed by the 40-byte public key, as command 1 with a
     * 200 ms ack timeout, which takes frames 0, 1 and 2.
     */
    public boolean startKeyExchange() {
        byte[] pubKey = new byte[40];
        this.ecdhKey = new byte[20];
        this.keyReady = false;
        if (!this.ecc.makeKey(pubKey, this.ecdhKey)) {
            this.addLog("make key NG");
            return false;
        } else {
            ByteBuffer buf = ByteBuffer.allocate(pubKey.length + 1);
            buf.put((byte)1);
            buf.put(pubKey);
            this.addLog("送信:鍵交換要求");
            this.sendData(buf.array(), (byte)1, 200);
            return true;
        }
    }

    /**
     * Expects at least 41 bytes, one leading byte that is skipped unchecked and then the peer's
     * 40-byte public key, read into state.
     */
    public boolean onKeyExchangeResponse(byte[] data, int dataLength) {
        this.addLog("");
        if (41 > dataLength) {
            this.addLog("invalid format");
            return false;
        } else {
            byte[] state = new byte[40];
            byte[] secret = new byte[20];
            ByteBuffer buf = ByteBuffer.wrap(data, 0, state.length + 1);
            buf.get();
            buf.get(state);
            // Combines that key with the stored private key into a 20-byte shared secret; false
            // leaves keyReady cleared.
            if (this.ecc.sharedSecret(state, this.ecdhKey, secret)) {
                this.addLog("ecdh secret ok");
                // The first 16 bytes of the shared secret become the AES session key
                this.sessionKey = new byte[16];
                System.arraycopy(secret, 0, this.sessionKey, 0, this.sessionKey.length);
                this.keyReady = true;
                return true;
            } else {
                this.addLog("ecdh failed!");
                this.keyReady = false;
                return false;
            }
        }
    }

    /**
     * Fills keyRecord with the peer address, session key and time without saving it, then sends
     * byte 3 and the time in seconds as 4 big-endian bytes; e.g. 0x01020304 s gives 03 01 02 03
     * 04.
     */
    public void sendKeySetNotice(Date now) {
        String address = this.getDeviceAddress();
        this.keyRecord = new KeyRecord();
        this.keyRecord.setAddress(address);
        this.keyRecord.setKey(this.sessionKey);
        this.keyRecord.setDate(now);
        ByteBuffer buf = ByteBuffer.allocate(5);
        buf.put((byte)3);
        long unixTime = this.keyRecord.getDate().getTime() / 1000L;
        // Only the low 32 bits of the seconds value are sent.
        byte[] serialNo = new byte[]{(byte)((int)(unixTime >> 24)), (byte)((int)(unixTime >> 16)), (byte)((int)(unixTime >> 8)), (byte)((int)unixTime)};
        buf.put(serialNo);
        this.addLog("送信:鍵セーブ通知");
        this.sendData(buf.array(), (byte)1, 200);
    }

    /**
     * Sends byte 4 and the seconds of now as 4 big-endian bytes, as command 1 with a 200 ms ack
     * timeout.
     */
    public void sendKeyLoadRequest(Date now) {
        ByteBuffer buf = ByteBuffer.allocate(5);
        buf.put((byte)4);
        long unixTime = now.getTime() / 1000L;
        byte[] serialNo = new byte[]{(byte)((int)(unixTime >> 24)), (byte)((int)(unixTime >> 16)), (byte)((int)(unixTime >> 8)), (byte)((int)unixTime)};
        buf.put(serialNo);
        this.addLog("送信:鍵ロード要求");
        this.sendData(buf.array(), (byte)1, 200);
    }

    // The stored key is accepted only if both the serial number and the byte sum match
    public boolean verifyKeyLoadResponse(byte[] data, int dataLength) {
        // Expects at least 10 bytes: data[1] is a status where 0 means found, data[2..5] a serial
        // number and data[6..9] a sum; keyRecord must already be set.
        if (9 > dataLength) {
            this.addLog("invalid format");
            return false;
        } else {
            this.addLog("受信:鍵ロード応答:" + data[1]);
            if (data[1] != 0) {
                return false;
            } else {
                long strSerial = this.keyRecord.getDate().getTime() / 1000L;
                long recvSerial = ByteUtils.toInt32(data, 2);
                this.addLog(String.format(Locale.US, "s/n store:%d-recv:%d", strSerial, recvSerial));
                boolean res = recvSerial == strSerial;
                int strSum = 0;
                byte[] key = this.keyRecord.getKey();

                for(byte keyByte : key) {
                    // Each key byte is added as unsigned; e.g. 16 bytes of 0xFF sum to 4080.
                    strSum += ByteUtils.toUnsigned(keyByte);
                }

                int recvSum = ByteUtils.toInt32(data, 6);
                this.addLog(String.format(Locale.US, "sum store:%d-recv:%d", strSum, recvSum));
                res = res && strSum == recvSum;
                if (res) {
                    this.keyReady = true;
                    // On a match the stored key becomes the session key and encrypted sends are
                    // allowed.
                    this.sessionKey = this.keyRecord.getKey();
                    return true;
                } else {
                    this.addLog("");
                    return false;
                }
            }
        }
    }

    /**
     * Updates the row when one exists for the address, otherwise inserts one; the helper is closed
     * in finally even if the database call throws.
     */
    protected void saveRecord(KeyRecord record) {
        DbHelper dbh = new DbHelper(this);

        try {
            SQLiteDatabase db = dbh.getWritableDatabase();
            KeyRecord ow = KeyRecord.find(db, record.getAddress());
            if (ow != null) {
                record.update(db);
            } else {
                record.insert(db);
            }

            this.addLog("SAVE:" + record.getAddress());
        } finally {
            dbh.close();
        }

    }

    /**
     * Returns whatever KeyRecord.find yields for the address; the helper is closed before
     * returning.
     */
    protected KeyRecord loadRecord(String address) {
        DbHelper dbh = new DbHelper(this);

        KeyRecord record;
        try {
            KeyRecord ow = KeyRecord.find(dbh.getReadableDatabase(), address);
            record = ow;
        } finally {
            dbh.close();
        }

        return record;
    }

    @SuppressLint("TrulyRandom")
    public byte[] aesCrypt(boolean shouldEncrypt, byte[] key, byte[] iv, byte[] data) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            IvParameterSpec spec = new IvParameterSpec(iv);
            if (shouldEncrypt) {
                this.cipher.init(1, keySpec, spec);
                return this.cipher.doFinal(data);
            } else {
                this.cipher.init(2, keySpec, spec);
                return this.cipher.doFinal(data);
            }
        } catch (Exception e) {
            this.addLog(Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * Entries are only appended, so the list grows for the life of the service.
     */
    protected void addLog(String message) {
        LogEntry entry = new LogEntry(new Date(), message);
        this.logEntries.add(entry);
    }

    /**
     * Returns null while no GATT connection is held.
     */
    protected String getDeviceAddress() {
        return this.gatt != null && this.gatt.getDevice() != null ? this.gatt.getDevice().getAddress() : null;
    }

    /**
     * While a link is up or being set up it disconnects, and the service ends through the
     * disconnect callback or the 4 s WAIT_STOP limit; in DISC or SCAN it stops at once.
     */
    public void abort() {
        if (this.state != BleConnectService.ConnState.DISC && this.state != BleConnectService.ConnState.SCAN) {
            this.disconnect();
        } else {
            this.stopSelf();
        }

    }

    /**
     * Sends notify type 1 with the radio RSSI of the matching advertisement.
     */
    private void broadcastResult(int RSSI) {
        Intent intent = new Intent("com.zallania.miwasppservice.action_mnt_notify");
        intent.putExtra("ext_notify_type", 1);
        intent.putExtra("", RSSI);
        this.sendBroadcast(intent);
    }

    /**
     * Sends a type code and result on the same action as broadcastResult; the connect path uses
     * type 2 with result 0.
     */
    protected void broadcastMnt(int type, int result) {
        this.addLog(String.format(Locale.US, "sendMentBroadcast type=%d res=%02x", type, result));
        Intent intent = new Intent("com.zallania.miwasppservice.action_mnt_notify");
        intent.putExtra("ext_notify_type", type);
        intent.putExtra("ext_result", result);
        this.sendBroadcast(intent);
    }

    /**
     * Same extras as broadcastMnt, sent on a separate action.
     */
    protected void broadcastNotify(int type, int result) {
        this.addLog(String.format(Locale.US, "sendBroadcast type=%d res=%02x", type, result));
        Intent intent = new Intent("com.zallania.miwasppservice.action_notify");
        intent.putExtra("ext_notify_type", type);
        intent.putExtra("ext_result", result);
        this.sendBroadcast(intent);
    }

    /**
     * Synchronized so overlapping scan callbacks are handled one at a time; the raw record is
     * logged before the state check.
     */
    public synchronized void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (scanRecord != null) {
            this.addLog("" + ByteUtils.toHex(scanRecord));
            if (this.state == BleConnectService.ConnState.SCAN) {
                ScanResult2 scanResult = this.parseAdvertisement(scanRecord, rssi);
                if (scanResult == null) {
                    return;
                }

                // Ignore the same device again within 10 seconds
                Date now = new Date();
                // Skips a result whose id equals lastScanId when lastScanTime is under 10 s old.
                if (now.getTime() - this.lastScanTime.getTime() < 10000L && this.lastScanId == scanResult.id) {
                    return;
                }

                scanResult.address = device.getAddress();
                boolean match = false;
                if (this.deviceFilter != null) {
                    for(String target : this.deviceFilter) {
                        // A filtered address is skipped and the scan goes on.
                        if (scanResult.address.equals(target)) {
                            this.addLog("filter cancel");
                            match = true;
                            break;
                        }
                    }
                }

                if (match) {
                    return;
                }

                this.lastActivity = new Date();
                // The state changes before stopLeScan, so any callback still in flight is ignored;
                // connectGatt with autoConnect false makes a direct attempt, bounded by the 7 s
                // WAIT_CONNECT limit.
                this.setState(BleConnectService.ConnState.WAIT_CONNECT);
                this.bluetoothAdapter.stopLeScan(this);
                this.foundDevice = scanResult;
                this.sessionStats.setConnectDate(new Date());
                device.connectGatt(this, false, this.createGattCallback());
            }
        }

    }

    /**
     * Normal path: DISC, SCAN, WAIT_CONNECT, INIT_GATT, WAIT_UPDATE_CCCD, then IDLE; sending goes
     * IDLE, WAIT_TX or TX, TX_END, IDLE; receiving goes IDLE, RX, RX_END, IDLE; shutdown goes
     * WAIT_DISC, WAIT_STOP, DISC.
     */
    enum ConnState {
        DISC,
        SCAN,
        WAIT_CONNECT,
        INIT_GATT,
        WAIT_UPDATE_CCCD,
        IDLE,
        TX,
        RX,
        RX_END,
        TX_END,
        WAIT_TX,
        WAIT_STOP,
        WAIT_DISC;

        ConnState() {
        }
    }

    /**
     * Filled by parseAdvertisement from the manufacturer block; onLeScan adds address from the
     * BluetoothDevice, and rssi holds the advertised byte, not the radio reading.
     */
    public static class ScanResult2 {
        public String address;
        public int rssi;
        public long id;
        public byte flags;

        public ScanResult2() {
        }
    }
}
