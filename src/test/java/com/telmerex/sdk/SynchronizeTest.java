package com.telmerex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.telmerex.sdk.api.model.FileInfo;
import com.telmerex.sdk.api.model.FileStatus;
import com.telmerex.sdk.api.model.NotificationType;
import com.telmerex.sdk.api.model.Transport;
import com.telmerex.sdk.core.CoreApi;
import com.telmerex.stub.VendorBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/**
 * J43: the SDK starts, registers with the vendor backend and synchronizes its key files.
 */
@RunWith(RobolectricTestRunner.class)
public class SynchronizeTest {

    private SdkSession session;

    @Before
    public void setUp() throws Exception {
        session = new SdkSession(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        session.close();
    }

    @Test
    public void synchronizeDeploysTheBackendsKeyFiles() throws Exception {
        VendorBackend.FileSpec key = session.backend.addFile(4711,
                Collections.singletonMap("ReservationNumber", "R-100"));
        session.startAndRegister();
        assertTrue(session.sdk.isRegistered());

        session.synchronize();

        List<FileInfo> deployed = session.sdk.listFiles(FileStatus.DEPLOYED);
        assertEquals(1, deployed.size());
        FileInfo file = deployed.get(0);
        assertEquals(4711, file.getSize());
        assertTrue(java.util.Arrays.equals(key.fileId, file.getData()));
        assertEquals("R-100", file.getMetadata().get("ReservationNumber").getStringValue());

        session.sdk.unregister();
        session.await("unregistered:true");
        assertFalse(session.sdk.isRegistered());
        assertTrue(session.backend.instanceIds().isEmpty());
    }

    @Test
    public void aReadOfADeployedFileGivesTheKeyDeriveInfoNotTheWriteKey() throws Exception {
        VendorBackend.FileSpec key = session.synchronizedKeyFile();

        JSONObject read = new JSONObject().put("operation", "LC_READ").put("caller", "LC").put("apiVersion", 2)
                .put("fileName", new JSONObject().put("projectId", 4711)
                        .put("fileId", Base64.encodeToString(key.fileId, Base64.NO_WRAP)))
                .put("dataOffset", 0).put("dataLength", 16);
        CoreApi core = ReflectionHelpers.getField(session.sdk, "core");
        JSONObject answer = new JSONObject(core.exchangeData(read.toString()));
        assertEquals(0, answer.getJSONObject("status").getInt("code"));
        assertEquals("00000001", answer.getString("keyDeriveInfo"));
    }

    @Test
    public void wrongCredentialsOrAWrongTokenDoNotRegister() throws Exception {
        session.sdk.start(SdkSession.APP_ID, SdkSession.USER, "wrong", SdkSession.VENDOR_URL);
        session.sdk.registerInterface("guest-app-1", Collections.singletonList(Transport.BLE), NotificationType.NONE);
        session.await("registrationStarted:false");

        session.sdk.start(SdkSession.APP_ID, SdkSession.USER, SdkSession.PASSWORD, SdkSession.VENDOR_URL);
        session.sdk.registerInterface("guest-app-1", Collections.singletonList(Transport.BLE), NotificationType.NONE);
        session.await("registrationStarted:true");
        session.sdk.finishRegistration("not-the-token");
        session.await("registrationFinished:false");
        assertFalse(session.sdk.isRegistered());
    }
}
