package com.telmerex.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.mobile.access.sdk.SdkFacade;
import com.mobileaccess.sdk.lib.core.backend.impl.BackendClientImpl;
import com.telmerex.sdk.api.SdkApi;
import com.telmerex.sdk.api.SdkFactory;
import com.telmerex.sdk.api.listener.ConnectionListener;
import com.telmerex.sdk.api.listener.EventListener;
import com.telmerex.sdk.api.model.NotificationType;
import com.telmerex.sdk.api.model.ReadyCheck;
import com.telmerex.sdk.api.model.Transport;
import com.telmerex.stub.VendorBackend;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: a fresh SDK started against the vendor backend stand-in, with the registration and
 * synchronize steps the dormakaba wrapper takes, waiting for each listener event.
 */
final class SdkSession {

    static final long APP_ID = 54035114L;
    static final String USER = "app-user";
    static final String PASSWORD = "app-secret";
    /** Stands for the vendor URL the app passes; the setting points the SDK at the stand-in. */
    static final String VENDOR_URL = "https://api.backend.example/public";

    final VendorBackend backend;
    final SdkApi sdk;
    final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    SdkSession(Context context) throws Exception {
        Field instance = SdkFacade.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        backend = VendorBackend.start(USER, PASSWORD);
        System.setProperty(BackendClientImpl.URL_SETTING, backend.url());
        sdk = SdkFactory.getInstance(context);
        sdk.setRegistrationListener(new EventListener() {
            @Override
            public void backendRegistrationStartDoneEvent(ReadyCheck data) {
                events.add("registrationStarted:" + data.isReady());
            }

            @Override
            public void backendRegistrationFinishedDoneEvent(ReadyCheck data) {
                events.add("registrationFinished:" + data.isReady());
            }

            @Override
            public void backendUnregisterDoneEvent(ReadyCheck data) {
                events.add("unregistered:" + data.isReady());
            }
        });
        sdk.setSyncListener(new ConnectionListener() {
            @Override
            public void onSynchronizeStarted() {
                events.add("syncStarted");
            }

            @Override
            public void onSynchronizeDone(ReadyCheck data) {
                events.add("syncFinished:" + data.isReady());
            }
        });
    }

    /** Starts the SDK on the stand-in, registers this device and finishes with the backend's token. */
    void startAndRegister() throws Exception {
        sdk.start(APP_ID, USER, PASSWORD, VENDOR_URL);
        sdk.registerInterface("guest-app-1", Collections.singletonList(Transport.BLE), NotificationType.NONE);
        await("registrationStarted:true");
        String instanceId = backend.instanceIds().get(0);
        sdk.finishRegistration(backend.registrationToken(instanceId));
        await("registrationFinished:true");
    }

    void synchronize() throws Exception {
        sdk.synchronize();
        await("syncFinished:true");
    }

    /** A key file of project 4711 on the backend, registered and synchronized to this device. */
    VendorBackend.FileSpec synchronizedKeyFile() throws Exception {
        VendorBackend.FileSpec key = backend.addFile(4711, Collections.singletonMap("ReservationNumber", "R-100"));
        startAndRegister();
        synchronize();
        return key;
    }

    /** Runs the main loop (which delivers backend answers) until the event comes. */
    void await(String event) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String next = events.poll(20, TimeUnit.MILLISECONDS);
            if (event.equals(next)) {
                return;
            }
        }
        assertTrue("no event " + event + ", got " + events, false);
    }

    void close() {
        System.clearProperty(BackendClientImpl.URL_SETTING);
        backend.stop();
    }
}
