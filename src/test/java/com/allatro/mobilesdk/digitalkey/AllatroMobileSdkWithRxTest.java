package com.allatro.mobilesdk.digitalkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allatro.mobilesdk.digitalkey.api.CheckInState;
import com.allatro.mobilesdk.digitalkey.ixvobex.IxvobexKeyCreatorFactory;
import com.allatro.mobilesdk.digitalkey.rx.AllatroMobileSdkWithRx;
import com.allatro.mobilesdk.digitalkey.rx.DigitalKeyWithRx;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixvobex.smartphone_key.SimulatedIxvobexLock;
import com.oblevex.locksim.ShadowLockGatt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Single;

/** The digital-key SDK as the app calls it, on the backend stand-in, with an Ixvobex (no-wallet) lock. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLockGatt.class)
public class AllatroMobileSdkWithRxTest extends SdkTestSupport {
    static final String DORMAKABA_RESERVATION = "2e500000-0000-4000-8000-000000000002";
    static final String IXVOBEX_RESERVATION = "2e500000-0000-4000-8000-000000000005";

    /** J41: the app install is registered once for the signed-in user, and deleted when the SDK is destroyed. */
    @Test
    public void registersTheAppInstallOnceAndDeletesItOnDestroy() throws Exception {
        AllatroMobileSdkWithRx sdk = sdk(only(new IxvobexKeyCreatorFactory()));
        JsonArray installs = server.state().getAsJsonArray("app_installs");
        assertEquals(1, installs.size());
        JsonObject install = installs.get(0).getAsJsonObject();
        assertEquals(install.get("id").getAsString(), await(sdk.getAppInstall()));
        assertEquals("fcm-token", install.getAsJsonObject("attributes").get("message_platform_id").getAsString());

        sdk(only(new IxvobexKeyCreatorFactory()));
        assertEquals(1, installs.size());

        await(sdk.destroy().toSingleDefault(true));
        assertEquals(0, installs.size());
    }

    /** J41: a request refused for an expired API token is made again once with a renewed token. */
    @Test
    public void anExpiredTokenIsRenewedAndTheRequestMadeAgain() throws Exception {
        expireToken();

        sdk(only(new IxvobexKeyCreatorFactory()));

        assertEquals(1, server.state().getAsJsonArray("app_installs").size());
    }

    /** J12, J11: an Ixvobex key is created (POST keys, polled until ready, activated, stored) and opens its lock. */
    @Test
    public void createsAKeyThatOpensItsLock() throws Exception {
        checkedIn(IXVOBEX_RESERVATION);
        AllatroMobileSdkWithRx sdk = sdk(only(new IxvobexKeyCreatorFactory()));
        DigitalKeyWithRx key = await(sdk.getDigitalKey(IXVOBEX_RESERVATION));

        JsonObject created = server.state().getAsJsonArray("keys").get(0).getAsJsonObject();
        assertEquals("active", created.getAsJsonObject("attributes").get("status").getAsString());
        assertTrue(await(Single.defer(() -> sdk.hasDigitalKey(IXVOBEX_RESERVATION).firstOrError())));
        new SimulatedIxvobexLock(202, secret(created.get("id").getAsString(), "202")).advertise("AA:BB:CC:00:02:02", -50);

        assertEquals(UnlockResult.UNLOCK_SUCCESS, awaitItems(key.startScanning(), 1).get(0));
    }

    /** J11: a lock that holds another key refuses it. */
    @Test
    public void aLockWithAnotherKeyDoesNotOpen() throws Exception {
        checkedIn(IXVOBEX_RESERVATION);
        DigitalKeyWithRx key = await(sdk(only(new IxvobexKeyCreatorFactory())).getDigitalKey(IXVOBEX_RESERVATION));
        new SimulatedIxvobexLock(202, "another key".getBytes(StandardCharsets.UTF_8)).advertise("AA:BB:CC:00:02:02", -50);

        assertEquals(UnlockResult.UNLOCK_FAIL, awaitItems(key.startScanning(), 1).get(0));
    }

    /** J41: the key status sync drops a key that the backend revoked. */
    @Test
    public void keyStatusSyncDropsARevokedKey() throws Exception {
        checkedIn(IXVOBEX_RESERVATION);
        AllatroMobileSdkWithRx sdk = sdk(only(new IxvobexKeyCreatorFactory()));
        await(sdk.getDigitalKey(IXVOBEX_RESERVATION));
        server.state().getAsJsonArray("keys").get(0).getAsJsonObject().getAsJsonObject("attributes").addProperty("status", "revoked");

        await(Single.defer(() -> sdk.synchronizeKeyStatus(IXVOBEX_RESERVATION).toSingleDefault(true)));

        assertFalse(await(Single.defer(() -> sdk.hasDigitalKey(IXVOBEX_RESERVATION).firstOrError())));
    }

    /** J14: a mobile check-out polls its task to SUCCESS; one the backend refuses ends in ERROR. */
    @Test
    public void checkOutPollsItsTaskToSuccessOrError() throws Exception {
        checkedIn(IXVOBEX_RESERVATION);
        AllatroMobileSdkWithRx sdk = sdk(only(new IxvobexKeyCreatorFactory()));

        List<CheckInState> states = awaitItems(sdk.requestMobileCheckOut(IXVOBEX_RESERVATION), 20);
        assertEquals(CheckInState.SUCCESS, states.get(states.size() - 1));
        assertEquals("checked_out", entity("reservations", IXVOBEX_RESERVATION).getAsJsonObject("attributes").get("state").getAsString());

        assertEquals(Arrays.asList(CheckInState.IN_PROGRESS, CheckInState.ERROR),
                awaitItems(sdk.requestMobileCheckOut(DORMAKABA_RESERVATION), 20));
    }

    /** The key material the backend stand-in hands out for a key of a lock. */
    static byte[] secret(String keyId, String lockId) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest((keyId + ":" + lockId).getBytes(StandardCharsets.UTF_8));
    }
}
