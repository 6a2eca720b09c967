package io.jibble.desktopclient.logic.timeentrydetails

import com.posthog.java.PostHog
import com.sun.net.httpserver.HttpServer
import io.jibble.desktopclient.domain.KioskBasicModeSettings
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.Session
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.repository.ActivityRepository
import io.jibble.desktopclient.repository.PersonRepository
import io.jibble.desktopclient.repository.TimeEntryRepository
import io.jibble.desktopclient.service.api.KtorProvider
import io.jibble.desktopclient.service.local.DelayedRequestService
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.FileService
import io.jibble.desktopclient.service.local.GenericFormatterService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.PubSubService
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.SpikeMonitoringServiceContract
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.UUIDGeneratorService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.service.remote.AnalyticsService
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.service.remote.datasource.RemoteActivityDataSource
import io.jibble.desktopclient.service.remote.datasource.RemotePersonDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteTimeEntryDataSource
import io.jibble.desktopclient.service.socket.SocketService
import io.jibble.desktopclient.service.socket.SocketServiceTransportContract
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.usecase.AutoClockOutUseCase
import io.jibble.desktopclient.usecase.InternalRateLimitUseCase
import io.jibble.desktopclient.usecase.SetTimeEntryMetadataUseCase
import io.jibble.desktopclient.usecase.nativeApiAnswering
import io.jibble.desktopclient.usecase.unreachedCollaborator
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import io.ktor.http.URLProtocol
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.lang.reflect.Proxy
import java.net.InetSocketAddress
import java.util.Collections
import java.util.concurrent.Executors
import kotlin.test.AfterTest
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlin.test.fail

/**
 * The clock-in, break and edit rules of the details dialog, for a kiosk member, with the app's own
 * repositories and HTTP client talking to a stand-in server on 127.0.0.1. The kiosk's
 * require-activity setting replaces the person's policy; in an outage (server errors) a break
 * cannot start and a clock-in goes out without activity; edits and deletes need the edit
 * permission and go through the reason dialog.
 */
class TimeEntryDetailsInteractorTest {
    companion object {
        private val home: String = System.getProperty("user.home")
        private val tempHome = kotlin.io.path.createTempDirectory("ted-rules").toFile()

        // Preferences (session, kiosk settings) go to a throwaway home when this class is the first
        // to touch them; the settings written here are removed again after each test.
        @JvmStatic
        @BeforeAll
        fun useTempHome() {
            System.setProperty("user.home", tempHome.path)
            System.setProperty("java.util.prefs.userRoot", tempHome.path)
        }

        @JvmStatic
        @AfterAll
        fun restoreHome() {
            System.setProperty("user.home", home)
            tempHome.deleteRecursively()
        }
    }

