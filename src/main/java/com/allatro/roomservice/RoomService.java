/*
 * Builds and holds the dining module's shared services from a RoomServiceConfig: menu and ticket
 * REST clients, a per-process SharedPreferences file, an event bus, etag, reservation and
 * restaurant storage, and an order provider chosen by process name. The constructor only stores
 * the config and sets up the task executor; configure, reached through initialize, does the rest.
 * Fields set in configure stay null until then, so their getters return null and methods that use
 * them throw. Other code reaches the instance through RoomServiceHolder, and several methods here
 * also go through it rather than through this. Activity lifecycle callbacks keep the reservation
 * storage registered while any activity exists.
 */
package com.allatro.roomservice;

import android.accounts.Account;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.PeriodicSync;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;

import com.allatro.api.client.ApiClient;
import com.allatro.api.client.KaosApiClientBuilder;
import com.allatro.api.v1.menu.AffiliateMenuTypeAdapters;
import com.allatro.api.v1.menu.MenuService;
import com.allatro.api.v1.menu.Restaurant;
import com.allatro.api.v1.ticket.TicketGsonAdapters;
import com.allatro.api.v1.ticket.TicketService;
import com.allatro.commons.ActivityTracker;
import com.allatro.commons.TrackerFactory;
import com.allatro.commons.debug.DebugFrame;
import com.allatro.czar.data.contracts.Data;
import com.allatro.roomservice.analytics.AbstractLogger;
import com.allatro.roomservice.data.Authority;
import com.allatro.roomservice.data.MenuDataSource;
import com.allatro.roomservice.data.MenuEtagStore;
import com.allatro.roomservice.data.ReservationDataStorage;
import com.allatro.roomservice.data.RestaurantStorage;
import com.allatro.roomservice.data.StubTicketService;
import com.allatro.roomservice.data.order.LocalOrderProvider;
import com.allatro.roomservice.data.order.OrderLoader;
import com.allatro.roomservice.data.order.OrderProvider;
import com.allatro.roomservice.data.order.TicketOrderLoader;
import com.allatro.roomservice.data.tasks.ClearCacheTask;
import com.allatro.roomservice.data.tasks.MenuImportTask;
import com.allatro.roomservice.data.tasks.ServiceTaskLauncher;
import com.allatro.roomservice.data.tasks.TaskLauncher;
import com.allatro.roomservice.providers.DataProvider;
import com.allatro.roomservice.ui.menu.NoOpLayoutCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.stanfy.enroscar.goro.GoroService;
import com.stanfy.enroscar.goro.f_2;
import com.stanfy.enroscar.goro.i;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.client.Client;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class RoomService {
	/**
	 * Set once by createDataSource during configure; getOrderProvider and getMenuDataSource both
	 * return this same object.
	 */
	private OrderProvider menuDataSource;
	private DataProvider dataProvider;
	private TicketService ticketApi;
	private com.squareup.otto.Bus bus;
	private ApiClient restAdapter;
	private MenuService menuApi;
	/**
	 * Starts as "com.allatro.dining" from the constructor; configure overwrites it with the
	 * running process name for this pid when one is found, and createDataSource branches on its
	 * suffix.
	 */
	String processName;
	protected final RoomServiceConfig config;
	private SharedPreferences preferences;
	private MenuEtagStore preferencesStore;
	private ReservationDataStorage syncManager;
	private RestaurantStorage sessionStore;
	/**
	 * Bound to the main looper; clearSession posts deletes to it from other threads, and the image
	 * loader's default display options use it.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Reads the reservation id from the data provider each time call() runs, so the title follows
	 * the current reservation rather than the one at construction.
	 */
	private final Callable<String> titleProvider = new Callable() {
		public Object call() {
			return this.resolveTitle();
		}

		public String resolveTitle() {
			return RoomService.this.getDataProvider().getReservationDetails().getReservationId();
		}
	};
	private final f_2 taskExecutor;

	/**
	 * Needs RoomServiceHolder to be initialised, or getInstance() returns null and this throws. A
	 * restaurant name "X" gives "Dining - X - ".
	 */
	public static String getTitle() {
		return "Dining - " + RoomServiceHolder.getInstance().getRoomService().getRestaurantName() + " - ";
	}

	/**
	 * Each call reruns the whole of configure, including creating new clients and registering
	 * another set of lifecycle callbacks.
	 */
	public void initialize() {
		this.configure(this.config);
	}

	/**
	 * Hook that configure calls before the image loader is set up; subclasses can override it to
	 * add application-level setup.
	 */
	protected void initApplication(RoomService.RoomServiceConfig config) {
		com.jakewharton.threetenabp.AndroidThreeTen.init(config.application);
	}

	protected void configure(RoomService.RoomServiceConfig config) {
		GoroService.a(config.application, this.getTaskExecutor());
		this.initApplication(config);
		this.initImageLoader(config.imageDebugLogs);
		// Passes true for DEBUG and DOGFOOD builds and false for RELEASE; build() guarantees
		// buildType is not null here.
		TrackerFactory.setInstance(new TrackerFactory(config.buildType != RoomServiceConfig.BuildType.RELEASE) {
			public ActivityTracker createTracker(Activity activity) {
				return new ActivityTracker(activity, this.isGuestMode()) {
					// Starts at 0, so the first recordActiveTime sees a gap of the full uptime and
					// flushes.
					private long lastElapsedRealtime;
					private final long ACTIVE_THRESHOLD_MILLIS;

					{
						this.ACTIVE_THRESHOLD_MILLIS = TimeUnit.SECONDS.toMillis(2L);
					}

					public void onActivityStarted() {
						RoomServiceHolder.getInstance().getRoomService().getAnalytics().attachActivity(this.activity);
					}

					// Updates the timestamp on every call and flushes analytics when at least 2000
					// ms passed since the previous one. Example: calls at 10000 and 11500 give a
					// gap of 1500, no flush; a call at 14000 gives 2500 and flushes. Calls that
					// keep arriving under 2 s apart never flush.
					public void recordActiveTime() {
						long elapsedRealtime = SystemClock.elapsedRealtime();
						long sinceLastActive = elapsedRealtime - this.lastElapsedRealtime;
						this.lastElapsedRealtime = elapsedRealtime;
						if (sinceLastActive >= this.ACTIVE_THRESHOLD_MILLIS) {
							RoomServiceHolder.getInstance().getRoomService().getAnalytics().flush();
						}

					}
				};
			}
		});
		// The main client carries the config's interceptor and the ticket, menu and
		// ticket-customization Gson settings; menuApi is created from it.
		this.restAdapter = config.restClientBuilder.setRequestInterceptor(config.interceptor).addGsonConfig(TicketGsonAdapters.getInstance())
				.addGsonConfig(AffiliateMenuTypeAdapters.getInstance())
				.addGsonConfig(TicketOrderLoader.TICKET_CUSTOMIZATIONS).build();
		this.menuApi = this.restAdapter.createService(MenuService.class);
		// The ticket API gets its own endpoint for the "ticket" path, built from the same baseUrl
		// and syncEnabled flag, and a client that wraps the main client's HTTP client in
		// LoggingClient each time get() is called.
		this.ticketApi = this.restAdapter.newRestAdapterBuilder()
				.setEndpoint(KaosApiClientBuilder.createEndpoint(config.application, config.baseUrl, "ticket", config.syncEnabled))
				.setClient(new Client.Provider() {
					public Client get() {
						return new com.allatro.http.LoggingClient(RoomService.this.restAdapter.getHttpClient().get());
					}
				}).build().create(TicketService.class);
		// A secondary process gets its own file. For example, "com.allatro.dining:generic" becomes
		// "com.allatro.dining_generic_preferences". The main process keeps this default name.
		String prefsName = "com.allatro.dining_preferences";
		ActivityManager systemService = (ActivityManager) config.application
				.getSystemService(Context.ACTIVITY_SERVICE);
		int myPid = android.os.Process.myPid();
		// Falls back to the default package-style name when the application info gives an empty
		// process name.
		String appProcessName = TextUtils.isEmpty(config.application.getApplicationInfo().processName)
				? "com.allatro.dining"
				: config.application.getApplicationInfo().processName;

		// Stops at the first entry matching this pid; with no match, processName keeps its earlier
		// value and the default preferences name is used.
		for (ActivityManager.RunningAppProcessInfo info : systemService.getRunningAppProcesses()) {
			if (info.pid == myPid) {
				this.processName = info.processName;
				if (!appProcessName.equals(info.processName)) {
					prefsName = info.processName.replace(':', '_') + "_preferences";
				}
				break;
			}
		}

		// This one preferences file backs both MenuEtagStore and RestaurantStorage below.
		this.preferences = config.application.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		this.bus = new com.squareup.otto.Bus();
		this.preferencesStore = new MenuEtagStore(this.preferences);
		this.syncManager = new ReservationDataStorage(this.taskExecutor);
		// Reload runs right after construction, before the lifecycle callbacks can register the
		// storage.
		this.syncManager.reload();
		this.sessionStore = new RestaurantStorage(this.preferences);
		this.sessionStore.loadRestaurantAsync(config.application, this.taskExecutor);
		// Must come after processName and bus are set, since createDataSource reads both.
		this.menuDataSource = this.createDataSource();
		this.menuDataSource.load();
		DebugFrame.setListener(new NoOpLayoutCallback());
		// Calligraphy's default font is only set up when fontEnabled was set on the config.
		if (config.fontEnabled) {
			CalligraphyConfig.initDefault((new CalligraphyConfig.Builder())
					.setDefaultFontPath("century_gothic_regular.ttf").setFontAttrId(com.allatro.resources.R.attr.fontPath).build());
		}

		// activityCount counts created minus destroyed activities. On the first creation the
		// storage is unregistered then registered, dropping any earlier registration; once the
		// count falls to zero or below it is unregistered. Example: create A (1, register), create
		// B (2), destroy A (1), destroy B (0, unregister).
		config.application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			int activityCount = 0;

			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				this.activityCount++;
				if (this.activityCount == 1) {
					RoomService.this.syncManager.unregister();
					RoomService.this.syncManager.register();
				}

			}

			public void onActivityDestroyed(Activity activity) {
				--this.activityCount;
				if (this.activityCount <= 0) {
					RoomService.this.syncManager.unregister();
				}

			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}
		});
	}

	/**
	 * Process names ending in ":generic" get an OrderLoader, ones ending in ":editable" a
	 * TicketOrderLoader, and any other name, such as the default "com.allatro.dining", a
	 * LocalOrderProvider. Each gets the application and the shared bus.
	 */
	OrderProvider createDataSource() {
		if (this.processName.endsWith(":generic")) {
			return new OrderLoader(this.config.application, this.bus);
		} else {
			return this.processName.endsWith(":editable")
					? new TicketOrderLoader(this.config.application, this.bus)
					: new LocalOrderProvider(this.config.application, this.bus);
		}
	}

	/**
	 * Does no setup beyond the executor and defaults; initialize must be called before most other
	 * methods work.
	 */
	public RoomService(RoomService.RoomServiceConfig config) {
		this.taskExecutor = f_2.c();
		this.taskExecutor.b(new i() {
			public void a(Callable<?> task, Object res) {
			}

			// The only callback with a body: it reports the task and its throwable to analytics
			// through RoomServiceHolder, so it needs the holder initialised.
			public void a(Callable<?> task, Throwable error) {
				RoomServiceHolder.getInstance().getRoomService().getAnalytics()
						.warnException("Task " + task + " has failed", error, true);
			}

			public void b(Callable<?> task) {
			}

			public void a(Callable<?> task, String message) {
			}

			public void a(Callable<?> task) {
			}
		});
		this.processName = "com.allatro.dining";
		this.config = config;
	}

	/**
	 * Does nothing without an account. Otherwise marks the authority syncable with automatic sync,
	 * and adds a 12-hour (43200 s) periodic sync only when none is registered, so repeated calls
	 * add no duplicates.
	 */
	public void enablePeriodicSync() {
		Account account = RoomServiceHolder.getInstance().getRoomService().getDataProvider().getAccount();
		if (account != null) {
			ContentResolver.setIsSyncable(account, Authority.getAuthority(), 1);
			ContentResolver.setSyncAutomatically(account, Authority.getAuthority(), true);
			List<PeriodicSync> syncs = ContentResolver.getPeriodicSyncs(account, Authority.getAuthority());
			if (syncs == null || syncs.isEmpty()) {
				ContentResolver.addPeriodicSync(account, Authority.getAuthority(), Bundle.EMPTY,
						TimeUnit.HOURS.toSeconds(12L));
			}
		}

	}

	/**
	 * Clears the stored restaurant and menu data first, then removes the periodic sync using the
	 * same empty extras that enablePeriodicSync added it with.
	 */
	public void disablePeriodicSync() {
		RoomServiceHolder.getInstance().getRoomService().clearSession();
		Account account = RoomServiceHolder.getInstance().getRoomService().getDataProvider().getAccount();
		if (account != null) {
			ContentResolver.removePeriodicSync(account, Authority.getAuthority(), Bundle.EMPTY);
		}

	}

	/**
	 * Brand images are always dropped from cache first. A non-empty server id queues a
	 * MenuImportTask on "menu-import"; null or empty clears the whole memory cache and queues a
	 * ClearCacheTask on "default".
	 */
	public void refreshMenu(String mNewServerId) {
		this.clearImageCache();
		if (!TextUtils.isEmpty(mNewServerId)) {
			this.submitTask("menu-import", new MenuImportTask(mNewServerId));
		} else {
			this.getImageLoader().clearMemoryCache();
			this.submitTask("default", new ClearCacheTask());
		}

	}

	/**
	 * Drops the portrait background, landscape background and logo images so the next display
	 * fetches them again.
	 */
	private void clearImageCache() {
		ImageLoader loader = this.getImageLoader();
		removeCachedImage(loader, Data.BrandPackContract.getPortraitBackground().toString());
		removeCachedImage(loader, Data.BrandPackContract.getLandscapeBackground().toString());
		removeCachedImage(loader, Data.BrandPackContract.LOGO_URI.toString());
	}

	/**
	 * Both caches are keyed by the URL string, so the same key removes the entry from each.
	 */
	private static void removeCachedImage(ImageLoader loader, String url) {
		loader.getDiskCache().remove(url);
		MemoryCacheUtils.removeFromCache(url, loader.getMemoryCache());
	}

	public OrderProvider getOrderProvider() {
		return this.menuDataSource;
	}

	public OrderProvider getMenuDataSource() {
		return this.menuDataSource;
	}

	public com.squareup.otto.Bus getBus() {
		return this.bus;
	}

	/**
	 * Saves first and then reloads, so the order provider loads against the newly stored
	 * restaurant.
	 */
	public void storeMenu(Restaurant restaurant) {
		this.sessionStore.saveRestaurant(restaurant);
		this.menuDataSource.load();
	}

	/**
	 * The stored restaurant is cleared at once on the calling thread, but off the main thread the
	 * order data delete is posted and runs later on the main looper.
	 */
	public void clearSession() {
		this.sessionStore.clearRestaurant();
		if (Looper.getMainLooper() == Looper.myLooper()) {
			this.menuDataSource.delete();
		} else {
			this.mainHandler.post(new Runnable() {
				public void run() {
					RoomService.this.menuDataSource.delete();
				}
			});
		}

	}

	/**
	 * The restaurant accessors below return whatever the RestaurantStorage getter they call returns.
	 */
	public String getRestaurantName() {
		return this.sessionStore.getName();
	}

	public String getRestaurantServerId() {
		return this.sessionStore.getServerId();
	}

	public long getRestaurantId() {
		return this.sessionStore.getRestaurantId();
	}

	public boolean isImageMenu() {
		return this.sessionStore.isImageMenu();
	}

	public boolean isViewOnly() {
		return this.sessionStore.isViewOnly();
	}

	public f_2 getTaskExecutor() {
		return this.taskExecutor;
	}

	/**
	 * Both getLogger and getAnalytics return the same configured logger.
	 */
	public AbstractLogger getLogger() {
		return this.config.analytics;
	}

	public AbstractLogger getAnalytics() {
		return this.config.analytics;
	}

	public final Callable<String> getTitleSupplier() {
		return this.titleProvider;
	}

	/**
	 * Checked on every call: with mock data enabled each call returns a new StubTicketService
	 * instead of the shared ticket API.
	 */
	public TicketService getTicketApi() {
		return !MenuDataSource.isMockDataEnabled(this.config.application.getApplicationContext())
				? this.ticketApi
				: new StubTicketService();
	}

	/**
	 * Same per-call check as getTicketApi, returning a new MenuDataSource when mock data is
	 * enabled.
	 */
	public MenuService getMenuApi() {
		return !MenuDataSource.isMockDataEnabled(this.config.application.getApplicationContext())
				? this.menuApi
				: new MenuDataSource(this.config.application.getApplicationContext());
	}

	public ApiClient getRestAdapter() {
		return this.restAdapter;
	}

	/**
	 * Initialises the process-wide ImageLoader singleton that getImageLoader returns; images are
	 * cached in memory and on disk by default.
	 */
	protected void initImageLoader(boolean debugMode) {
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this.config.application);
		if (debugMode) {
			builder.writeDebugLogs();
		}

		// Transparent, so empty, failed and loading images show nothing.
		builder.defaultDisplayImageOptions((new DisplayImageOptions.Builder()).cacheInMemory(true).cacheOnDisk(true)
				.showImageForEmptyUri(new ColorDrawable(Color.TRANSPARENT)).showImageOnFail(new ColorDrawable(Color.TRANSPARENT))
				.showImageOnLoading(new ColorDrawable(Color.TRANSPARENT)).handler(this.mainHandler).build());
		ImageLoader.getInstance().init(builder.build());
	}

	public ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	public DataProvider getDataProvider() {
		return this.config.dataProvider;
	}

	/**
	 * The etag is stored in this process's preferences file through MenuEtagStore.
	 */
	public void setMenuEtag(String etag) {
		this.preferencesStore.setMenuEtag(etag);
	}

	public String getMenuEtag() {
		return this.preferencesStore.getMenuEtag();
	}

	public boolean isPostmatesApp() {
		return this.config.postmatesApp;
	}

	public boolean isFontEnabled() {
		return this.config.fontEnabled;
	}

	public boolean isGenericDataEnabled() {
		return this.config.genericDataEnabled;
	}

	public boolean isAffiliateMode() {
		return this.config.affiliateMode;
	}

	public boolean isExternalDeliveryEnabled() {
		return this.config.externalDeliveryEnabled;
	}

	public boolean isOfflineEnabled() {
		return this.config.offlineEnabled;
	}

	public ReservationDataStorage getSyncManager() {
		return this.syncManager;
	}

	public RestaurantStorage getSessionStore() {
		return this.sessionStore;
	}

	/**
	 * The task must be both a Callable and Parcelable; it goes to the config's launcher, which
	 * build() defaults to a ServiceTaskLauncher. Queue names used in this class are "menu-import"
	 * and "default".
	 */
	public <T extends Callable<?> & Parcelable> void submitTask(String queue, T task) {
		this.config.taskLauncher.start(queue, task);
	}

	static {
		// Runs once when the class loads, before any instance exists.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	/**
	 * Holds settings only set through RoomServiceConfigBuilder; RoomService reads the private
	 * fields directly as its enclosing class. The boolean flags default to false.
	 */
	public static final class RoomServiceConfig {
		private Application application;
		private boolean imageDebugLogs = false;
		private boolean syncEnabled = false;
		private boolean postmatesApp = false;
		private boolean fontEnabled = false;
		private boolean genericDataEnabled = false;
		private boolean offlineEnabled = false;
		private boolean affiliateMode = false;
		private boolean externalDeliveryEnabled = false;
		private String baseUrl;
		private RequestInterceptor interceptor;
		private BuildType buildType;
		private DataProvider dataProvider;
		private AbstractLogger analytics;
		private ApiClient.ApiClientBuilder restClientBuilder;
		private TaskLauncher taskLauncher;

		public enum BuildType {
			DEBUG, DOGFOOD, RELEASE;

			/**
			 * Matches case-insensitively, so "release" gives RELEASE. Any other name, including
			 * null, throws IllegalArgumentException.
			 */
			public static BuildType getByName(String name) {
				if (RELEASE.name().equalsIgnoreCase(name)) {
					return RELEASE;
				} else if (DOGFOOD.name().equalsIgnoreCase(name)) {
					return DOGFOOD;
				} else if (DEBUG.name().equalsIgnoreCase(name)) {
					return DEBUG;
				} else {
					throw new IllegalArgumentException("Didn't find BuildType by name: " + name);
				}
			}
		}

		/**
		 * Wraps a single config created with the builder; every setter writes into it and returns
		 * the builder for chaining.
		 */
		public static final class RoomServiceConfigBuilder {
			private final RoomService.RoomServiceConfig config = new RoomService.RoomServiceConfig();

			public RoomService.RoomServiceConfig.RoomServiceConfigBuilder setApplication(Application application) {
				this.config.application = application;
				return this;
			}

			public RoomService.RoomServiceConfig.RoomServiceConfigBuilder setImageDebugLogs(boolean imageDebugLogs) {
				this.config.imageDebugLogs = imageDebugLogs;
				return this;
			}

			public RoomService.RoomServiceConfig.RoomServiceConfigBuilder setSyncEnabled(boolean syncEnabled) {
				this.config.syncEnabled = syncEnabled;
				return this;
			}

			public RoomService.RoomServiceConfig.RoomServiceConfigBuilder setPostmatesApp(
					boolean postmatesApp) {
				this.config.postmatesApp = postmatesApp;
				return this;
			}

			public RoomService.RoomServiceConfig.RoomServiceConfigBuilder setFontEnabled(boolean fontEnabled) {
				this.config.fontEnabled = fontEnabled;
				return this;
			}

			public RoomService.RoomServiceConfig.RoomServiceConfigBuilder setOfflineEnabled(boolean offlineEnabled) {
				this.config.offlineEnabled = offlineEnabled;
				return this;
			}

			public RoomService.RoomServiceConfig.RoomServiceConfigBuilder setAffiliateMode(boolean affiliateMode) {
				this.config.affiliateMode = affiliateMode;
				return this;
			}

			public RoomService.RoomServiceConfig.RoomServiceConfigBuilder setExternalDeliveryEnabled(
					boolean externalDeliveryEnabled) {
				this.config.externalDeliveryEnabled = externalDeliveryEnabled;
				return this;
			}

			public RoomService.RoomServiceConfig.RoomServiceConfigBuilder setBaseUrl(String baseUrl) {
				this.config.baseUrl = baseUrl;
				return this;
			}

			public RoomService.RoomServiceConfig.RoomServiceConfigBuilder setBuildType(BuildType buildType) {
				this.config.buildType = buildType;
				return this;
			}

			public RoomService.RoomServiceConfig.RoomServiceConfigBuilder setDataProvider(DataProvider dataProvider) {
				this.config.dataProvider = dataProvider;
				return this;
			}

			public RoomService.RoomServiceConfig.RoomServiceConfigBuilder setAnalytics(AbstractLogger analytics) {
				this.config.analytics = analytics;
				return this;
			}

			public RoomService.RoomServiceConfig.RoomServiceConfigBuilder setInterceptor(
					RequestInterceptor interceptor) {
				this.config.interceptor = interceptor;
				return this;
			}

			public RoomService.RoomServiceConfig.RoomServiceConfigBuilder setRestClientBuilder(
					ApiClient.ApiClientBuilder restClientBuilder) {
				this.config.restClientBuilder = restClientBuilder;
				return this;
			}

			public RoomService.RoomServiceConfig.RoomServiceConfigBuilder setTaskLauncher(TaskLauncher taskLauncher) {
				this.config.taskLauncher = taskLauncher;
				return this;
			}

			/**
			 * Required fields are checked in order, and the first missing one throws. A missing
			 * interceptor becomes a no-op, and a missing taskLauncher becomes a ServiceTaskLauncher.
			 * Each call returns the same config instance, so later setter calls change an already
			 * built config.
			 */
			public RoomService.RoomServiceConfig build() {
				if (this.config.application == null) {
					throw new IllegalStateException("'context' field should be set");
				} else if (this.config.baseUrl == null) {
					throw new IllegalStateException("'baseUrl' field should be set");
				} else if (this.config.buildType == null) {
					throw new IllegalStateException("'buildType' field should be set");
				} else if (this.config.dataProvider == null) {
					throw new IllegalStateException("'dataProvider' field should be set");
				} else if (this.config.analytics == null) {
					throw new IllegalStateException("'analytics' field should be set");
				} else if (this.config.restClientBuilder == null) {
					throw new IllegalStateException("'allatroClientBuilder' field should be set");
				} else {
					if (this.config.interceptor == null) {
						this.config.interceptor = new RequestInterceptor() {
							public void intercept(RequestInterceptor.RequestFacade requestFacade) {
							}
						};
					}

					if (this.config.taskLauncher == null) {
						this.config.taskLauncher = new ServiceTaskLauncher(this.config.application);
					}

					return this.config;
				}
			}
		}
	}
}
