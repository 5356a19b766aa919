package com.zallania.alv2core.ble;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;

import com.oblevex.locksim.Await;
import com.oblevex.locksim.ShadowLockGatt;
import com.zallania.alv2core.data.Alv2Key;
import com.zallania.alv2core.data.DbHelper;
import com.zallania.alv2core.data.StatusRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J46: the Miwa wrapper's Alv2ServiceStart → Alv2Service → lock → result broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLockGatt.class)
public class Alv2ServiceTest {

    static {
        System.setProperty("alv2.service_uuid", SimulatedMiwaLock.SERVICE);
        System.setProperty("alv2.tx_char_uuid", SimulatedMiwaLock.TX);
        System.setProperty("alv2.rx_char_uuid", SimulatedMiwaLock.RX);
    }

    private static final long ROOM = 1204;

    private Application app;
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the service skips the lock it last opened for 10 s, across instances
        BleConnectService.lastScanTime = new java.util.Date(0);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra("ext_notify_type", -1) == 100) {
                    results.add(intent.getIntExtra("ext_result", -1));
                }
            }
        }, new IntentFilter("com.zallania.miwasppservice.action_notify"));
    }

    @Test
    public void unlocksTheRoomOfTheStoredKey() throws Exception {
        SimulatedMiwaLock lock = new SimulatedMiwaLock(ROOM, cardData(1));
        ServiceController<Alv2Service> service = startUnlock(storeKey(cardData(1)));

        lock.advertise(shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback(), "00:11:22:33:44:55", -50);

        assertEquals(Arrays.asList(0), finish(service));
        assertEquals(1, lock.unlocks);
    }

    @Test
    public void aLockRefusingTheCardReportsItsErrorAndKeepsIt() throws Exception {
        SimulatedMiwaLock lock = new SimulatedMiwaLock(ROOM, cardData(1));
        ServiceController<Alv2Service> service = startUnlock(storeKey(cardData(2)));

        lock.advertise(shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback(), "00:11:22:33:44:56", -50);

        assertEquals(Arrays.asList(SimulatedMiwaLock.REFUSED), finish(service));
        assertEquals(SimulatedMiwaLock.REFUSED, StatusRecord.load(app).getErrorCode());
    }

    @Test
    public void aLockOfAnotherRoomIsNotConnected() throws Exception {
        ServiceController<Alv2Service> service = startUnlock(storeKey(cardData(1)));

        new SimulatedMiwaLock(ROOM + 1, cardData(1))
                .advertise(shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback(), "00:11:22:33:44:57", -50);

        // scan time out after a lock of the wrong room: 250
        assertEquals(Arrays.asList(250), finish(service));
    }

    @Test
    public void stoppingTheScanCancels() throws Exception {
        ServiceController<Alv2Service> service = startUnlock(storeKey(cardData(1)));

        service.withIntent(new Intent(app, Alv2Service.class).setAction("action_scan_stop")
                .putExtra("ext_serial", "SERIAL-1")).startCommand(0, 2);

        assertEquals(Arrays.asList(252), finish(service));
    }

    @Test
    public void aRequestWithoutSerialIsRefused() {
        Alv2Service service = Robolectric.buildService(Alv2Service.class).create().get();

        service.onStartCommand(new Intent("action_auth").putExtra("ext_key_id", 1L), 0, 1);

        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    private static byte[] cardData(int seed) {
        byte[] data = new byte[220];
        Arrays.fill(data, (byte) seed);
        return data;
    }

    /** Stores a key as the Miwa wrapper does and returns its id. */
    private long storeKey(byte[] cardData) {
        ByteBuffer attributes = ByteBuffer.allocate(120);
        attributes.position(48);
        attributes.putInt((int) ROOM);
        attributes.position(72);
        attributes.putLong(0).putLong(System.currentTimeMillis() + 86400000L).putShort((short) 1);
        attributes.put("GUEST".getBytes());
        SQLiteDatabase db = new DbHelper(app).getWritableDatabase();
        try {
            return new Alv2Key(cardData, attributes.array(), new byte[]{7}).c(db);
        } finally {
            db.close();
        }
    }

    private ServiceController<Alv2Service> startUnlock(long keyId) {
        new Alv2ServiceStart(app, "SERIAL-1").startUnlock(keyId, -70, -65, 3000);
        Intent started = shadowOf(app).getNextStartedService();
        return Robolectric.buildService(Alv2Service.class, started).create().startCommand(0, 1);
    }

    /** Waits for the service to stop itself, destroys it as Android does, returns the results. */
    private List<Integer> finish(ServiceController<Alv2Service> service) throws Exception {
        Await.until(() -> shadowOf(service.get()).isStoppedBySelf(), 10, 10000);
        service.destroy();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return results;
    }
}