    private val requests: MutableList<Pair<String, String>> = Collections.synchronizedList(mutableListOf())
    @Volatile private var timeEntriesStatus = 200
    /** Extra settings of the kiosk member as the server sends them. */
    @Volatile private var personSettings = ""

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val path = exchange.requestURI.rawPath
            val body = exchange.requestBody.readBytes().decodeToString()
            requests.add("${exchange.requestMethod} $path" to body)
            val (status, response) = when {
                path.startsWith("/v1/Units") ->
                    200 to """{"value":[{"id":"p1","fullName":"Ann Lee","organizationId":"o1"$personSettings}]}"""
                path.startsWith("/v1/PersonActivities") ->
                    200 to """{"value":[{"id":"a1","name":"Design","color":"FF0000"}]}"""
                path.startsWith("/v1/TimeEntries") && exchange.requestMethod == "GET" ->
                    timeEntriesStatus to """{"value":[]}"""
                path.startsWith("/v1/TimeEntries") ->
                    200 to """{"id":"t1","isAutomatic":false,"isManual":true,"isOffline":false,"isUnusual":false,"personId":"p1","type":"In"}"""
                else -> 404 to "{}"
            }
            val bytes = response.encodeToByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }

    private val storage = SafeStorageService().apply {
        saveSession(
            Session(authToken = "token", refreshToken = "refresh", personId = "admin", organizationId = "o1",
                environment = "prod", expiresAtSystemTimeInMillis = Long.MAX_VALUE)
        )
    }
    private val devicePreferences = DevicePreferencesService(storage)
    private val logging = LoggingService(FileService())
    private val nativeAPI = nativeApiAnswering(false)
    private val system = SystemService(storage, logging, CrashAnalyticsService(), nativeAPI)
    private val spikes = object : SpikeMonitoringServiceContract {
        override fun evaluate(tag: String, oneRequestInSeconds: Int) = Unit
    }
    private val postHog = PostHog.Builder("test").host("http://127.0.0.1:9").build()
    private val ktor = KtorProvider(
        InternalRateLimitUseCase(logging, AnalyticsService(storage, spikes, system, postHog)),
        DelayedRequestService(), storage, UUIDGeneratorService(), logging, system, PubSubService(),
    ).apply {
        // Every call, whatever service host it names, goes to the stand-in server.
        apiService.plugin(HttpSend).intercept { request ->
            request.url.protocol = URLProtocol.HTTP
            request.url.host = "127.0.0.1"
            request.url.port = server.address.port
            execute(request)
        }
    }
    private val systemTime = SystemTimeService(devicePreferences)
    private val dateTimeFormat = DateTimeFormatService(systemTime, GenericFormatterService())
    private val mainThread = Executors.newSingleThreadExecutor()

    private class Recorder {
        val calls: MutableList<Pair<String, List<Any?>>> = Collections.synchronizedList(mutableListOf())
        fun called(name: String) = synchronized(calls) { calls.filter { it.first == name } }
    }

    private val view = Recorder()
    private val delegate = Recorder()

    private fun <T> recording(type: Class<T>, recorder: Recorder): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            recorder.calls.add(method.name to (args?.toList() ?: emptyList()))
            null
        })

    private fun interactor(action: Int?, edited: TimeEntry? = null): TimeEntryDetailsInteractor {
        val personRepository = PersonRepository(
            RemotePersonDataSource(spikes, ktor, systemTime),
            unreachedCollaborator(), unreachedCollaborator(), unreachedCollaborator(), unreachedCollaborator(),
            unreachedCollaborator(), unreachedCollaborator(), unreachedCollaborator(), logging,
        )
        val activityRepository = ActivityRepository(
            RemoteActivityDataSource(ktor), unreachedCollaborator(), unreachedCollaborator(), unreachedCollaborator(), logging,
        )
        val timeEntryRepository = TimeEntryRepository(
            RemoteTimeEntryDataSource(logging, spikes, ktor), unreachedCollaborator(), unreachedCollaborator(),
            systemTime, dateTimeFormat, CrashAnalyticsService(), storage, UUIDGeneratorService(), logging, system,
            // No live updates here: the socket never connects.
            SocketService(
                Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SocketServiceTransportContract::class.java)) { _, method, _ ->
                    if (method.returnType == Boolean::class.javaPrimitiveType) false else null
                } as SocketServiceTransportContract,
                logging,
            ),
            devicePreferences,
        )
        return TimeEntryDetailsInteractor(
            captureScreenshotUseCase = unreachedCollaborator(),
            setTimeEntryMetadataUseCase = SetTimeEntryMetadataUseCase(storage, UUIDGeneratorService(), system),
            personRepository = personRepository,
            permissionsRepository = unreachedCollaborator(),
            userRepository = unreachedCollaborator(),
            timeEntryRepository = timeEntryRepository,
            breakRepository = unreachedCollaborator(),
            projectRepository = unreachedCollaborator(),
            activityRepository = activityRepository,
            subscriptionRepository = unreachedCollaborator(),
            geofenceRepository = unreachedCollaborator(),
            hourEntryRepository = unreachedCollaborator(),
            systemTimeService = systemTime,
            dateTimeFormatService = dateTimeFormat,
            devicePreferencesService = devicePreferences,
            safeStorageService = storage,
            systemService = system,
            formatWebUrlUseCase = unreachedCollaborator(),
            coroutineExceptionHandlerProvider = CoroutineExceptionHandlerProvider(CrashAnalyticsService(), logging),
            pubSubServiceContract = PubSubService(),
            loggingService = logging,
            deviceService = unreachedCollaborator(),
            nativeAPIInterface = nativeAPI,
            imageUploadRepository = unreachedCollaborator(),
            autoClockOutUseCase = AutoClockOutUseCase(dateTimeFormat, systemTime),
            createDelegate = recording(TimeEntryDetailsCreateDelegate::class.java, delegate),
            editDeleteDelegate = recording(TimeEntryDetailsEditDeleteDelegate::class.java, delegate),
            action = action,
            addManualEntryVisible = false,
            timeEntryToEditOrDelete = edited,
            kioskPerson = Person(uuid = "p1", name = "Ann Lee"),
            kioskName = "Front desk",
            organizationId = "o1",
            ioDispatcher = Dispatchers.IO,
            mainDispatcher = mainThread.asCoroutineDispatcher(),
        ).also {
            it.viewModel = recording(TimeEntryDetailsContract::class.java, view)
        }
    }

    private fun requireActivitiesAtThisKiosk() {
        devicePreferences.saveKioskId("k1")
        devicePreferences.saveKioskBasicModeSettings("k1", KioskBasicModeSettings(requireActivities = true))
    }

    private fun await(what: String, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > until) fail("timed out waiting for $what; view calls: ${view.calls.map { it.first }}")
            Thread.sleep(20)
        }
    }

    /** Loads the dialog and waits until the loaded state has been presented (the save button gets focus last). */
    private fun TimeEntryDetailsInteractor.loaded(): TimeEntryDetailsInteractor {
        val presented = view.called("focusSaveButton").size
        loadData()
        await("the dialog to load") { view.called("focusSaveButton").size > presented }
        return this
    }

    private fun posted(): List<JsonObject> = synchronized(requests) {
        requests.filter { it.first == "POST /v1/TimeEntries" }.map { Json.parseToJsonElement(it.second).jsonObject }
    }

    private fun JsonObject.text(key: String): String? = this[key]?.jsonPrimitive?.contentOrNull

    @AfterTest
    fun tearDown() {
        devicePreferences.saveKioskBasicModeSettings("k1", KioskBasicModeSettings())
        devicePreferences.saveKioskId(null)
        storage.clearSession()
        server.stop(0)
        postHog.shutdown()
        mainThread.shutdownNow()
    }

    @Test
    fun `a clock-in at a kiosk that requires an activity waits for one, then goes out with it`() {
        requireActivitiesAtThisKiosk()
        val interactor = interactor(TimeEntry.CLOCK_IN).loaded()

        interactor.save()
        await("the required-activity hint") { view.called("showActivityRequiredVisible").any { it.second == listOf(true) } }
        assertTrue(posted().isEmpty(), "nothing is sent without the activity")

        interactor.selectActivity("a1")
        interactor.save()
        await("the clock-in to be sent") { posted().isNotEmpty() }
        val entry = posted().single()
        assertEquals("a1", entry.text("activityId"))
        assertEquals("p1", entry.text("personId"))
        await("the delegate to hear of it") { delegate.called("clockActionPerformed").isNotEmpty() }
        assertTrue(delegate.called("dismissTimeEntryDetails").isNotEmpty())
    }

    @Test
    fun `without the kiosk requirement a clock-in goes out with no activity`() {
        val interactor = interactor(TimeEntry.CLOCK_IN).loaded()
        interactor.save()
        await("the clock-in to be sent") { posted().isNotEmpty() }
        assertNull(posted().single().text("activityId"))
        assertFalse(view.called("showActivityRequiredVisible").any { it.second == listOf(true) })
    }

    @Test
    fun `in an outage a break is refused and a required activity is not asked for`() {
        requireActivitiesAtThisKiosk()
        timeEntriesStatus = 503

        interactor(TimeEntry.START_BREAK).loaded().save()
        await("the offline break error") { view.called("showBreakInOfflineError").isNotEmpty() }
        assertTrue(posted().isEmpty())

        val clockIn = interactor(TimeEntry.CLOCK_IN).loaded()
        clockIn.selectActivity("a1")
        clockIn.save()
        await("the clock-in to be sent") { posted().isNotEmpty() }
        // Entries made in an outage carry no activity or project, so none was required.
        assertNull(posted().single().text("activityId"))
        assertFalse(view.called("showActivityRequiredVisible").any { it.second == listOf(true) })
    }

    private fun editedEntry() = TimeEntry(person = null, action = TimeEntry.CLOCK_IN, time = "2024-03-10T09:00:00.000Z").apply {
        timeEntryId = "t9"
    }

    @Test
    fun `without the edit permission an entry can be neither changed nor deleted`() {
        val interactor = interactor(action = null, edited = editedEntry()).loaded()
        assertTrue(view.called("showEditableFields").last().second == listOf(false))
        interactor.delete()
        interactor.enterKeyPressed()
        // A save runs on the dialog's main thread; the task queued after it runs once it is done.
        mainThread.submit {}.get()
        assertTrue(view.called("showEditOrArchiveTimeEntry").isEmpty(), "the reason dialog was opened")
    }

    @Test
    fun `with the edit permission a change and a delete both go to the reason dialog`() {
        personSettings = """, "ITimeTrackingSettings/IsEditTimeEntriesAllowed": true"""
        val interactor = interactor(action = null, edited = editedEntry()).loaded()
        assertTrue(view.called("showEditableFields").last().second == listOf(true))

        interactor.selectActivity("a1")
        interactor.save()
        await("the reason dialog") { view.called("showEditOrArchiveTimeEntry").isNotEmpty() }
        val edit = view.called("showEditOrArchiveTimeEntry").single().second
        assertEquals(listOf(true, interactor, 2), edit.take(3))
        val changed = edit[3] as TimeEntry
        assertEquals(listOf("t9", "a1"), listOf(changed.timeEntryId, changed.activityId))
        assertTrue(posted().isEmpty(), "nothing is sent before the reason is confirmed")

        interactor.delete()
        val delete = view.called("showEditOrArchiveTimeEntry").last().second
        assertEquals(listOf(true, interactor, 1, "t9"), delete.take(3) + (delete[3] as TimeEntry).timeEntryId)

        // Once the reason dialog reports the archive, the timer screen hears of it and the dialog closes.
        interactor.timeEntryDeletedSuccessfully("t9")
        assertEquals(listOf<Any?>("t9"), delegate.called("timeEntryDeleted").single().second)
        assertTrue(delegate.called("dismissTimeEntryDetails").isNotEmpty())
    }
}
