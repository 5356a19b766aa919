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
import com.zallania.alv2core.data.Alv2Key;
import com.zallania.alv2core.data.DbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J46: the Miwa wrapper's Alv2ServiceStart → Alv2Service → result broadcast. The SDK's serial (licence)
 * check stays in force, so the job ends there.
 */
@RunWith(RobolectricTestRunner.class)
public class Alv2ServiceTest {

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
    public void theSdkRefusesAnUnlockForItsSerialIsNotValid() throws Exception {
        // the wrapper starts the service with the serial it was built with
        new Alv2ServiceStart(app, "MIWA_SERIAL_PLACEHOLDER").startUnlock(storeKey(cardData(1)), -70, -65, 3000);
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<Alv2Service> service = Robolectric.buildService(Alv2Service.class, started).create().startCommand(0, 1);

        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        // stopped before any scan: 249
        assertEquals(Arrays.asList(249), finish(service));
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

    /** Waits for the service to stop itself, destroys it as Android does, returns the results. */
    private List<Integer> finish(ServiceController<Alv2Service> service) throws Exception {
        Await.until(() -> shadowOf(service.get()).isStoppedBySelf(), 10, 20000);
        service.destroy();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return results;
    }
}
