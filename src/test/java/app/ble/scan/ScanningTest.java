package app.ble.scan;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.ble.BleScanService;
import com.assaabloy.mobilekeys.api.ble.BluetoothMode;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.ble.ScanMode;
import com.assaabloy.mobilekeys.api.ble.TapOpeningTrigger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J42: BLE scanning for readers (BleScanner2), the scan cache and the Bluetooth mode switches. */
@RunWith(RobolectricTestRunner.class)
public class ScanningTest {
    private Application app;
    private ConnectionExecutor session;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        session = new ConnectionExecutor("ble");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        session.quit();
    }

    private ShadowBluetoothLeScanner leScanner() {
        BluetoothLeScanner scanner = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getBluetoothLeScanner();
        return shadowOf(scanner);
    }

    private void idle() {
        shadowOf(session.getHandler().getLooper()).idle();
    }

    @Test
    public void scanFindsReadersOfTheLockServiceCodesAndHandsOnTheirScans() {
        ScanConfiguration config = new ScanConfiguration();
        config.setLockServiceCodes(7);
        List<ScanEvent> events = new ArrayList<>();
        BleScanner2 scanner = new BleScanner2(app, session, events::add, config);
        scanner.resumeScan();

        ShadowBluetoothLeScanner.ScanParams scan = leScanner().getActiveScans().get(0);
        assertEquals(ScanConfiguration.readerUuid(7, 1), scan.scanFilters().get(0).getServiceUuid().getUuid());
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, new byte[] {2, 1, 6}));
        scan.scanCallback().onScanResult(1, new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"),
                record, -48, SystemClock.elapsedRealtimeNanos()));
        idle();
        assertEquals("00:11:22:33:44:55", events.get(0).address());
        assertEquals(-48, events.get(0).rssi());
    }

    @Test
    public void scanLevelFollowsTheScanModeAndWhetherReadersAreAround() {
        BleScanner2 power = new BleScanner2(app, session, e -> { }, new ScanConfiguration(BluetoothMode.CENTRAL, ScanMode.OPTIMIZE_POWER_CONSUMPTION, true));
        power.resumeScan();
        assertEquals(1, power.getScanLevel());
        assertEquals(1, leScanner().getActiveScans().get(0).scanSettings().getScanMode());
        power.onPause();
        assertEquals(0, power.getScanLevel());
        assertEquals(1, leScanner().getActiveScans().size());
        power.releaseScan();

        BleScanner2 performance = new BleScanner2(app, session, e -> { }, new ScanConfiguration(BluetoothMode.CENTRAL, ScanMode.OPTIMIZE_PERFORMANCE, true));
        performance.onPause();
        assertEquals(2, performance.getScanLevel());
    }

    @Test
    public void cacheOrdersReadersByRssiAndDropsTheOnesNotSeenLately() {
        List<String> found = new ArrayList<>();
        List<String> expired = new ArrayList<>();
        int[] emptied = new int[1];
        ScanCallback2 callback = new ScanCallback2() {
            public void onDeviceFound(ScanResult2 d) { found.add(d.address()); }
            public void onDeviceUpdated(ScanResult2 d) { }
            public void onDeviceAutoExpired(ScanResult2 d) { expired.add(d.address()); }
        };
        ModeListener listener = (ModeListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ModeListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onCacheBecameEmpty")) emptied[0]++;
                    return null;
                });
        ScanConfiguration config = new ScanConfiguration();
        FilteredReaderFactory cache = new FilteredReaderFactory(config, session, callback, listener, name -> rssi -> rssi);
        long now = SystemClock.elapsedRealtime();
        cache.onScanResult(ScanEvent.create("A", -70, new byte[0], now));
        cache.onScanResult(ScanEvent.create("B", -45, new byte[0], now));
        cache.onScanResult(ScanEvent.create("C", -60, new byte[0], now - 6000));
        assertEquals(Arrays.asList("B", "C", "A"), addresses(cache.getSortedDevices()));

        cache.onScanResult(ScanEvent.create("A", -40, new byte[0], now));
        cache.onScanResult(ScanEvent.create("B", -46, new byte[0], now));
        assertEquals(Arrays.asList("A", "B", "C"), addresses(cache.getSortedDevices()));
        assertEquals(-45, ((Reader) cache.getSortedDevices().get(1)).getRssi());
        assertEquals(Arrays.asList("A", "B", "C"), found);

        TapOpeningTrigger tap = new TapOpeningTrigger(app);
        assertTrue(tap.onScanReceived(cache.findByAddress("A")).isOpening());
        assertFalse(tap.onScanReceived(cache.findByAddress("C")).isOpening());

        cache.removeExpired(now);
        assertEquals(Arrays.asList("C"), expired);
        assertEquals(0, emptied[0]);
        cache.removeExpired(now + 10_000);
        assertEquals(1, emptied[0]);
        assertTrue(cache.getSortedDevices().isEmpty());
    }

    private static List<String> addresses(List<? extends ScanResult2> devices) {
        List<String> result = new ArrayList<>();
        for (ScanResult2 d : devices) result.add(d.address());
        return result;
    }

    @Test
    public void scanServiceRunsOnlyWithBlePermissionAndTheApiInitialized() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        MobileKeysApi.getInstance().initialize(app, new ApiConfiguration("app", "test"),
                new ScanConfiguration(BluetoothMode.PERIPHERAL, ScanMode.OPTIMIZE_POWER_CONSUMPTION, true));
        BleScanService refused = Robolectric.buildService(BleScanService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(refused).isStoppedBySelf());

        // Started again once the permission is granted, with no stop between.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        BleScanService running = Robolectric.buildService(BleScanService.class).create().startCommand(0, 2).get();
        assertFalse(shadowOf(running).isStoppedBySelf());
        assertNotNull(ReflectionHelpers.getField(running, "scanner"));
        BleScanService.Companion.stopScanning(app);
    }

    @Test
    public void switchingToDualStartsThePeripheralRoleAndBackToCentralStopsIt() throws Exception {
        ScanConfiguration config = new ScanConfiguration();
        MobileKeysApi.getInstance().initialize(app, new ApiConfiguration("app", "test"), config);
        ScanModeController modes = new ScanModeController(app, config, session, MobileKeysApi.getInstance().getMobileKeys());
        modes.initControllers(BluetoothMode.CENTRAL);
        modes.applyMode(BluetoothMode.CENTRAL, true);

        config.setBluetoothMode(BluetoothMode.DUAL);
        idle();
        idle();
        PeripheralController peripheral = ReflectionHelpers.getField(modes, "peripheralController");
        assertTrue(peripheral.isServing());

        config.setBluetoothMode(BluetoothMode.CENTRAL);
        idle();
        assertFalse(peripheral.isServing());
    }
}
