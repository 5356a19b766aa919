package com.allatro.roomservice;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.allatro.api.client.ApiClient;
import com.allatro.api.v1.menu.Menu2;
import com.allatro.api.v1.menu.MenuItem2;
import com.allatro.roomservice.analytics.AbstractLogger;
import com.allatro.roomservice.data.Authority;
import com.allatro.roomservice.data.loader.MenuFactory;
import com.allatro.roomservice.data.loader.MenuMapper;
import com.allatro.roomservice.data.tasks.MenuImportTask;
import com.allatro.roomservice.providers.AffiliateData;
import com.allatro.roomservice.providers.RegistrationInfoData;
import com.allatro.roomservice.providers.ReservationDetailsData;
import com.allatro.roomservice.providers.DataProvider;
import com.allatro.roomservice.providers.UserInfoData;
import com.allatro.roomservice.providers.BrandPackData;
import com.allatro.stub.server.BackendServer;
import com.stanfy.enroscar.goro.GoroService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import retrofit.RequestInterceptor;
import retrofit.RetrofitError;

/** Starts the room service as the app does, against the backend stand-in, for a signed-in guest. */
final class RoomServiceTestSupport implements AutoCloseable {
  static final String AFFILIATE = "5b1c2d3e-0000-4000-8000-000000000001";
  static final String AUTHORITY = "com.allatro.dining.menu.tuckhotel";

  final BackendServer server;
  final Session session = new Session();
  final Logger logger = new Logger();
  final Application app = RuntimeEnvironment.getApplication();

  private final TimeZone zone = TimeZone.getDefault();
  private final RequestInterceptor auth;

  private RoomServiceTestSupport() throws Exception {
    // The seeded menus serve 06:00-23:00: the device's zone is set so that it is about noon now.
    setLocalHour(12);
    server = BackendServer.start();
    final String token = server.issueToken();
    Authority.setStore(() -> AUTHORITY);
    session.userInfo.setUserId("guest-1");
    session.affiliate.setAffiliateId(AFFILIATE.replace("-", ""));
    session.affiliate.setSalesTaxEnabled(true);
    session.registrationInfo.setAffiliateId(AFFILIATE);
    session.registrationInfo.setDeviceId("device-1");
    session.registrationInfo.setFloorNumber("4");
    session.registrationInfo.setLocationName("412");
    session.reservationDetails.setReservationId("res-1");
    session.reservationDetails.setConfirmationId("CONF1");
    session.reservationDetails.setState("checked_in");
    session.reservationDetails.setGuestName("Ada Guest");
    auth = request -> request.addHeader("Authorization", "Bearer:" + token);
    startRoomService(new ApiClient.ApiClientBuilder(app));
  }

  /** Builds and initialises the room service as the app does when its process starts. */
  private void startRoomService(final ApiClient.ApiClientBuilder client) {
    RoomService.RoomServiceConfig config = new RoomService.RoomServiceConfig.RoomServiceConfigBuilder()
        .setApplication(app)
        .setBaseUrl(server.baseUrl())
        .setBuildType(RoomService.RoomServiceConfig.BuildType.getByName("release"))
        .setDataProvider(session)
        .setAnalytics(logger)
        .setInterceptor(auth)
        .setRestClientBuilder(client.setBaseUrlAndName(server.baseUrl(), "menu")
            .setRequestInterceptor(auth))
        .build();
    RoomServiceHolder.init(new RoomService(config));
    runServiceTasks();
  }

  static RoomServiceTestSupport start() throws Exception {
    return new RoomServiceTestSupport();
  }

  /** Starts the room service as in the app's process with this suffix (":generic", ":editable"). */
  static RoomServiceTestSupport start(final String process) throws Exception {
    setProcess(process);
    return new RoomServiceTestSupport();
  }

  /** Starts the room service again, as a new process of the app with this suffix does (nothing picked there yet). */
  void restartIn(final String process) {
    setProcess(process);
    // The API client's one-per-process check is static: a new process starts without the client built here.
    startRoomService(new ApiClient.ApiClientBuilder(app).disableSingletonCheck());
  }

