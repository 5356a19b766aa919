package com.allatro.mobilesdk.digitalkey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;

import app.ble.scan.ReaderConnectionManager;

import com.allatro.mobilesdk.digitalkey.assaabloy.AssaAbloyKeyCreatorFactory;
import com.allatro.mobilesdk.digitalkey.dormakaba.DormakabaKeyCreatorFactory;
import com.allatro.mobilesdk.digitalkey.miwa.MiwaKeyCreatorFactory;
import com.allatro.mobilesdk.digitalkey.rx.AllatroMobileSdkWithRx;
import com.allatro.mobilesdk.digitalkey.rx.DigitalKeyWithRx;
import com.allatro.mobilesdk.digitalkey.salto.SaltoKeyCreatorFactory;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.google.gson.JsonObject;
import com.mobile.access.sdk.SdkFacade;
import com.mobileaccess.sdk.lib.core.backend.impl.BackendClientImpl;
import com.oblevex.justinmobile.ble.ConnectionFactory;
import com.oblevex.justinmobile.ble.SimulatedSaltoLock;
import com.oblevex.locksim.Await;
import com.oblevex.locksim.ShadowLockGatt;
import com.telmerex.sdk.SimulatedReader;
import com.telmerex.sdk.api.SdkFactory;
import com.telmerex.stub.VendorBackend;
import com.zallania.alv2core.ble.Alv2Service;
import com.zallania.alv2core.data.DbHelper;
import com.zallania.alv2core.data.RoomKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/** J12 and J11 for the other lock vendors: a key is made for a reservation of each lock type and tried on its lock. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLockGatt.class)
public class VendorKeysTest extends SdkTestSupport {
    static final String ASSA_ABLOY_RESERVATION = "2e500000-0000-4000-8000-000000000001";
    static final String DORMAKABA_RESERVATION = "2e500000-0000-4000-8000-000000000002";
    static final String SALTO_RESERVATION = "2e500000-0000-4000-8000-000000000004";
    static final String MIWA_RESERVATION = "2e500000-0000-4000-8000-000000000006";
    /** What the backend's Salto key material carries (backend.json). */
    static final byte[] SALTO_IDD = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88};
    static final byte[] SALTO_SIGNATURE = "signed-by-the-key-server".getBytes(StandardCharsets.UTF_8);

    /** J12, J11 (Salto): the key opens its lock; a lock expecting another signature rejects it. */
    @Test
    public void saltoKeyOpensItsLockAndNoOther() throws Exception {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Field managers = ConnectionFactory.class.getDeclaredField("managers");
        managers.setAccessible(true);
        ((Map<?, ?>) managers.get(null)).clear();
        checkedIn(SALTO_RESERVATION);
        DigitalKeyWithRx key = await(sdk(only(new SaltoKeyCreatorFactory())).getDigitalKey(SALTO_RESERVATION));

        new SimulatedSaltoLock(SALTO_IDD, SALTO_SIGNATURE).advertise("C0:FF:EE:00:02:01", -50);
        assertEquals(UnlockResult.UNLOCK_SUCCESS, awaitItems(key.startScanning(), 1).get(0));

        new SimulatedSaltoLock(SALTO_IDD, "another signature".getBytes(StandardCharsets.UTF_8)).advertise("C0:FF:EE:00:02:01", -50);
        assertEquals(UnlockResult.UNLOCK_FAIL, awaitItems(key.startScanning(), 1).get(0));
    }

    /**
     * J12, J11 (Miwa): the key goes into the ALV2 key store; the unlock request names it, the SDK's
     * serial (licence) check refuses it (249), and the request is made again.
     */
    @Test
    public void miwaKeyIsStoredAndItsUnlockIsRefused() throws Exception {
        checkedIn(MIWA_RESERVATION);
        DigitalKeyWithRx key = await(sdk(only(new MiwaKeyCreatorFactory())).getDigitalKey(MIWA_RESERVATION));
        assertEquals(1, RoomKey.loadAll(new DbHelper(app).getReadableDatabase()).size());

        List<UnlockResult> results = new CopyOnWriteArrayList<>();
        Disposable scanning = key.startScanning().subscribeOn(Schedulers.io()).subscribe(results::add);
        Intent unlock = nextStartedService();
        assertEquals(RoomKey.loadAll(new DbHelper(app).getReadableDatabase()).get(0).getId(), unlock.getLongExtra("ext_key_id", -1));
        ServiceController<Alv2Service> service = Robolectric.buildService(Alv2Service.class, unlock).create().startCommand(0, 1);
        Await.until(() -> shadowOf(service.get()).isStoppedBySelf(), 10, 20000);
        service.destroy();

        assertEquals("action_auth", nextStartedService().getAction());
        assertTrue(results.isEmpty());
        scanning.dispose();
    }

    /**
     * J12, J11 (dormakaba): the SDK registers with the vendor's backend using the token the app's
     * backend gives, the key file comes with a synchronize; a reader reading it gets the open message,
     * and its answer is the result.
     */
    @Test
    public void dormakabaKeyIsSynchronizedAndOpensWhenTheReaderAgrees() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setIsMultipleAdvertisementSupported(true);
        Field facade = SdkFacade.class.getDeclaredField("instance");
        facade.setAccessible(true);
        facade.set(null, null);
        VendorBackend vendor = VendorBackend.start("YOUR_STAGING_USERNAME", "YOUR_STAGING_PASSWORD");
        System.setProperty(BackendClientImpl.URL_SETTING, vendor.url());
        try {
            checkedIn(DORMAKABA_RESERVATION);
            entity("reservations", DORMAKABA_RESERVATION).getAsJsonObject("attributes").addProperty("external_id", "88002");
            VendorBackend.FileSpec file = vendor.addFile(4711, keyFile("88002"));
            AllatroMobileSdkWithRx sdk = sdk(only(new DormakabaKeyCreatorFactory()));
            String install = await(sdk.getAppInstall());
            // the app's backend hands out the token the vendor's backend made for this app instance
            hook = () -> {
                List<String> instances = vendor.instanceIds();
                if (!instances.isEmpty()) {
                    registrations().addProperty(install + "/dormakaba", vendor.registrationToken(instances.get(instances.size() - 1)));
                }
            };
            DigitalKeyWithRx key = await(sdk.getDigitalKey(DORMAKABA_RESERVATION));

            assertEquals(UnlockResult.UNLOCK_SUCCESS, open(key, file, new byte[]{0, 2, 0, 0}));
            assertEquals(UnlockResult.UNLOCK_FAIL, open(key, file, new byte[]{0, 2, 7, 0}));
        } finally {
            System.clearProperty(BackendClientImpl.URL_SETTING);
            vendor.stop();
        }
    }

    /**
     * J12, J11 (ASSA ABLOY): the endpoint is set up with the invitation code the app's backend
     * registers, the key is the wallet's card that the credential service delivers; the opening
     * finds the card and stops in the reader connection, whose system service name is hidden.
     */
    @Test
    public void assaAbloyKeyComesIntoTheWallet() throws Exception {
        Field wallet = MobileKeysApi.class.getDeclaredField("mobileKeys");
        wallet.setAccessible(true);
        wallet.set(MobileKeysApi.getInstance(), null);
        AllatroMobileSdkWithRx sdk = sdk(only(new AssaAbloyKeyCreatorFactory()));
        DigitalKeyWithRx key = await(sdk.getDigitalKey(ASSA_ABLOY_RESERVATION));

        assertTrue(registrations().has(await(sdk.getAppInstall()) + "/assaabloy"));
        JsonObject issued = server.state().getAsJsonArray("keys").get(0).getAsJsonObject();
        assertEquals("active", issued.getAsJsonObject("attributes").get("status").getAsString());
        String card = issued.get("id").getAsString();
        assertEquals(card, MobileKeysApi.getInstance().getMobileKeys().listMobileKeys().get(0).getCardNumber());

        // The SDK answers the opening's error with UNLOCK_FAIL and logs it.
        assertEquals(UnlockResult.UNLOCK_FAIL, awaitItems(key.startScanning(), 1).get(0));
        assertEquals(Collections.singleton(Integer.parseInt(card)),
                MobileKeysApi.getInstance().getReaderConnectionController().getScanConfiguration().lockServiceCodeUuids().keySet());
        assertTrue(logs.stream().anyMatch(entry -> String.valueOf(entry.get("exception"))
                .contains("at " + ReaderConnectionManager.class.getName() + ".isAppForeground(")));
    }

    private JsonObject registrations() {
        if (!server.state().has("registrations")) {
            server.state().add("registrations", new JsonObject());
        }
        return server.state().getAsJsonObject("registrations");
    }

    private static Map<String, String> keyFile(String reservationNumber) {
        Map<String, String> metadata = new java.util.LinkedHashMap<>();
        metadata.put("ReservationNumber", reservationNumber);
        metadata.put("TimeStampUTC", "2030-01-01 10:00:00");
        return metadata;
    }

    /** Scans with the key while a reader reads its file, takes the open message and answers it. */
    private UnlockResult open(DigitalKeyWithRx key, VendorBackend.FileSpec file, byte[] answer) throws Exception {
        List<UnlockResult> results = new CopyOnWriteArrayList<>();
        Disposable scanning = key.startScanning().subscribeOn(Schedulers.io()).subscribe(results::add);
        try {
            SimulatedReader probe = new SimulatedReader(SdkFactory.getInstance(app)); // while the SDK's clock runs
            await(io.reactivex.Single.fromCallable(() -> probe.offers(file.projectId)).repeat().takeUntil(offers -> offers).lastOrError());
            readerAnswers(app, file, answer);
            for (int i = 0; i < 100 && results.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            return results.get(0);
        } finally {
            scanning.dispose();
        }
    }

    /** A reader near the phone reads the key's file, takes the open message the SDK sends and gives it [answer]. */
    public static void readerAnswers(Context app, VendorBackend.FileSpec file, byte[] answer) throws Exception {
        SimulatedReader reader = new SimulatedReader(SdkFactory.getInstance(app));
        for (int i = 0; i < 1500 && !reader.offers(file.projectId); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        reader.connect(file.projectId);
        reader.exchange(new byte[]{7, 1, 0, 4, 0x35, 0, 0, 0});
        reader.authenticate(file.projectId, file.fileId, file.keyRo);
        assertArrayEquals(file.data, reader.readFile());
        byte[] message = new byte[0];
        for (int i = 0; i < 100 && message.length == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            message = reader.message(new byte[0]);
        }
        assertArrayEquals(new byte[]{0, 1, 1}, message);
        reader.message(answer);
    }

    private Intent nextStartedService() throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no service started");
    }

}
