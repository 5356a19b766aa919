package com.allatro.mobilesdk.digitalkey;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.allatro.android.logger.AllatroLogContext;
import com.allatro.android.logger.LogLevel;
import com.allatro.android.logger.LogWriter;
import com.allatro.mobilesdk.digitalkey.rx.AllatroMobileSdkWithRx;
import com.allatro.stub.server.BackendServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.oblevex.locksim.BindingContext;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/** The SDK as the app builds it, on the backend stand-in; the SDK's timers run on a test clock. */
public abstract class SdkTestSupport {
    protected Application app;
    protected BackendServer server;
    protected final TestScheduler clock = new TestScheduler();
    /** The clock is moved on here, so that what it runs is off the main thread, as in the app. */
    private final ExecutorService clockThread = Executors.newSingleThreadExecutor();
    private String token;
    /** The next requests carry a token the backend does not know (any more). */
    protected void expireToken() {
        token = "expired";
    }

    /** What the SDK logged. */
    protected final List<Map<String, String>> logs = new CopyOnWriteArrayList<>();

    /** Run before each request the SDK sends to the backend and at each step of waiting. */
    protected Runnable hook = () -> { };

    /** The hook changes the backend's state, which its threads read: as they do, it holds the server. */
    private void runHook() {
        synchronized (server) {
            hook.run();
        }
    }

    protected final AllatroSdkCredentialsProvider credentials = new AllatroSdkCredentialsProvider() {
        @Override
        public String getApiToken() {
            runHook();
            return token;
        }

        @Override
        public void forceTokenUpdate() {
            token = server.issueToken();
        }
    };

    @Before
    public void startBackend() throws Exception {
        TestAndroidKeyStore.install();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        server = BackendServer.start();
        token = server.issueToken();
    }

    @After
    public void stopBackend() {
        RxJavaPlugins.reset();
        clockThread.shutdownNow();
        server.close();
    }

    protected AllatroMobileSdkWithRx sdk(List<KeyCreatorFactory> factories) throws Exception {
        LogWriter recorder = new LogWriter() {
            @Override
            public void write(LogLevel logLevel, Map<String, String> logContext) {
                logs.add(logContext);
            }

            @Override
            public Future<Object> forceUpload() {
                return CompletableFuture.completedFuture(null);
            }
        };
        return await(AllatroMobileSdkWithRx.build(new BindingContext(app), new CustomEnvironment(server.baseUrl(), server.baseUrl()),
                credentials, "com.example.android.guestapp.demo", factories, false, new AllatroLogContext("test", recorder), "fcm-token"));
    }

    /** The single's value, running the main looper and the SDK's clock (a second a step) meanwhile. */
    protected <T> T await(Single<T> single) throws Exception {
        return awaitItems(single.toObservable(), 1).get(0);
    }

    /** The first [count] items (fewer if it completes), running the main looper and the SDK's clock meanwhile. */
    protected <T> List<T> awaitItems(Observable<T> observable, int count) throws Exception {
        List<T> items = new CopyOnWriteArrayList<>();
        CompletableFuture<Void> done = new CompletableFuture<>();
        Disposable subscription = observable.subscribeOn(Schedulers.io()).take(count)
                .subscribe(items::add, done::completeExceptionally, () -> done.complete(null));
        Future<?> tick = null;
        try {
            long end = System.currentTimeMillis() + 30_000;
            while (!done.isDone()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("no end in time, got " + items);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                runHook();
                if (tick == null || tick.isDone()) {
                    tick = clockThread.submit(() -> clock.advanceTimeBy(1, TimeUnit.SECONDS));
                }
                Thread.sleep(20);
            }
            done.get();
            return items;
        } finally {
            subscription.dispose();
        }
    }

    /** An entity of the backend's state (reservations, keys, app_installs ...) by its id. */
    protected JsonObject entity(String kind, String id) {
        for (JsonElement element : server.state().getAsJsonArray(kind)) {
            if (id.equals(element.getAsJsonObject().get("id").getAsString())) {
                return element.getAsJsonObject();
            }
        }
        throw new AssertionError("no " + kind + " " + id);
    }

    /** Makes the reservation the signed-in guest's, checked in. */
    protected void checkedIn(String reservationId) {
        JsonObject reservation = entity("reservations", reservationId);
        reservation.getAsJsonObject("attributes").addProperty("state", "checked_in");
        JsonObject guest = new JsonObject();
        guest.addProperty("type", "user");
        guest.add("id", server.state().getAsJsonObject("user").get("id"));
        reservation.getAsJsonObject("relationships").getAsJsonObject("users").getAsJsonArray("data").add(guest);
    }

    protected static List<KeyCreatorFactory> only(KeyCreatorFactory factory) {
        return Collections.singletonList(factory);
    }
}