  private static void setProcess(final String process) {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
        new ActivityManager.RunningAppProcessInfo(app.getPackageName() + process, android.os.Process.myPid(), null)));
  }

  /** Sets the device's zone to the one in which it is now this hour of the day. */
  static void setLocalHour(final int hour) {
    int offset = hour - ZonedDateTime.now(ZoneOffset.UTC).getHour();
    offset += offset < -12 ? 24 : offset > 14 ? -24 : 0;
    TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "Etc/GMT%+d", -offset)));
  }

  /** Imports the affiliate's menu and picks its restaurant, as the picker does. */
  void importAndPick() {
    final boolean[] done = new boolean[1];
    new MenuImportTask(null).observeImport(app).subscribe(n -> done[0] = true, e -> done[0] = true);
    waitFor(() -> done[0]);
    roomService().storeMenu(roomService().getSessionStore().selectRestaurant("in-room-dining", app));
  }

  /** The menu of the picked restaurant, as the menu screen reads it. */
  Menu2 menu() {
    try (Cursor c = app.getContentResolver().query(Authority.Menu2.getMenuUri(), Authority.Menu2.columns, null, null, null)) {
      return new MenuFactory(app).parseMenus(c).get(0);
    }
  }

  /** An item of the menu by its server id. */
  MenuItem2 item(final String serverId) {
    try (Cursor c = app.getContentResolver().query(Authority.MenuItem2.getItemsUri(), Authority.MenuItem2.columns,
        "server_id = ?", new String[] {serverId}, null)) {
      c.moveToFirst();
      return MenuMapper.INSTANCE.toMenu(c);
    }
  }

  RoomService roomService() {
    return RoomServiceHolder.getInstance().getRoomService();
  }

  /** Runs each task sent to GoroService in that service, as the system would, and waits for them. */
  void runServiceTasks() {
    Intent intent;
    while ((intent = shadowOf(app).getNextStartedService()) != null) {
      if (GoroService.class.getName().equals(intent.getComponent().getClassName())) {
        Robolectric.buildService(GoroService.class, intent).create().startCommand(0, 1);
      }
    }
    idle(200);
  }

  /** Lets the main looper run what background work posts to it, until the condition holds. */
  static void waitFor(final BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 10_000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out");
      }
      idle(20);
    }
  }

  static void idle(final long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  @Override public void close() {
    TimeZone.setDefault(zone);
    server.close();
  }

  /** The data the app hands to the room service. */
  static final class Session implements DataProvider {
    final UserInfoData userInfo = new UserInfoData();
    final AffiliateData affiliate = new AffiliateData();
    final RegistrationInfoData registrationInfo = new RegistrationInfoData();
    final ReservationDetailsData reservationDetails = new ReservationDetailsData();
    int messageSyncRequests;

    @Override public int getRestaurantPickerActivityFlags() { return 0; }
    @Override public UserInfoData getUserInfo() { return userInfo; }
    @Override public Account getAccount() { return null; }
    @Override public void requestMessageSync() { messageSyncRequests++; }
    @Override public AffiliateData getAffiliate() { return affiliate; }
    @Override public ReservationDetailsData getReservationDetails() { return reservationDetails; }
    @Override public RegistrationInfoData getRegistrationInfo() { return registrationInfo; }
    @Override public Intent getRegistrationIntent() { return new Intent(); }
    @Override public void removeAffiliateDataChangedListener(final DataChangedListener listener) { }
    @Override public void addAffiliateDataChangedListener(final DataChangedListener listener) { }
    @Override public BrandPackData getBrandPack(final String restaurantId) {
      BrandPackData holder = new BrandPackData();
      holder.setUri(Uri.EMPTY);
      return holder;
    }
    @Override public void removeReservationChangedListener(final DataChangedListener listener) { }
    @Override public void addReservationChangedListener(final DataChangedListener listener) { }
  }

  /** Keeps the errors the room service reports. */
  static final class Logger extends AbstractLogger {
    final List<String> errors = new ArrayList<>();

    private void error(final String msg, final Throwable t) {
      errors.add(msg + (t == null ? "" : ": " + t));
    }

    @Override public void flush() { }
    @Override public void attachActivity(final Activity activity) { }
    @Override public void info(final String s) { }
    @Override public void infoCode(final String code, final int value) { }
    @Override public void trackEvent(final String label, final int count, final float value, final String type) { }
    @Override public void infoTagged(final String tag, final String message) { }
    @Override public void infoTaggedPair(final String tag, final String label, final String msg) { }
    @Override public void infoDetailed(final String tag, final String msg, final String label, final String type) { }
    @Override public void infoLocated(final String tag, final String msg, final String city, final String street, final float lat, final float lon) { }
    @Override public void infoSized(final String cls, final String msg, final String lbl, final String value, final float price, final int quantity) { }
    @Override public void infoMetric(final String tag, final String label, final String id, final float amount, final int count) { }
    @Override public void warnTagged(final String tag, final String msg) { }
    @Override public void warnTaggedPair(final String tag, final String key, final String msg) { }
    @Override public void warnMetric(final String tag, final String msg, final String id, final float amount, final int count) { }
    @Override public void warnException(final String msg, final Throwable t, final boolean logit) { error(msg, t); }
    @Override public void warn(final String msg) { }
    @Override public void errorTagged(final String tag, final String msg) { error(msg, null); }
    @Override public void errorTaggedPair(final String cls, final String token, final String errMsg) { error(errMsg, null); }
    @Override public void error(final String errCode) { error(errCode, null); }
    @Override public void logTaggedException(final String rootTag, final String msg, final Throwable exception) { error(msg, exception); }
    @Override public void logException(final String msg, final Throwable t) { error(msg, t); }
    @Override public void logExceptionFlagged(final String msg, final Throwable t, final boolean logit) { error(msg, t); }
    @Override public void logWithFlag(final String msg, final boolean logIt) { }
    @Override public void debug(final String debugMsg) { }
    @Override public void debugTagged(final String tag, final String msg) { }
    @Override public void debugTaggedPair(final String tag, final String lbl, final String msg) { }
    @Override public void verbose(final String verboseMsg) { }
    @Override public void verboseTagged(final String tag, final String msg) { }
    @Override public void trace(final String function, final String msg) { }
    @Override public void event(final String component, final String msg) { }
    @Override public void logRetrofitFailure(final String msg, final RetrofitError error, final boolean reportThis) { error(msg, error); }
  }
}
