package app.ble.scan;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.ble.SessionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J42: the GATT session state machine of a reader that connects to the phone (peripheral role). */
@RunWith(RobolectricTestRunner.class)
public class GattPeripheralTest {
    private static final byte[] SELECT = {0x00, (byte) 0xA4, 0x04, 0x00, 0x06, (byte) 0xF0, 0x53, 0x45, 0x4F, 0x53, 0x01, 0x00};

    private ConnectionExecutor session;
    private final List<SessionState> states = Collections.synchronizedList(new ArrayList<>());
    private GattPeripheral peripheral;
    private BluetoothGattServer server;
    private BluetoothGattServerCallback reader;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MobileKeysApi.getInstance().initialize(app, new ApiConfiguration("app", "test"), new ScanConfiguration());
        MobileKeysImpl wallet = (MobileKeysImpl) MobileKeysApi.getInstance().getMobileKeys();
        wallet.storeKey(new MobileKey("7", "Room 12"));
        session = new ConnectionExecutor("peripheral");
        peripheral = new GattPeripheral(session, app, new ConnectionParams(new SeosApduChannel(wallet), s -> {
            states.add(s);
            return Unit.INSTANCE;
        }), new ReaderConfig(Arrays.asList(7)));

        session.post(peripheral::start);
        // The Bluetooth stack tells the server when its service is in.
        long deadline = System.currentTimeMillis() + 5000;
        while ((server = ReflectionHelpers.getField(peripheral, "gattServer")) == null || server.getServices().isEmpty()) {
            assertTrue(System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
        reader = shadowOf(server).getGattServerCallback();
        reader.onServiceAdded(0, server.getServices().get(0));
        idle();
    }

    @After
    public void tearDown() {
        session.quit();
    }

    private void idle() {
        shadowOf(session.getHandler().getLooper()).idle();
    }

    private static BluetoothDevice device(String address) {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }

    @Test
    public void readerSessionGoesThroughItsStates() {
        BluetoothDevice lock = device("11:22:33:44:55:66");
        BluetoothGattCharacteristic apdu = server.getService(ScanConfiguration.readerUuid(7, 1)).getCharacteristic(ScanConfiguration.readerUuid(7, 2));
        BluetoothGattDescriptor notifications = apdu.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));

        reader.onConnectionStateChange(lock, 0, BluetoothProfile.STATE_CONNECTED);
        reader.onDescriptorWriteRequest(lock, 1, notifications, false, false, 0, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        reader.onCharacteristicWriteRequest(lock, 2, apdu, false, false, 0, SELECT);
        idle();
        assertArrayEquals(new byte[] {0x6F, 0x08, (byte) 0x84, 0x06, (byte) 0xF0, 0x53, 0x45, 0x4F, 0x53, 0x01, (byte) 0x90, 0x00}, apdu.getValue());

        BluetoothDevice other = device("66:55:44:33:22:11");
        reader.onConnectionStateChange(other, 0, BluetoothProfile.STATE_CONNECTED);
        reader.onNotificationSent(lock, 0);
        reader.onConnectionStateChange(lock, 0, BluetoothProfile.STATE_DISCONNECTED);
        idle();

        assertTrue(shadowOf(server).isConnectionCancelled(other));
        assertEquals(Arrays.asList(SessionState.CONNECTED, SessionState.SUBSCRIBED, SessionState.TRANSMIT,
                SessionState.RECEIVE, SessionState.DISCONNECTED), states);
    }
}
