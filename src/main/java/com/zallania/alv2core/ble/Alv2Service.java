/*
 * Runs a foreground Android service that scans for BLE lock advertisements and connects to one
 * that passes the filters. It then runs one of three exchanges, chosen by the start intent:
 * authenticating with a stored key, receiving a new key from the device, or setting an RSSI
 * threshold on it. onStartCommand stores the chosen BleCallback in currentHandler along with
 * thresholds and starts the scan. parseAdvertisement filters devices, and the base-class hooks
 * onNotifyReady, onReceiveEnd and onTransferDone pass each protocol step to that handler. Handlers
 * write their outcome into the shared resultCode, and onStopped turns it into a broadcast whose
 * shape depends on which handler ran.
 */
package com.zallania.alv2core.ble;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import com.zallania.alv2core.data.AuditDatabase;
import com.zallania.alv2core.data.AuditRecord;
import com.zallania.alv2core.data.DbHelper;
import com.zallania.alv2core.data.KeyStore2;
import com.zallania.alv2core.data.RoomKey;
import com.zallania.alv2core.data.StatusRecord;
import com.zallania.res.R;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Alv2Service extends BleConnectService
{
    private static final int NOTIFY_ID = 1000;
    /**
     * Scan timeout in milliseconds, used by every action when the intent has no ext_scan_timeout
     * extra.
     */
    private static final int SCAN_TIME_OUT = 10000;

    /**
     * Single shared formatter with a two-digit year; it is only used to render dates in log lines.
     */
    private static @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("yy/MM/dd HH:mm");

    private KeyStore2 keyStore;
    /**
     * Base RSSI threshold. An advertisement passes only when this value plus the advertised offset
     * does not exceed the received RSSI.
     */
    private int rssiThreshold;
    /**
     * Auth-mode threshold used instead of rssiThreshold for advertisements whose raw type field is
     * 0. It defaults to rssiThreshold when the intent omits it.
     */
    private int commonRssiThreshold;
    /**
     * Room the recv flow expects; both the advertisement filter and isKeyMatch compare against it.
     */
    private long recvRoomId;
    /**
     * Single byte sent to the device by the set-RSSI flow once key exchange succeeds.
     */
    private byte rssiSetting;
    /**
     * In auth mode this allows loading a cached record for the connected MAC and saving one after
     * a first successful authentication.
     */
    private boolean useKeyCache;
    /**
     * Outcome reported by onStopped. It starts at 254, and onStopped treats a value still at 254
     * as unset, replacing it with 249 or 250 depending on the flow.
     */
    private int resultCode;

    /**
     * Key loaded in auth mode. sendKeyData, sendAttData and the auth branch of parseAdvertisement
     * read it, so it must be non-null before an auth scan runs.
     */
    private KeyEntry keyEntry;
    /**
     * Filled in recv mode, keyPart1 by the key-info command and keyPart2 by the key-attribute
     * command; verification needs both.
     */
    private byte[] keyPart1;
    private byte[] keyPart2;
    /**
     * Row id returned by saveKeyAndGetId and reported by onStopped in recv mode.
     */
    private long roomKeyId;
    /**
     * Handler for the running flow. Identity comparisons against the three handler fields select
     * the advertisement filter and the result broadcast.
     */
    private BleCallback currentHandler;

    @Override
    public void onCreate()
    {
        super.onCreate();

        keyStore = KeyStore2.getInstance(this);
        // 254 is the starting code that onStopped later detects as never overwritten.
        resultCode = 254;
    }

    @Override
    public int onStartCommand( Intent intent, int flags, int startId )
    {
        // With a null intent, for example on a system restart, the service ends at once, and
        // START_NOT_STICKY keeps it from being restarted again.
        if ( intent == null )
        {
            abort();
            return START_NOT_STICKY;
        }

        String serial = intent.getStringExtra("ext_serial");

        if ( !com.zallania.alv2core.ble.BleSerialValidator.isValid(serial) )
        {
            abort();
            return START_NOT_STICKY;
        }

        // A stop request only acts while no teardown is underway. If the state is already
        // WAIT_DISC or WAIT_STOP, the existing result code is kept rather than replaced by 252.
        if ( "action_scan_stop".equals(intent.getAction()) )
        {
            if ( state != ConnState.WAIT_DISC && state != ConnState.WAIT_STOP )
            {
                stopScan();
                resultCode = 252;
                abort();
            }

            return START_NOT_STICKY;
        }

        // The timeout stays at 1000 ms if none of the action branches below runs.
        startForegroundNotification();
        int timeout = 1000;

        if ( "action_auth".equals(intent.getAction()) )
        {
            // Each action is configured only while the state is DISC. During a running session the
            // intent changes nothing, and the final DISC check also keeps a second scan from
            // starting.
            if ( state == ConnState.DISC )
            {
                long keyId = intent.getLongExtra("ext_key_id", -1);

                // A missing extra gives id -1. When no row is found the service ends with result
                // 251 before any scan.
                keyEntry = (KeyEntry)loadKeyRecord(keyId);

                if ( keyEntry == null )
                {
                    addLog("鍵データがありません");
                    resultCode = 251;
                    abort();
                    return START_NOT_STICKY;
                }

                currentHandler = authHandler;
                rssiThreshold = intent.getIntExtra("ext_rssi_th", -100);
                commonRssiThreshold =
                        intent.getIntExtra("ext_common_rssi_th", rssiThreshold);
                timeout = intent.getIntExtra("ext_scan_timeout", SCAN_TIME_OUT);
                useKeyCache = intent.getBooleanExtra("ext_key_cache", true);
                deviceFilter = intent.getStringArrayExtra("ext_filter_mac");
                // Auth mode uses txIntervalMs 0 and recv mode uses 60; the base class reads this
                // value.
                txIntervalMs = 0;

                addLog(String.format(Locale.US, "scan_auth room=%d", keyEntry.getRoomId()));
            }
        }
        else
            if ( "action_recv".equals(intent.getAction()) )
            {
                if ( state == ConnState.DISC )
                {
                    currentHandler = recvHandler;
                    rssiThreshold = intent.getIntExtra("ext_rssi_th", -100);
                    timeout = intent.getIntExtra("ext_scan_timeout", SCAN_TIME_OUT);

                    // Defaults to -1 when the extra is absent, in which case no advertisement room
                    // id is expected to match.
                    recvRoomId = intent.getLongExtra("ext_recv_room", -1);
                    txIntervalMs = 60;

                    addLog(String.format(Locale.US, "scan_recv room=%d", recvRoomId));
                }
            }
            else
                if ( "action_set_rssi".equals(intent.getAction()) )
                {
                    if ( state == ConnState.DISC )
                    {
                        currentHandler = setRssiHandler;
                        rssiThreshold = intent.getIntExtra("ext_rssi_th", -100);
                        commonRssiThreshold =
                                intent.getIntExtra("ext_common_rssi_th", rssiThreshold);
                        timeout = intent.getIntExtra("ext_scan_timeout", SCAN_TIME_OUT);
                        rssiSetting = intent.getByteExtra("ext_set_rssi", (byte)0);
                    }
                }

        // Checks run in order: Bluetooth not ready gives 253, missing location permission gives
        // 248, and a failed scan start aborts with whatever resultCode already holds.
        if ( state == ConnState.DISC )
        {
            if ( !isBluetoothReady() )
            {
                resultCode = 253;
                abort();
            }
            else
                if ( !hasLocationPermission() )
                {
                    resultCode = 248;
                    abort();
                }
                else
                    if ( !startScan(timeout) )
                    {
                        addLog("スキャンの開始に失敗しました");
                        abort();
                    }
        }

        return START_NOT_STICKY;
    }

    @SuppressWarnings("deprecation")
    private void startForegroundNotification()
    {
        // Tapping the notification sends this service the stop action, which re-enters
        // onStartCommand. FLAG_ONE_SHOT lets the pending intent fire only once.
        Intent intent0 = new Intent(this, Alv2Service.class);
        intent0.setAction("action_scan_stop");

        PendingIntent pintent0 = PendingIntent.getService(
                this, 100, intent0, PendingIntent.FLAG_ONE_SHOT);

        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(android.R.drawable.ic_menu_search);
        builder.setContentTitle(notificationTitle());
        builder.setContentText(notificationText());
        builder.setContentIntent(pintent0);

        // From Android O a notification must name a channel. The channel is created with low
        // importance under the id "default" before the builder refers to it.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
        {
            NotificationChannel channel = new NotificationChannel(
                    "default", notificationTitle(), NotificationManager.IMPORTANCE_LOW);
            NotificationManager nm = (NotificationManager)
                    getSystemService(NOTIFICATION_SERVICE);
            nm.createNotificationChannel(channel);
            builder.setChannelId("default");
        }

        startForeground(NOTIFY_ID, builder.build());
    }

    /** override可能 */
    protected String notificationTitle()
    {
        return getString(R.string.ble_notify_title);
    }

    /** override可能 */
    protected String notificationText()
    {
        return getString(R.string.ble_notify_message);
    }

    @Override
    protected void onReceiveEnd( byte command, byte[] data, int length )
    {
        addLog(String.format("受信:%02x:%s", command, ByteUtils.toHexRange(data, 0, length)));

        // The command byte picks the parser. 0 goes to handleResponse, 1 to routeResponse (keyed
        // by the first payload byte), and 2 to dispatchCommand (keyed by a leading 16-bit code).
        // Other values are dropped without logging beyond the line above.
        switch ( command )
        {
        case 0:
            handleResponse(data, length);
            break;
        case 1:
            routeResponse(data, length);
            break;
        case 2:
            dispatchCommand(data, length);
            break;
        default: // どれでもない
            break;
        }
    }

    @Override
    protected void onNotifyReady()
    {
        // currentHandler is set only in the action branches of onStartCommand, so a connection
        // must come from a scan those branches configured.
        currentHandler.onConnected(); // 通信開始
    }

    @Override
    protected void onStopped()
    {
        // In recv mode, a code still at 254 with no device found becomes 249. If a device was
        // found, 254 is sent as it stands, along with roomKeyId.
        if ( currentHandler == recvHandler )
        {
            if ( resultCode == 254 && foundDevice == null )
                resultCode = 249;

            sendKeyIdBroadcast(resultCode, roomKeyId);
        }
        else
            if ( currentHandler == setRssiHandler )
            {
                // Set-RSSI reports through broadcastNotify with type 102. Only finishSetRssi sets
                // 0; any code left at 254 becomes 249.
                if ( resultCode == 254 )
                    resultCode = 249;

                broadcastNotify(102, resultCode);
            }
            else
                if ( foundDevice != null )
                {
                    // In auth mode with a device found, the broadcast carries its address plus its
                    // id and rssi fields as unlock room and room type.
                    sendNotifyBroadcast(foundDevice.address, 100,
                                        resultCode, foundDevice.id, foundDevice.rssi);
                }
                else
                {
                    if ( resultCode == 254 )
                    {
                        // scanAttempts is 0 if no advertisement reached the room-key check and 1
                        // if the last one did and failed to match, giving 249 or 250. After a
                        // match it is 2 and 254 is sent unchanged.
                        if ( scanAttempts == 0 )
                            resultCode = 249;
                        else
                            if ( scanAttempts == 1 )
                                resultCode = 250;
                    }

                    sendNotifyBroadcast("", 100, resultCode, 0, 0);
                }
    }

    @Override
    protected void onTransferDone()
    {
        currentHandler.onTxEnd();
    }

    protected void routeResponse( byte[] data, int length )
    {
        // Only first bytes 2 and 5 are routed; any other response is ignored.
        switch ( data[0] )
        {
        case 2: // 鍵交換
            currentHandler.onKeyExchangeResponse(data, length);
            break;
        case 5:
            currentHandler.onKeyLoadResponse(data, length);
            break;
        }
    }

    /**
     * DBから鍵を取得
     */
    public RoomKey loadKeyRecord( long keyId )
    {
        // The helper is closed in finally even when findById throws, so the returned key must not
        // rely on the open database.
        DbHelper dbHelper = new DbHelper(this);

        try
        {
            return KeyEntry.findById(dbHelper.getReadableDatabase(), keyId);
        }
        finally
        {
            dbHelper.close();
        }
    }

    protected void dispatchCommand( byte[] data, int length )
    {
        // Arrays shorter than the two-byte command code abort the session.
        if ( data.length < 2 )
        {
            addLog("データ異常");
            abort();
            return;
        }

        // ByteBuffer reads big-endian. 513 is bytes 02 01, 514 is 02 02, 515 is 02 03 and 517 is
        // 02 05.
        ByteBuffer buf = ByteBuffer.wrap(data, 0, length);
        switch ( buf.getShort() )
        {
        case 513: // キー情報通知
            addLog("受信:キー情報通知");
            currentHandler.onKeyInfo(data, length);
            break;
        case 514: // キー付属情報通知
            addLog("受信:キー付属情報通知");
            currentHandler.onKeyAttribute(data, length);
            break;
        case 515: // オーディット書込み要求
            addLog("受信:オーディット書込み要求");
            currentHandler.onAuditWriteRequest(data, length);
            break;
        case 517: // 有効判定結果通知
            // buf.get() reads byte index 2, the same result byte that onAuthResponse checks as
            // data[2].
            addLog("受信:有効判定結果通知:" + (int)buf.get());
            currentHandler.onAuthResponse(data, length);
            break;
        default:
            addLog("受信:未対応のコマンド:");
            break;
        }
    }

    // コマンド:カード情報
    public void sendKeyData()
    {
        // 222 bytes is the 2-byte code plus 220 key bytes. If the four parts exceed 220, put
        // throws BufferOverflowException; if they are shorter, the tail stays zero.
        ByteBuffer buf = ByteBuffer.allocate(222);

        buf.putShort((short)513);

        buf.put(keyEntry.getCardDataPart1());
        buf.put(keyEntry.getCardDataPart2());
        buf.put(keyEntry.getCardDataPart3());
        buf.put(keyEntry.getCardDataPart4());

        addLog("送信:カードデータ");
        sendData(buf.array(), (byte)3, 1500);
    }

    // コマンド:カード情報(VERIFY-ONLY)
    public void sendVerifyData()
    {
        ByteBuffer buf = ByteBuffer.allocate(222);

        buf.putShort((short)513);

        // recvHandler.onKeyInfo stores exactly 220 bytes here, which with the 2-byte code fills
        // all 222.
        buf.put(keyStore.getKeyData());

        addLog("送信:カードデータVERIFY");
        sendData(buf.array(), (byte)3, 2000);
    }

    // コマンド:カード付属情報
    public void sendAttData()
    {
        // Layout: 2-byte code, attribute data, 4-byte room, five 4-byte sub-rooms, two 8-byte
        // dates, 2-byte number, 30-byte name and a 16-byte status block. That is 90 fixed bytes,
        // so the attribute data may use at most 48 of the 138.
        ByteBuffer buf = ByteBuffer.allocate(138);

        buf.putShort((short)514);
        buf.put(keyEntry.getAttData());
        buf.putInt((int)keyEntry.getRoomId()); // ルーム番号
        // Five fixed sub-room slots. Missing entries are written as 0 and entries beyond the fifth
        // are not sent.
        buf.putInt((int)(keyEntry.getSubRoomIds() != null && keyEntry.getSubRoomIds().size() >= 1 ? keyEntry.getSubRoomIds().get(0) : 0));
        buf.putInt((int)(keyEntry.getSubRoomIds() != null && keyEntry.getSubRoomIds().size() >= 2 ? keyEntry.getSubRoomIds().get(1) : 0));
        buf.putInt((int)(keyEntry.getSubRoomIds() != null && keyEntry.getSubRoomIds().size() >= 3 ? keyEntry.getSubRoomIds().get(2) : 0));
        buf.putInt((int)(keyEntry.getSubRoomIds() != null && keyEntry.getSubRoomIds().size() >= 4 ? keyEntry.getSubRoomIds().get(3) : 0));
        buf.putInt((int)(keyEntry.getSubRoomIds() != null && keyEntry.getSubRoomIds().size() >= 5 ? keyEntry.getSubRoomIds().get(4) : 0));
        buf.putLong(keyEntry.getStartDate().getTime());
        buf.putLong(keyEntry.getEndDate().getTime());
        buf.putShort((short)keyEntry.getAttNumber());

        // The name takes exactly 30 bytes. For example, a 10-byte UTF-8 name is followed by 20
        // zero bytes, and a 40-byte name is cut to its first 30.
        byte[] guest = keyEntry.getGuestName().getBytes(Charset.forName("UTF-8"));

        if ( guest.length >= 30 )
        {
            buf.put(guest, 0, 30);
        }
        else
        {
            buf.put(guest);
            buf.put(new byte[30 - guest.length]);
        }

        // The 16-byte status block is filled only when a stored record has a nonzero error code;
        // otherwise all 16 bytes are zero.
        StatusRecord state = StatusRecord.load(this);

        if ( state != null && state.getErrorCode() != 0 )
        {
            buf.putInt((int)state.getRoom());
            buf.put((byte)state.getErrorCode());
            buf.put((byte)state.getRoomType());
            buf.put((byte)state.getSpNo());
            buf.put((byte)state.getBattery());
            buf.putLong(state.getDate().getTime());
        }
        else
        {
            buf.putInt(0);
            buf.put((byte)0);
            buf.put((byte)0);
            buf.put((byte)0);
            buf.put((byte)0);
            buf.putLong(0);
        }

        addLog("送信:ATTデータ");
        sendData(buf.array(), (byte)3, 2000);
    }

    // 応答:オーディット書込み
    public void sendAuditResponse( boolean success )
    {
        ByteBuffer buf = ByteBuffer.allocate(3);

        buf.putShort((short)516);
        // Payload is code 516 followed by 0 for success or 1 for failure.
        buf.put((byte)(success ? 0 : 1));

        addLog("送信:オーディット応答");
        sendData(buf.array(), (byte)3, 200);
    }

    // コマンド:RSSI閾値設定
    public boolean sendRssiThreshold( byte rssi )
    {
        ByteBuffer buf = ByteBuffer.allocate(3);

        buf.putShort((short)769);
        buf.put(rssi);

        addLog("送信:RSSI閾値");
        sendData(buf.array(), (byte)3, 200);
        // The return value is true whenever the method returns, whatever sendData does.
        return true;
    }

    public long saveKeyAndGetId( byte[] keyPart1, byte[] keyPart2 )
    {
        RoomKey key = new RoomKey(keyPart1, keyPart2);
        DbHelper dbHelper = new DbHelper(this);

        try
        {
            SQLiteDatabase dbw = dbHelper.getWritableDatabase();

            // Storing room 0 deletes every stored key first, so it ends up as the only key. It
            // also gets a fixed end date built in GMT, and cal.clear() zeroes seconds and
            // milliseconds first.
            if ( key.getRoomId() == 0 ) // マスター
            {
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                cal.clear();
                cal.set(2099, 11, 31, 23, 59);
                key.setEndDate(cal.getTime());

                RoomKey.deleteAll(dbw);

                return key.insert(dbw);
            }
            else
            {
                boolean hasMaster = false;
                // マスターキーがあれば同時に登録はできない
                List<RoomKey> list = RoomKey.loadAll(dbw);

                for ( RoomKey key0 : list )
                {
                    if ( key0.getRoomId() == 0 )
                    {
                        hasMaster = true;
                        break;
                    }
                }

                // A non-zero room key is refused with -1 while any room-0 key is stored; otherwise
                // it is added beside the existing keys.
                if ( hasMaster )
                    return -1;

                return key.insert(dbw);
            }
        }
        finally
        {
            dbHelper.close();
        }
    }

    public boolean isKeyMatch( byte[] keyPart1, byte[] keyPart2 )
    {
        RoomKey key = new RoomKey(keyPart1, keyPart2);

        // Only the room id is compared. On a mismatch resultCode returns to 254, which onStopped
        // then sends unchanged because a device was found.
        if ( key.getRoomId() != recvRoomId )
        {
            resultCode = 254;
            return false;
        }

        return true;
    }

    public void saveStatusRecord( byte[] data )
    {
        byte[] data0 = new byte[16];
        // The data must hold at least 20 bytes, since bytes 4 to 19 are copied; the auth error
        // path checks length >= 20 before calling.
        System.arraycopy(data, 4, data0, 0, data0.length);
        StatusRecord state = StatusRecord.load(this);

        state.setData(data0);
        state.save(this);

        addLog(String.format(Locale.US, "error:%02x roomType=%d spNo=%d batt=%d date=%s, room=%d",
                             state.getErrorCode(), state.getRoomType(), state.getSpNo(), state.getBattery(),
                             dateFormat.format(state.getDate()), state.getRoom()));
    }

    public boolean processAuditRecord( byte[] data )
    {
        boolean ok = true;
        AuditDatabase auditDb = new AuditDatabase(this);

        try
        {
            auditDb.open();

            // Bytes 4 to 11 form the audit record. Any exception, including one from a short
            // array, is logged and returns false, which becomes a failure byte in the audit
            // response.
            byte[] tmp0 = new byte[8];
            System.arraycopy(data, 4, tmp0, 0, tmp0.length);
            AuditRecord record = new AuditRecord(tmp0);

            addLog(String.format(Locale.US, "date=%s roomType=%d, room=%d, batt=%d",
                                 dateFormat.format(record.getDate()),
                                 record.getRoomType(), record.getRoomId(), record.getBattery()));

            record.save(auditDb.getDatabase());
        }
        catch ( Exception e )
        {
            addLog(Log.getStackTraceString(e));
            ok = false;
        }
        finally
        {
            auditDb.close();
        }

        return ok;
    }

    @Override
    protected ScanResult2 parseAdvertisement( byte[] scanRecord, int rssi )
    {
        // A null from the base parser rejects the device. Otherwise, going by the log line, the
        // result's rssi field holds the room type and flags holds an RSSI offset added to the
        // threshold.
        ScanResult2 result = super.parseAdvertisement(scanRecord, rssi);

        if ( result != null )
        {
            String msg = String.format(Locale.ROOT, "ADV:roomType=%d, room=%d, rssi_offset=%d, recvRssi=%d",
                                       result.rssi, result.id, result.flags, rssi);

            Log.d(TAG, msg);
            addLog(msg);
            addLog(String.format(Locale.US, "rssiTh:%d, commonRssiTh:%d", rssiThreshold, commonRssiThreshold));

            if ( currentHandler == recvHandler )
            {
                // Example: threshold -70 and offset 5 give -65. A received -68 is rejected because
                // -65 > -68, while a received -60 passes.
                if ( rssiThreshold + result.flags > rssi )
                    return null;

                // Recv mode accepts only type 255 advertising exactly recvRoomId.
                if ( RoomKey.KeyType.typeOf(result.rssi) != 255
                     || result.id != recvRoomId )
                    return null;
            }
            else
                if ( currentHandler == setRssiHandler )
                {
                    if ( rssiThreshold + result.flags > rssi )
                        return null;

                    // Set-RSSI mode accepts any type except 255 that clears the threshold.
                    if ( RoomKey.KeyType.typeOf(result.rssi) == 255 )
                        return null;
                }
                else
                {
                    if ( RoomKey.KeyType.typeOf(result.rssi) == 2
                         || result.rssi == 250 )
                    {
                        // ルームキー
                        if ( rssiThreshold + result.flags > rssi )
                            return null;

                        boolean match0 = false;

                        if ( result.rssi == 250 )
                        {
                            // Raw type 250 matches only a non-zero key room equal to the
                            // advertised id, so a room-0 key never matches it.
                            if ( keyEntry.getRoomId() != 0 && keyEntry.getRoomId() == result.id )
                                match0 = true;
                        }
                        else
                        {
                            // A room-0 key matches any type-2 room. Other keys match their own
                            // room or any listed sub-room.
                            if ( keyEntry.getRoomId() == 0 || keyEntry.getRoomId() == result.id )
                            {
                                match0 = true;
                            }
                            else
                            {
                                for ( long l : keyEntry.getSubRoomIds() )
                                {
                                    if ( l == result.id )
                                    {
                                        match0 = true;
                                        break;
                                    }
                                }
                            }
                        }

                        // Recording 2 or 1 here lets onStopped tell a wrong-room failure (250)
                        // from no room advert at all (249).
                        if ( match0 )
                            scanAttempts = 2;
                        else
                        {
                            scanAttempts = 1;
                            return null;
                        }
                    }
                    else
                    {
                        if ( result.rssi == 255 )
                            return null;

                        // Raw type 0 is tested against commonRssiThreshold; every other type
                        // except 255 uses rssiThreshold.
                        if ( result.rssi == 0 )
                        {
                            if ( commonRssiThreshold + result.flags > rssi )
                                return null;
                        }
                        else
                        {
                            if ( rssiThreshold + result.flags > rssi )
                                return null;
                        }

                        scanAttempts = 2;
                    }
                }
        }

        return result;
    }

    private void sendNotifyBroadcast( String mac, int notifyType, int result,
                                      long unlockRoom, int unlockRoomType )
    {
        addLog(String.format("sendBroadcast res=%02x", result));

        // Both broadcast helpers use the same action; ext_notify_type tells them apart, with 100
        // here, 101 for key ids and 102 from broadcastNotify.
        Intent intent = new Intent("com.zallania.miwasppservice.action_notify");
        intent.putExtra("ext_notify_type", notifyType);
        intent.putExtra("ext_result", result);
        intent.putExtra("ext_unlock_room", unlockRoom);
        intent.putExtra("ext_unlock_room_type", unlockRoomType);
        intent.putExtra("ext_bt_max", mac);
        sendBroadcast(intent);
    }

    private void sendKeyIdBroadcast( int recvResult, long keyId )
    {
        addLog(String.format("sendBroadcastRecvKeyId res=%02x", recvResult));

        Intent intent = new Intent("com.zallania.miwasppservice.action_notify");
        intent.putExtra("ext_notify_type", 101);
        intent.putExtra("ext_result", recvResult);
        intent.putExtra("ext_key_id", keyId);
        sendBroadcast(intent);
    }

    // フェーズ別通信ロジック ここから ////////////////////////////////////////////

    private enum AuthStep
    {
        /**
         * The step stores the last message sent, so onTxEnd knows what follows when the transfer
         * completes.
         */
        KEY_LOAD_REQ, KEY_EX_REQ, KEY_ATT_DATA, KEY_DATA, AUDIT_RES, KEY_SAVE
    }

    private enum RssiStep
    {
        KEY_EX_REQ, SET_RSSI
    }

    /*
     * 有効判定
     */
    private BleCallback authHandler = new BleCallback() {

        private AuthStep step;

        @Override
        public void onConnected()
        {
            String mac = getDeviceAddress();
            addLog("CONNECTED MAC=" + mac);

            // The record is cleared on every connection so a previous device's record is never
            // reused. The cache is read only when the MAC is known and useKeyCache is set.
            keyRecord = null;

            if ( mac != null && useKeyCache )
                keyRecord = loadRecord(mac);

            if ( keyRecord != null ) // 鍵交換済みなら
            {
                step = AuthStep.KEY_LOAD_REQ;
                sendKeyLoadRequest(keyRecord.getDate());
            }
            else // 未鍵交換なら
            {
                step = AuthStep.KEY_EX_REQ;

                if ( !startKeyExchange() )
                    abort();
            }
        }

        @Override
        public void onKeyExchangeResponse( byte[] data, int length )
        {
            if ( Alv2Service.this.onKeyExchangeResponse(data, length) )
            {
                // Type-250 devices first get attribute data, and onTxEnd then sends the key data;
                // other types get the key data straight away.
                if ( RoomKey.KeyType.typeOf(foundDevice.rssi) == 250 )
                {
                    step = AuthStep.KEY_ATT_DATA;
                    sendAttData();
                }
                else
                {
                    step = AuthStep.KEY_DATA;
                    sendKeyData();
                }
            }
            else
            {
                addLog("鍵交換失敗");
                abort();
            }
        }

        @Override
        public void onKeyLoadResponse( byte[] data, int length )
        {
            if ( verifyKeyLoadResponse(data, length) )
            {
                if ( RoomKey.KeyType.typeOf(foundDevice.rssi) == 250 )
                {
                    step = AuthStep.KEY_ATT_DATA;
                    sendAttData();
                }
                else
                {
                    step = AuthStep.KEY_DATA;
                    sendKeyData();
                }
            }
            else // 鍵読込成功したが、ベリファイに失敗
            {
                // 鍵のみリセット
                keyRecord = null;

                step = AuthStep.KEY_EX_REQ;

                startKeyExchange(); // 鍵交換やり直し
            }
        }

        @Override
        public void onAuditWriteRequest( byte[] data, int length )
        {
            // The audit response is sent even when storing fails, carrying the ok flag.
            boolean ok = processAuditRecord(data);

            step = AuthStep.AUDIT_RES;
            sendAuditResponse(ok);
        }

        @Override
        public void onAuthResponse( byte[] data, int length )
        {
            // data[2] is the result byte after the 2-byte command code.
            if ( length < 3 )
            {
                addLog("onAuthRes:lengthError");
                abort();
            }
            else
                if ( data[2] == 0 ) // 有効
                {
                    addLog("onAuthRes: Success:00");
                    // Both the success path and the error path below increment the auth count.
                    keyStore.setAuthCount(keyStore.getAuthCount() + 1);
                    lastScanId = foundDevice.id;
                    lastScanTime = new Date();

                    // Only a first successful auth of type 2 with caching on goes to KEY_SAVE.
                    // After that notice is sent, finishAuth saves keyRecord if it is non-null by
                    // then. All other successes end with resultCode 0.
                    if ( RoomKey.KeyType.typeOf(foundDevice.rssi) == 2
                         && useKeyCache )
                    {
                        if ( keyRecord == null )
                        {
                            resultCode = data[2];
                            step = AuthStep.KEY_SAVE;
                            sendKeySetNotice(keyEntry.getEndDate());
                        }
                        else
                        {
                            resultCode = data[2];
                            abort();
                        }
                    }
                    else
                    {
                        resultCode = data[2];
                        abort();
                    }
                }
                else
                    if ( data[2] == 1 && 20 <= length ) // エラー
                    {
                        addLog(String.format("onAuthRes: res=%02x", data[4]));
                        keyStore.setAuthCount(keyStore.getAuthCount() + 1);
                        resultCode = data[4];

                        saveStatusRecord(data);
                        abort();
                    }
                    else // 異常
                    {
                        addLog("onAuthRes:lengthError");
                        abort();
                    }
        }

        @Override
        public void onTxEnd()
        {
            addLog("onTxEnd");

            // Only KEY_SAVE and KEY_ATT_DATA move on when a transfer ends; other steps wait for
            // the device's next command.
            switch ( step )
            {
            case KEY_SAVE:
                finishAuth();
                break;
            case KEY_ATT_DATA:
                step = AuthStep.KEY_DATA;
                sendKeyData();
                break;
            default:
                ; // 何もしない
                break;
            }
        }

        protected void finishAuth()
        {
            if ( keyRecord != null )
                saveRecord(keyRecord);

            abort();
        }
    };

    /*
     * 鍵取得
     */
    private BleCallback recvHandler = new BleCallback() {

        @Override
        public void onConnected()
        {
            String mac = getDeviceAddress();
            addLog("CONNECTED-PC:" + mac);
            // Recv mode never uses a cached record; it always starts key exchange and ignores the
            // return value.
            startKeyExchange();
        }

        @Override
        public void onKeyExchangeResponse( byte[] data, int length )
        {
            if ( !Alv2Service.this.onKeyExchangeResponse(data, length) )
            {
                addLog("鍵交換失敗");
                abort();
            }
        }

        @Override
        public void onKeyInfo( byte[] data, int length )
        {
            // Needs at least 222 bytes: the 2-byte code plus 220 key bytes. Shorter data is
            // ignored and keyPart1 stays null.
            if ( 220 <= length - 2 )
            {
                keyPart1 = new byte[220];
                System.arraycopy(data, 2, keyPart1, 0, keyPart1.length);

                // The key bytes are saved to the store before they are verified.
                keyStore.setKeyData(keyPart1);
                keyStore.save(Alv2Service.this);
            }
        }

        @Override
        public void onKeyAttribute( byte[] data, int length )
        {
            if ( 120 <= length - 2 )
            {
                keyPart2 = new byte[120];
                System.arraycopy(data, 2, keyPart2, 0, keyPart2.length);
            }

            // Key info must arrive before the attribute command; if either part is still null, the
            // session aborts.
            if ( keyPart1 != null && keyPart2 != null )
            {
                if ( isKeyMatch(keyPart1, keyPart2) )
                {
                    sendVerifyData();
                }
                else
                {
                    // On a room mismatch, command 5 is written with no payload before aborting.
                    writeCommand((short)5, null);
                    abort();
                }
            }
            else
            {
                addLog("不正な順序でコマンドを受信");
                abort();
            }
        }

        @Override
        public void onAuthResponse( byte[] data, int length )
        {
            if ( keyPart1 == null || keyPart2 == null )
            {
                addLog("onAuthRes 不正な順序でコマンドを受診");
                abort();
            }
            else
                if ( length < 3 )
                {
                    addLog("onAuthRes 不正なコマンドを受診");
                    abort();
                }
                else
                    if ( data[2] != 0 )
                    {
                        addLog(String.format("onAuthRes ERROR:res=%02x", data[2]));
                    }
                    else
                    {
                        // 有効
                        addLog("onAuthRes Success:00");

                        // The saved key is built from the stored key data. A -1 return (a master
                        // key exists) leaves resultCode as it was.
                        roomKeyId = saveKeyAndGetId(keyStore.getKeyData(), keyPart2);
                        if ( roomKeyId != -1 )
                            resultCode = 0;

                        // A 111 broadcast with key id 0 goes out at once. After the 500 ms
                        // disconnect, onStopped sends a second one carrying resultCode and
                        // roomKeyId.
                        sendKeyIdBroadcast(111, 0);
                        scheduleDisconnect(500); // 少し待ってから終了
                    }
        }
    };

    /*
     * 鍵交換+RSSI閾値設定
     */
    private BleCallback setRssiHandler = new BleCallback() {

        private RssiStep step;

        @Override
        public void onConnected()
        {
            String mac = getDeviceAddress();
            addLog("CONNECTED-PC:" + mac);

            step = RssiStep.KEY_EX_REQ;

            startKeyExchange();
        }

        @Override
        public void onKeyExchangeResponse( byte[] data, int length )
        {
            if ( Alv2Service.this.onKeyExchangeResponse(data, length) )
            {
                step = RssiStep.SET_RSSI;
                // rssiSetting comes from ext_set_rssi and defaults to 0.
                sendRssiThreshold(rssiSetting);
            }
            else
            {
                addLog("鍵交換失敗");
                abort();
            }
        }

        @Override
        public void onTxEnd()
        {
            // Only the end of the SET_RSSI transfer finishes; transfers during key exchange are
            // ignored.
            switch ( step )
            {
            case SET_RSSI:
                finishSetRssi();
                break;
            default:
                break;
            }
        }

        protected void finishSetRssi()
        {
            // Setting 0 before abort keeps onStopped from replacing the code with 249.
            resultCode = 0;
            addLog("RSSI設定完了");

            abort();
        }
    };

}
