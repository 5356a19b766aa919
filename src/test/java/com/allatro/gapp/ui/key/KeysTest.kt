package com.allatro.gapp.ui.key

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.work.WorkInfo
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.allatro.gapp.common.keys.activation.ActivationState
import com.allatro.gapp.common.keys.activation.ActivationStore
import com.allatro.gapp.common.keys.activation.KeyActivationManger
import com.allatro.gapp.common.keys.activation.KeyActivationWorker
import com.evernote.android.job.Job
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.GuestApplication
import com.allatro.gapp.SimulatedKiltLock
import com.allatro.gapp.signIn
import com.allatro.gapp.domain.DoorLockType
import com.allatro.gapp.ui.BaseMvpActivity
import com.allatro.gapp.ui.ble.DigitalKeyActivity
import com.allatro.gapp.ui.home.MainActivity
import com.allatro.gapp.ui.reservation.home.ReservationFragment
import com.allatro.stub.server.BackendServer
import com.oblevex.locksim.ShadowLockGatt
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.security.MessageDigest
import java.util.Base64

/** J09-J13, J30: the key screens and the keys' background work, from the app's start, against the backend stand-in and simulated locks. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLockGatt::class])
class KeysTest {

    private val app = RuntimeEnvironment.getApplication() as GuestApplication
    private val reservationId = "2e500000-0000-4000-8000-000000000001"

    @Before
    fun phoneReady() {
        (com.oblevex.justinmobile.ble.ConnectionFactory::class.java.getDeclaredField("managers").apply { isAccessible = true }
            .get(null) as MutableMap<*, *>).clear() // the vendor SDK's connections outlive each test's app
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val locations = app.getSystemService(LocationManager::class.java)!!
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        SimulatedKiltLock.install()
        System.setProperty("robolectric.bindRealServices", "true") // the vendor SDKs' bound services run as Android runs them
        JobManager.instance().cancelAll() // android-job's queue outlives each test's app
    }

    @After
    fun signOut() { // what outlives each test's app: the stores and the work queue
        screens.forEach { it.pause().stop().destroy() } // the key screens stop searching
        SimulatedKiltLock.uninstall()
        System.clearProperty("robolectric.bindRealServices")
        (com.oblevex.justinmobile.ble.ConnectionFactory::class.java.getDeclaredField("managers").apply { isAccessible = true }
            .get(null) as MutableMap<*, *>).clear() // the vendor SDK's connections
        graph<ActivationStore>("activationStoreProvider").clear()
        graph<com.allatro.gapp.repo.key.KeyRepo>("keyRepoProvider").clear()
        graph<com.allatro.gapp.repo.ReservationsRepo>("reservationsRepoProvider").clearOnLogout()
        WorkManager.getInstance(app).cancelAllWork().result.get()
        WorkManager.getInstance(app).pruneWork().result.get()
        synchronized(server) { // the backend as seeded
            val state = server.state()
            state.keySet().toList().forEach { state.remove(it) }
            seed.entrySet().forEach { state.add(it.key, it.value.deepCopy()) }
        }
    }

    /** The room gets a lock of [lockType]; the guest signs in, the main screen starts the key's activation. */
    private fun activatedKey(lockType: String) = assertEquals(ListenableWorker.Result.success(), activation(lockType))

    private fun activation(lockType: String): ListenableWorker.Result {
        synchronized(server) {
            val state = server.state()
            state.getAsJsonArray("locations")[0].asJsonObject.getAsJsonObject("attributes").addProperty("lock_type", lockType)
            state.getAsJsonObject("key_material").addProperty("kilt_lock",
                """{"type":"kilt","fingerprint":"room-${'$'}{lock_id}/KILT-${'$'}{lock_id}","public_key":"${SimulatedKiltLock.publicKeyPem}","door_id":"${'$'}{secret}"}""")
        }
        signIn(app, server)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(main).nextStartedActivity // the system's screen asking for the location permission, once at the start
        return runActivationWork()
    }

    private lateinit var main: MainActivity

    /** The key screen that the stay's key button opens once the key is active. */
    private fun keyScreenFromTheStay(): DigitalKeyActivity {
        waitFor { main.findViewById<android.view.View>(R.id.digitalKeyBtn)?.takeIf { it.isActivated } }.performClick()
        return Robolectric.buildActivity(DigitalKeyActivity::class.java, waitFor { shadowOf(main).nextStartedActivity })
            .setup().also { screens += it }.get()
    }

    /** An instance of the app's graph. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> graph(provider: String) =
        (app.component.javaClass.getDeclaredField(provider).apply { isAccessible = true }.get(app.component) as javax.inject.Provider<T>).get()

    /** A job of android-job's queue, run as its service runs it, with the job creators the app registered. */
    private fun run(request: JobRequest): Job.Result {
        val holder = JobManager::class.java.getDeclaredMethod("getJobCreatorHolder").apply { isAccessible = true }.invoke(JobManager.instance())
        val job = holder.javaClass.getDeclaredMethod("createJob", String::class.java).apply { isAccessible = true }.invoke(holder, request.tag) as Job
        Job::class.java.getDeclaredMethod("setContext", android.content.Context::class.java).apply { isAccessible = true }.invoke(job, app)
        Job::class.java.getDeclaredMethod("setRequest", JobRequest::class.java, Bundle::class.java).apply { isAccessible = true }.invoke(job, request, Bundle())
        return offMain { Job::class.java.getDeclaredMethod("runJob").apply { isAccessible = true }.invoke(job) as Job.Result }
    }

    @Test
    fun severalKiltLocksAreListedAndThePickedOneOpens() { // J10
        activatedKey("kilt_lock")
        val firstKey = kiltKeyId()
        synchronized(server) { // the guest's second door, 102, gets a key too
            server.state().getAsJsonArray("locations")[1].asJsonObject.getAsJsonObject("attributes").addProperty("lock_type", "kilt_lock")
            server.state().getAsJsonArray("reservations")[0].asJsonObject.getAsJsonObject("relationships").getAsJsonObject("locations")
                .getAsJsonArray("data")[0].asJsonObject.addProperty("id", "10c00000-0000-4000-8000-000000000102")
        }
        graph<KeyActivationManger>("keyActivationSchedulerProvider").activateManually(reservationId)
        assertEquals(ListenableWorker.Result.success(), runActivationWork())
        SimulatedKiltLock(kiltSecret(firstKey, "101")).advertise("KILT-101", "C0:FF:EE:00:01:01")

        val screen = keyScreen(DoorLockType.MULTIPLE_KILTS)
        val list = screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.locksRecyclerView)!!
        fun row(name: String) = waitFor {
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.nameTv)!!.text.endsWith(name) }
        }
        row("KILT-102").findViewById<android.view.View>(R.id.containerView)!!.performClick() // not in range
        assertEquals(app.getString(R.string.lock_is_out_of_range), waitFor { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() })
        row("KILT-101").findViewById<android.view.View>(R.id.containerView)!!.performClick()
        assertEquals(app.getString(R.string.door_opened), outcome(screen))
    }

    @Test
    fun theKiltKeyWaitsForBluetoothAndSaysWhatIsMissing() { // J30
        activatedKey("kilt_lock")
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        val screen = keyScreen(DoorLockType.KILT)
        assertEquals(app.getString(R.string.bluetooth_not_enabled), screen.findViewById<TextView>(R.id.bleMessageText)!!.text.toString())

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON))
        assertEquals(app.getString(R.string.tap_to_open_lock), waitFor { screen.findViewById<TextView>(R.id.status_bar)?.text?.toString() })
    }

    @Test
    fun vendorKeyScreenOpensItsLockThroughTheDigitalKeySdk() { // J11 (Salto)
        activatedKey("salto_lock")
        val signature = "signed-by-the-key-server".toByteArray() // what the backend's Salto key carries
        val idd = byteArrayOf(0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, 0x88.toByte())
        com.oblevex.justinmobile.ble.SimulatedSaltoLock(idd, signature).advertise("C0:FF:EE:00:02:01", -50)
        assertEquals(app.getString(R.string.door_opened), digitalKeyOutcome(DoorLockType.SALTO))
        com.oblevex.justinmobile.ble.SimulatedSaltoLock(idd, "another signature".toByteArray()).advertise("C0:FF:EE:00:02:01", -50)
        assertEquals(app.getString(R.string.door_openning_failed), digitalKeyOutcome(DoorLockType.SALTO))
    }

    @Test
    fun ixvobexKeyScreenOpensItsLock() { // J11 (Ixvobex)
        val reports = com.ixvobex.stub.ReportServer.start()
        System.setProperty(com.ixvobex.smartphone_key.net.ApiService.REPORT_URL_SETTING, reports.url())
        try {
            activatedKey("haefele_lock")
            com.ixvobex.smartphone_key.SimulatedIxvobexLock(101, Base64.getDecoder().decode(kiltSecret())).advertise("C0:FF:EE:00:03:01", -50)
            assertEquals(app.getString(R.string.door_opened), digitalKeyOutcome(DoorLockType.IXVOBEX))
            assertEquals(true, waitFor { reports.reports().singleOrNull() }["success"].asBoolean)
        } finally {
            System.clearProperty(com.ixvobex.smartphone_key.net.ApiService.REPORT_URL_SETTING)
            reports.stop()
        }
    }

    @Test
    fun miwaKeyScreenKeepsSearchingWhileTheSdksLicenceCheckRefusesTheUnlock() { // J11 (Miwa: the serial check refuses, 249)
        activatedKey("miwa_lock")
        val screen = keyScreen(DoorLockType.MIWA)
        fun unlockRequest() = waitFor { shadowOf(app).nextStartedService?.takeIf { it.action == "action_auth" } }
        val refused = Robolectric.buildService(com.zallania.alv2core.ble.Alv2Service::class.java, unlockRequest()).create().startCommand(0, 1)
        waitFor { shadowOf(refused.get()).isStoppedBySelf.takeIf { it } }
        refused.destroy()
        unlockRequest() // the SDK asks again
        assertEquals(app.getString(R.string.searching_lock) + "\n101", screen.findViewById<TextView>(R.id.digitalKeyStatus)!!.text.toString())
    }

    @Test
    fun assaAbloyKeyComesIntoTheWalletAndItsOpeningReachesTheReaderConnection() { // J12, J11 (ASSA ABLOY: the opening stops in the reader connection, README)
        val api = com.assaabloy.mobilekeys.api.MobileKeysApi.getInstance()
        com.assaabloy.mobilekeys.api.MobileKeysApi::class.java.getDeclaredField("mobileKeys").apply { isAccessible = true }.set(api, null)
        activatedKey("assa_abloy_lock")
        val key = synchronized(server) { server.state().getAsJsonArray("keys").single().asJsonObject }
        assertEquals("active", key.getAsJsonObject("attributes")["status"].asString)
        assertEquals(listOf(key["id"].asString), api.mobileKeys.listMobileKeys().map { it.cardNumber })

        assertEquals(app.getString(R.string.door_openning_failed), digitalKeyOutcome(DoorLockType.ASSA_ABLOY))
        assertEquals(setOf(key["id"].asString.toInt()), api.readerConnectionController.scanConfiguration.lockServiceCodeUuids().keys) // the card's readers
        assertEquals(emptyList<Intent>(), shadowOf(app).allStartedServices.filter { it.component?.className == com.assaabloy.mobilekeys.api.ble.BleScanService::class.java.name })
    }

    @Test
    fun dormakabaKeyScreenOpensWhenTheReaderAgrees() { // J11 (dormakaba)
        shadowOf(app.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setIsMultipleAdvertisementSupported(true)
        com.mobile.access.sdk.SdkFacade::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val vendor = com.telmerex.stub.VendorBackend.start("YOUR_STAGING_USERNAME", "YOUR_STAGING_PASSWORD")
        // Between the vendor's backend and the app: the token it makes for this app instance reaches the app's backend before the app hears back.
        val relay = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                val call = java.net.URL(vendor.url() + exchange.requestURI).openConnection() as java.net.HttpURLConnection
                call.requestMethod = exchange.requestMethod
                exchange.requestHeaders.forEach { (name, values) -> call.setRequestProperty(name, values.first()) }
                call.doOutput = true
                call.outputStream.use { exchange.requestBody.copyTo(it) }
                val body = (if (call.responseCode < 400) call.inputStream else call.errorStream)?.readBytes() ?: ByteArray(0)
                vendor.instanceIds().lastOrNull()?.let { instance ->
                    synchronized(server) {
                        val registrations = server.state().getAsJsonObject("registrations") ?: com.google.gson.JsonObject().also { server.state().add("registrations", it) }
                        server.state().getAsJsonArray("app_installs").forEach { registrations.addProperty(it.asJsonObject["id"].asString + "/dormakaba", vendor.registrationToken(instance)) }
                    }
                }
                exchange.sendResponseHeaders(call.responseCode, if (body.isEmpty()) -1 else body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        System.setProperty(com.mobileaccess.sdk.lib.core.backend.impl.BackendClientImpl.URL_SETTING, "http://127.0.0.1:${relay.address.port}")
        try {
            synchronized(server) { server.state().getAsJsonArray("reservations")[0].asJsonObject.getAsJsonObject("attributes").addProperty("external_id", "88002") }
            val file = vendor.addFile(4711, mapOf("ReservationNumber" to "88002", "TimeStampUTC" to "2030-01-01 10:00:00"))
            activatedKey("dormakaba_lock")
            val screen = keyScreen(DoorLockType.DORMAKABA)
            com.allatro.mobilesdk.digitalkey.VendorKeysTest.readerAnswers(app, file, byteArrayOf(0, 2, 0, 0))
            assertEquals(app.getString(R.string.door_opened), waitFor { screen.findViewById<TextView>(R.id.digitalKeyStatus)!!.text.toString().takeIf { it in outcomes() } })
        } finally {
            System.clearProperty(com.mobileaccess.sdk.lib.core.backend.impl.BackendClientImpl.URL_SETTING)
            relay.stop(0)
            vendor.stop()
        }
    }

    private fun outcomes() = listOf(R.string.door_opened, R.string.door_openning_failed).map(app::getString)

    /** What the vendor key screen of [lockType] says once its lock has answered. */
    private fun digitalKeyOutcome(lockType: DoorLockType): String {
        val screen = keyScreen(lockType)
        return waitFor { screen.findViewById<TextView>(R.id.digitalKeyStatus)!!.text.toString().takeIf { it in outcomes() } }
    }

    @Test
    fun keyActivationRunsOnWorkManagerAndAFailureAsksForManualActivation() { // J12
        val reservation = server.state().getAsJsonArray("reservations")[0].asJsonObject.getAsJsonObject("attributes")
        synchronized(server) { reservation.addProperty("digital_key_disabled", "true") } // the server refuses the key
        assertEquals(ListenableWorker.Result.failure(), activation("kilt_lock"))
        val activations = graph<KeyActivationManger>("keyActivationSchedulerProvider")
        assertEquals(ActivationState.NEED_MANUAL_ACTIVATION, offMain { activations.observeActivationState(reservationId).blockingFirst() })

        // The guest asks again (the key bubble) once the hotel has enabled the key.
        synchronized(server) { reservation.remove("digital_key_disabled") }
        activations.activateManually(reservationId)
        assertEquals(ListenableWorker.Result.success(), runActivationWork())
        assertEquals(ActivationState.ACTIVATED, offMain { activations.observeActivationState(reservationId).blockingFirst() })
        assertEquals("active", synchronized(server) { server.state().getAsJsonArray("keys").single().asJsonObject.getAsJsonObject("attributes")["status"].asString })
    }

    @Test
    fun theStaysFirstActiveKeyIsWelcomedUntilAcceptedAndTheWelcomeOpensTheTerms() { // J04: the welcome-key dialog
        activatedKey("kilt_lock")
        fun welcome(stay: MainActivity) = (stay.supportFragmentManager.findFragmentById(R.id.tabContainer) as ReservationFragment?)
            ?.childFragmentManager?.findFragmentByTag("WelcomeKeyDialogFragment")
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val dialog = waitFor { welcome(screen.get())?.view }
        val description = dialog.findViewById<TextView>(R.id.descriptionTv)!!
        (description.text as Spanned).getSpans(0, description.length(), ClickableSpan::class.java).single().onClick(description)
        assertEquals(app.environmentConfig.termsUrl, waitFor { shadowOf(screen.get()).nextStartedActivity }.dataString)
        // Back from the terms, the stay screen does not open them again.
        screen.pause().stop().restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(screen.get()).nextStartedActivity)
        dialog.findViewById<android.view.View>(R.id.okBtn)!!.performClick()

        // Accepted: the stay's key shows active with no welcome.
        val again = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { again.get().findViewById<android.view.View>(R.id.digitalKeyBtn)?.takeIf { it.isActivated } }
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(welcome(again.get()))
        listOf(screen, again).forEach { it.pause().stop().destroy() } // their stay screens stop watching the key
    }

    @Test
    fun kiltKeyRotationIsScheduledAndRuns() { // J13
        activatedKey("kilt_lock")
        val request = JobManager.instance().getAllJobRequestsForTag("ROTATE").single()
        assertEquals(reservationId, request.extras.getString("reservation_id", null))
        val oldKey = request.extras.getString("key_id", null)

        assertEquals(Job.Result.SUCCESS, run(request))
        val keys = synchronized(server) { server.state().getAsJsonArray("keys").map { it.asJsonObject } }
        assertEquals("revoked", keys.single { it["id"].asString == oldKey }.getAsJsonObject("attributes")["status"].asString)
        val newKey = keys.last()["id"].asString
        assertEquals(setOf(oldKey, newKey), JobManager.instance().getAllJobRequestsForTag("ROTATE").map { it.extras.getString("key_id", null) }.toSet())

        // A key the server revoked cannot be rotated.
        assertEquals(Job.Result.FAILURE, run(request))
    }

    @Test
    fun theKeyRotationsLogIsWrittenAndUploaded() { // J29
        val s3 = com.allatro.stub.s3.S3Server("guest-app-logs", "guest-app-log-writer") // the bucket and writer the app's settings name
        System.setProperty(com.allatro.android.archivarius.uploaders.S3Uploader.ENDPOINT_SETTING, s3.endpoint())
        try {
            activatedKey("kilt_lock")
            assertEquals(Job.Result.SUCCESS, run(JobManager.instance().getAllJobRequestsForTag("ROTATE").single())) // logs, and asks for an upload
            assertEquals(ListenableWorker.Result.success(), runWork("archivarius-upload", androidx.work.Data.EMPTY) {
                com.allatro.android.archivarius.uploaders.LogUploadWorker(app, it)
            })
            val install = synchronized(server) { server.state().getAsJsonArray("app_installs").last().asJsonObject["id"].asString }
            val log = s3.objects().filterKeys { it.startsWith("guestapp/android/$install/") }.values.single()
            val lines = java.util.zip.GZIPInputStream(log.inputStream()).reader().readLines().map { com.google.gson.JsonParser().parse(it).asJsonObject }
            assertEquals("INFO", lines.single { it["message"].asString.startsWith("Key rotation job successfully finished") }["level"].asString)
        } finally {
            System.clearProperty(com.allatro.android.archivarius.uploaders.S3Uploader.ENDPOINT_SETTING)
            s3.stop()
        }
    }

    /** The key activation the app put on WorkManager, run as WorkManager runs it once the phone is online. */
    private fun runActivationWork() = runWork("key_activation_job_$reservationId", KeyActivationWorker.buildInputDataForKeyActivation(reservationId)) {
        KeyActivationWorker(app, it)
    }

    /** The unique [name]d work the app put on WorkManager, run as WorkManager runs it once the phone is online. */
    private fun runWork(name: String, input: androidx.work.Data, worker: (WorkerParameters) -> ListenableWorker): ListenableWorker.Result {
        val work = waitFor { WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().firstOrNull() }
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        val parameters = WorkerParameters::class.java.constructors.single().newInstance(work.id, input, work.tags,
            WorkerParameters.RuntimeExtras(), 0, java.util.concurrent.Executor(Runnable::run), null, null, null, null) as WorkerParameters
        return offMain { (worker(parameters) as androidx.work.Worker).doWork() }
    }

    private fun kiltKeyId(): String = synchronized(server) { server.state().getAsJsonArray("keys").last().asJsonObject["id"].asString }

    /** The secret the backend put in the reservation's KILT key [keyId] for lock [lockId]. */
    private fun kiltSecret(keyId: String = kiltKeyId(), lockId: String = "101"): String =
        Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest("$keyId:$lockId".toByteArray()))

    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<DigitalKeyActivity>>()

    private fun keyScreen(lockType: DoorLockType) = Robolectric.buildActivity(DigitalKeyActivity::class.java,
        Intent(app, DigitalKeyActivity::class.java).putExtra(BaseMvpActivity.extraBundleKey,
            Bundle().apply { putString(DigitalKeyActivity.LOCK_TYPE, lockType.name) })).setup().also { screens += it }.get()

    private fun statusOf(screen: DigitalKeyActivity) = screen.findViewById<TextView>(R.id.status_bar)!!.text.toString()

    /** What the status bar says once the lock has answered. */
    private fun outcome(screen: DigitalKeyActivity) = waitFor {
        statusOf(screen).takeIf { it !in listOf(R.string.searching_lock, R.string.tap_to_open_lock, R.string.opening_lock, R.string.empty).map(app::getString) }
    }

    @Test
    fun kiltDoorOpensWithTheReservationsKeyAndAWrongKeyIsRefused() { // J09
        activatedKey("kilt_lock")
        SimulatedKiltLock(kiltSecret()).advertise("KILT-101", "C0:FF:EE:00:01:01")
        val screen = keyScreenFromTheStay()
        assertEquals(app.getString(R.string.tap_to_open_lock), statusOf(screen))
        screen.findViewById<android.view.View>(R.id.kilt_btn_open_door)!!.performClick()
        assertEquals(app.getString(R.string.door_opened), outcome(screen))

        SimulatedKiltLock.uninstall()
        SimulatedKiltLock.install()
        SimulatedKiltLock("another-door").advertise("KILT-101", "C0:FF:EE:00:01:01")
        waitFor { screen.findViewById<android.view.View>(R.id.kilt_btn_open_door)!!.takeIf { it.isClickable } }.performClick()
        assertEquals(app.getString(R.string.door_openning_failed), outcome(screen))
    }

    /** [block]'s value, worked out off the main thread (as the app's background threads do) while the main looper runs. */
    private fun <T> offMain(block: () -> T): T {
        val result = java.util.concurrent.Executors.newSingleThreadExecutor().submit<T>(block)
        return waitFor { if (result.isDone) result.get() else null }
    }

    private fun <T> waitFor(value: () -> T?): T {
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)) // the radio's time goes on
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    companion object {
        private lateinit var server: BackendServer
        private lateinit var seed: com.google.gson.JsonObject

        @BeforeClass @JvmStatic
        fun startBackend() {
            server = BackendServer.start()
            seed = server.state().deepCopy()
            com.allatro.mobilesdk.digitalkey.TestAndroidKeyStore.install()
            System.setProperty("allatro.base.url", server.baseUrl())
        }

        @AfterClass @JvmStatic
        fun stopBackend() {
            server.close()
            System.clearProperty("allatro.base.url")
        }
    }
}
