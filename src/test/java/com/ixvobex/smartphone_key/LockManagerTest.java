package com.ixvobex.smartphone_key;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.util.Base64;

import com.ixvobex.smartphone_key.listeners.LockListener;
import com.ixvobex.smartphone_key.net.ApiService;
import com.ixvobex.smartphone_key.net.model.IxvobexKey;
import com.ixvobex.smartphone_key.receiver.LockResult;
import com.ixvobex.smartphone_key.service.OpenLockService;
import com.ixvobex.stub.ReportServer;
import com.oblevex.locksim.Await;
import com.oblevex.locksim.BindingContext;
import com.oblevex.locksim.ShadowLockGatt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J45: LockManager → OpenLockService → BleLockConnection → lock → LockResultReceiver → report. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLockGatt.class)
public class LockManagerTest {

    private static final byte[] LOCK_KEY = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};

    private Application app;
    private ReportServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        server = ReportServer.start();
        System.setProperty(ApiService.REPORT_URL_SETTING, server.url());
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiService.REPORT_URL_SETTING);
        server.stop();
    }

    @Test
    public void opensTheLockWithItsKeyAndReportsIt() throws Exception {
        new SimulatedIxvobexLock(258, LOCK_KEY).advertise("AA:BB:CC:00:01:02", -50);

        OpenResult result = open(key("258", LOCK_KEY));

        assertEquals(LockResult.DOORS_OPEN_SUCCESS, result.getResult());
        assertEquals("258", result.getRoomNumber());
        Await.until(() -> server.reports().size() == 1, 10, 20000);
        assertTrue(server.reports().get(0).get("success").getAsBoolean());
        assertEquals(42, server.reports().get(0).get("reservation_id").getAsInt());
    }

    @Test
    public void aWrongKeyIsRefusedAndReported() throws Exception {
        new SimulatedIxvobexLock(258, LOCK_KEY).advertise("AA:BB:CC:00:01:02", -50);

        OpenResult result = open(key("258", new byte[]{9, 9, 9, 9, 9, 9, 9, 9}));

        assertEquals(LockResult.AUTHORIZATION_FAILED, result.getResult());
        Await.until(() -> server.reports().size() == 1, 10, 20000);
        assertFalse(server.reports().get(0).get("success").getAsBoolean());
        assertEquals(LockResult.AUTHORIZATION_FAILED.getValue(), server.reports().get(0).get("result").getAsInt());
    }

    @Test
    public void withoutTheLocationPermissionNothingIsOpened() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);

        assertEquals(LockResult.NO_PERMISSIONS, open(key("258", LOCK_KEY)).getResult());
    }

    @Test
    public void anEmptyReplyLeavesTheNotificationTimeoutRunning() throws Exception {
        SimulatedIxvobexLock lock = new SimulatedIxvobexLock(258, LOCK_KEY);
        lock.answersEmpty = true;
        lock.advertise("AA:BB:CC:00:01:02", -50);

        assertEquals(LockResult.ENABLE_NOTIFICATION_TIMEOUT, open(key("258", LOCK_KEY)).getResult());
    }

    @Test
    public void openingByLockNameAndCodeReleasesTheServiceAfterTheResult() throws Exception {
        new SimulatedIxvobexLock(258, LOCK_KEY).advertise("AA:BB:CC:00:01:02", -50);
        BindingContext context = new BindingContext(app);
        final AtomicReference<OpenResult> result = new AtomicReference<>();
        new LockManager(context).openLock("258", Base64.encodeToString(LOCK_KEY, Base64.NO_WRAP), into(result));
        Await.until(() -> result.get() != null, 10, 20000);

        assertEquals(LockResult.DOORS_OPEN_SUCCESS, result.get().getResult());
        assertNull(context.service(OpenLockService.class));
    }

    private static IxvobexKey key(String lockName, byte[] key) {
        return new IxvobexKey(7, lockName, Base64.encodeToString(key, Base64.NO_WRAP), "", 42, new Date(1000));
    }

    private OpenResult open(IxvobexKey key) throws Exception {
        final AtomicReference<OpenResult> result = new AtomicReference<>();
        new LockManager(new BindingContext(app)).openLock(key, into(result));
        Await.until(() -> result.get() != null, 10, 20000);
        return result.get();
    }

    /** A listener that puts the opening's result into {@code result}. */
    private static LockListener into(final AtomicReference<OpenResult> result) {
        return new LockListener() {
            @Override
            public void onDeviceFound() {
            }

            @Override
            public void onLockOpened(OpenResult openResult) {
                result.set(openResult);
            }

            @Override
            public void onFailure(OpenResult openResult) {
                result.set(openResult);
            }
        };
    }
}
