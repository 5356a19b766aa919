package app.ble.scan;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.cardemulation.HostApduService;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ble.OpeningResult;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionCallback;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.ble.TapOpeningTrigger;
import com.assaabloy.mobilekeys.api.hce.HceService;
import com.assaabloy.mobilekeys.api.hce.NfcParameters;
import com.assaabloy.mobilekeys.api.network.NetworkParameters;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** J42: reader sessions opened through the Mobile Keys API as the app's ASSA ABLOY wrapper calls it, over NFC, a reader channel and the network. */
@RunWith(RobolectricTestRunner.class)
public class ReaderSessionTest {
    private Application app;
    private ReaderConnectionController controller;
    private MobileKeysImpl wallet;
    private RecordingTrigger trigger;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MobileKeysApi.getInstance().initialize(app, new ApiConfiguration("app", "test"), new ScanConfiguration());
        wallet = (MobileKeysImpl) MobileKeysApi.getInstance().getMobileKeys();
        controller = MobileKeysApi.getInstance().getReaderConnectionController();
        trigger = new RecordingTrigger();
    }

    @After
    public void tearDown() {
        trigger.onDestroy();
    }

    /** As MobileKeysApiWrapperImpl.startScanning: find the key by card number, add the trigger, enable HCE. */
    private void startAsWrapper(String keyId) {
        MobileKey key = null;
        for (MobileKey k : MobileKeysApi.getInstance().getMobileKeys().listMobileKeys()) {
            if (keyId.equals(String.valueOf(Integer.parseInt(k.getCardNumber())))) key = k;
        }
        controller.getScanConfiguration().setLockServiceCodes(Integer.parseInt(key.getCardNumber()));
        controller.getScanConfiguration().getRootOpeningTrigger().add(trigger);
        controller.enableHce();
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    @Test
    public void readerSessionOverNfcEndsWithTheOpeningResult() {
        wallet.storeKey(new MobileKey("4711", "Room 14"));
        wallet.storeKey(new MobileKey("007", "Room 12"));
        startAsWrapper("7");
        ComponentName hce = new ComponentName(app, HceService.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(hce));

        HceService service = Robolectric.setupService(HceService.class);
        assertArrayEquals(hex("6F0884" + "06F053454F5301" + "9000"), service.processCommandApdu(hex("00A4040006F053454F530100"), null));
        assertArrayEquals(hex("303037" + "9000"), service.processCommandApdu(hex("00CA000000"), null));
        service.onDeactivated(HostApduService.DEACTIVATION_DESELECTED);

        assertEquals(1, trigger.opened);
        assertEquals(OpeningStatus.SUCCESS, trigger.closed.get(0).getOpeningStatus());
        controller.disableHce();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(hce));
        assertFalse(controller.isScanning());
    }

    @Test
    public void commandTheCredentialRefusesMakesTheOpeningRejected() {
        wallet.storeKey(new MobileKey("7", "Room 12"));
        startAsWrapper("7");
        HceService service = Robolectric.setupService(HceService.class);
        assertArrayEquals(hex("6985"), service.processCommandApdu(hex("00CA000000"), null));
        service.onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS);
        assertEquals(OpeningStatus.REJECTED, trigger.closed.get(0).getOpeningStatus());
    }

    @Test
    public void unknownApplicationIsNotFound() {
        wallet.storeKey(new MobileKey("7", "Room 12"));
        HceService service = Robolectric.setupService(HceService.class);
        assertArrayEquals(hex("6A82"), service.processCommandApdu(hex("00A4040005A00000000100"), null));
    }

    @Test
    public void noAnswerWithoutKeysOrWhileAnotherReaderHoldsThem() {
        HceService first = Robolectric.setupService(HceService.class);
        assertNull(first.processCommandApdu(hex("00A4040006F053454F530100"), null));

        wallet.storeKey(new MobileKey("7", "Room 12"));
        first.processCommandApdu(hex("00A4040006F053454F530100"), null);
        HceService second = Robolectric.setupService(HceService.class);
        assertNull(second.processCommandApdu(hex("00A4040006F053454F530100"), null));
    }

    @Test
    public void aNewTapIsNotEndedByTheTimeLimitOfTheTapBefore() {
        wallet.storeKey(new MobileKey("7", "Room 12"));
        startAsWrapper("7");
        HceService service = Robolectric.setupService(TimedHceService.class);
        service.processCommandApdu(hex("00A4040006F053454F530100"), null);
        service.onDeactivated(HostApduService.DEACTIVATION_DESELECTED);
        // Past the hold after a session, then past the 5 s limit of the first tap.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        service.processCommandApdu(hex("00A4040006F053454F530100"), null);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertArrayEquals(hex("37" + "9000"), service.processCommandApdu(hex("00CA000000"), null));
        assertEquals(1, trigger.closed.size());
    }

    @Test
    public void aChannelClosedAndConnectedAgainReachesTheCredential() {
        wallet.storeKey(new MobileKey("7", "Room 12"));
        SeosApduChannel channel = new SeosApduChannel(wallet);
        channel.connect();
        channel.close();
        channel.connect();
        assertArrayEquals(hex("6F0884" + "06F053454F5301" + "9000"), channel.transceive(hex("00A4040006F053454F530100")));
    }

    @Test
    public void aNetworkReaderIsReachedAtAnAddressWithAPath() throws Exception {
        try (ServerSocket reader = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new SocketResource(new NetworkParameters(), Uri.parse("tcp://" + reader.getInetAddress().getHostAddress()
                    + ":" + reader.getLocalPort() + "/"), 1024).open();
            reader.setSoTimeout(5000);
            reader.accept().close();
        }
    }

    /** The HCE service of an app that limits each NFC session to 5 s. */
    public static class TimedHceService extends HceService {
        @Override
        public NfcParameters getNfcParameters() {
            return new NfcParameters(5000, false);
        }
    }

    /** The app's trigger: a tap trigger that listens to the reader connections while it is live. */
    private class RecordingTrigger extends TapOpeningTrigger implements ReaderConnectionListener {
        private final ReaderConnectionCallback callback = new ReaderConnectionCallback(app);
        int opened;
        final List<OpeningResult> closed = new ArrayList<>();

        RecordingTrigger() {
            super(app);
        }

        @Override
        public void onCreate() {
            callback.registerReceiver(this);
        }

        @Override
        public void onDestroy() {
            callback.unregisterReceiver();
        }

        @Override
        public void onReaderConnectionOpened(Reader reader, OpeningType openingType) {
            opened++;
        }

        @Override
        public void onReaderConnectionClosed(Reader reader, OpeningResult openingResult) {
            closed.add(openingResult);
        }

        @Override
        public void onReaderConnectionFailed(Reader reader, OpeningType openingType, OpeningStatus openingStatus) {
        }
    }
}
