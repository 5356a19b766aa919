package com.oblevex.justinmobile.ble;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.util.Base64;

import com.oblevex.justinmobile.sdk.a.b_2;
import com.oblevex.justinmobile.sdk.ble.c_2;
import com.oblevex.justinmobile.sdk.ble.g;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;
import com.oblevex.justinmobile.sdk.model.MobileKey;
import com.oblevex.locksim.Await;
import com.oblevex.locksim.BindingContext;
import com.oblevex.locksim.ShadowLockGatt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J44: the JustIN facade → BleLockManager: scan, BLUEnet connection, key exchange 0100 with a lock. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLockGatt.class)
public class JustinBleFacadeTest {

    private static final byte[] IDD = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88};
    private static final byte[] SIGNATURE = "signed-by-the-key-server".getBytes();

    private Application app;
    private final AtomicReference<Object> outcome = new AtomicReference<>();
    private final AtomicBoolean lockFound = new AtomicBoolean();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // connections are cached per process with the first context: a new one for each test's app
        Field managers = ConnectionFactory.class.getDeclaredField("managers");
        managers.setAccessible(true);
        ((Map<?, ?>) managers.get(null)).clear();
    }

    @Test
    public void opensTheLockWithItsMobileKey() throws Exception {
        new SimulatedSaltoLock(IDD, SIGNATURE).advertise("C0:FF:EE:00:00:01", -50);

        open(key(IDD, SIGNATURE));

        assertTrue(lockFound.get());
        assertEquals(b_2.a_2.ACCEPTED, b_2.a(((com.oblevex.justinmobile.sdk.c.b_2) outcome.get()).a()));
    }

    @Test
    public void aKeyWithAnotherSignatureIsRejected() throws Exception {
        new SimulatedSaltoLock(IDD, SIGNATURE).advertise("C0:FF:EE:00:00:02", -50);

        open(key(IDD, "forged".getBytes()));

        com.oblevex.justinmobile.sdk.c.b_2 result = (com.oblevex.justinmobile.sdk.c.b_2) outcome.get();
        assertEquals(3, result.a());
        assertEquals(b_2.a_2.REJECTED, b_2.a(result.a()));
    }

    @Test
    public void withoutALockInReachTheOpeningFailsWith410() throws Exception {
        open(key(IDD, SIGNATURE));

        assertEquals(410, ((JustinException) outcome.get()).a());
    }

    @Test
    public void aLockAnsweringTheIdentificationWithAnotherFrameEndsWith406() throws Exception {
        SimulatedSaltoLock lock = new SimulatedSaltoLock(IDD, SIGNATURE);
        lock.iddAnswer = new byte[]{0x07, 0x00};
        lock.advertise("C0:FF:EE:00:00:03", -50);

        open(key(IDD, SIGNATURE));

        assertEquals(406, ((JustinException) outcome.get()).a());
    }

    @Test
    public void aSecondOpeningWhileOneRunsIsRefusedWith401AndTheFirstGoesOn() throws Exception {
        new SimulatedSaltoLock(IDD, SIGNATURE).advertise("C0:FF:EE:00:00:04", -50);
        final AtomicReference<Object> second = new AtomicReference<>();
        g facade = new g(new BindingContext(app));
        facade.a(key(IDD, SIGNATURE), into(outcome));
        facade.a(key(IDD, SIGNATURE), into(second));
        Await.until(() -> outcome.get() != null && second.get() != null, 100, 20000);

        assertEquals(401, ((JustinException) second.get()).a());
        assertEquals(b_2.a_2.ACCEPTED, b_2.a(((com.oblevex.justinmobile.sdk.c.b_2) outcome.get()).a()));
    }

    /** Key material: Base64 of entries (type, 2-byte length, value). */
    private static MobileKey key(byte[] idd, byte[] signature) {
        ByteArrayOutputStream material = new ByteArrayOutputStream();
        for (Object[] entry : new Object[][]{{CommandTypes.IDD_AND_AT, idd}, {CommandTypes.SIGNED_RANDOM, signature},
                {CommandTypes.APP_PROTOCOL, new byte[]{1}}}) {
            byte[] value = (byte[]) entry[1];
            material.write((Integer) entry[0]);
            material.write(value.length >> 8);
            material.write(value.length);
            material.write(value, 0, value.length);
        }
        return new MobileKey(Base64.encodeToString(material.toByteArray(), Base64.NO_WRAP));
    }

    private void open(MobileKey key) throws Exception {
        new g(new BindingContext(app)).a(key, into(outcome));
        Await.until(() -> outcome.get() != null, 100, 20000);
    }

    /** The opening's callback: its result or error goes into {@code result}. */
    private c_2 into(final AtomicReference<Object> result) {
        return new c_2() {
            @Override
            public void a(com.oblevex.justinmobile.sdk.c.b_2 opened) {
                result.set(opened);
            }

            @Override
            public void a(JustinException exception) {
                result.set(exception);
            }

            @Override
            public void a() {
                lockFound.set(true);
            }
        };
    }
}
