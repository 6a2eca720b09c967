package io.jibble.desktopclient.logic.timeraction

import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import com.sun.net.httpserver.HttpServer
import io.jibble.desktopclient.JibbleDatabase
import io.jibble.desktopclient.TempHome
import io.jibble.desktopclient.appModules
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.Session
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.TimeSpan
import io.jibble.desktopclient.domain.UploadErrorEntityType
import io.jibble.desktopclient.generic.PubSubNotification
import io.jibble.desktopclient.logic.faileduploadslist.FailedUploadsListContract
import io.jibble.desktopclient.logic.faileduploadslist.FailedUploadsListInteractor
import io.jibble.desktopclient.logic.lasttimeentry.LastTimeEntryContract
import io.jibble.desktopclient.logic.lasttimeentry.LastTimeEntryInteractor
import io.jibble.desktopclient.repository.TimeEntryRepository
import io.jibble.desktopclient.service.api.KtorProvider
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.socket.SocketService
import io.jibble.desktopclient.usecase.CaptureScreenshotUseCase
import io.jibble.desktopclient.utils.error.JibbleError
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import io.ktor.http.URLProtocol
import java.lang.reflect.Proxy
import java.net.InetSocketAddress
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import java.util.Collections
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.fail
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.extension.ExtendWith
import org.junit.jupiter.params.ParameterizedTest
import org.junit.jupiter.params.provider.ValueSource
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module

/**
 * The timer screen's time-entry jobs with the Koin graph main() starts (interactors, repositories,
 * socket service), an in-memory database, and the app's HTTP client talking to a stand-in server
 * on 127.0.0.1 that holds one person's latest entry and day total.
 */
@ExtendWith(TempHome::class)
class TimerActionTimeEntryJobsTest {
    /** The person's latest entry as the server answers it, and the day's tracked total. */
    @Volatile private var latest: String? = null
    @Volatile private var dayTotal = "PT0S"
    @Volatile private var postStatus = 200
    /** When set, no request reaches the server, as when the connection is gone. */
    @Volatile private var offline = false
    /** When set, the server answers every request 503, as in an outage. */
    @Volatile private var outage = false
    private val requests: MutableList<Pair<String, String>> = Collections.synchronizedList(mutableListOf())

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val method = exchange.requestMethod
            val path = exchange.requestURI.rawPath
            val body = exchange.requestBody.readBytes().decodeToString()
            requests.add("$method $path" to body)
            val date = exchange.requestURI.query.orEmpty().substringAfter("date=", "").substringBefore('&')
            val (status, response) = when {
                outage -> 503 to ""
                path.endsWith("/LatestTimeEntry") -> latest?.let { 200 to it } ?: (204 to "")
                path.startsWith("/v1/Units") -> 200 to """{"value":[{"id":"p1","fullName":"Ann Lee","organizationId":"o1","timeZone":"UTC"}]}"""
                path.startsWith("/v1/Timesheets") -> 200 to timesheet(date)
                path.startsWith("/v1/Subscriptions") ->
                    200 to """{"value":[{"id":"s1","organizationId":"o1","status":"Active","unitCount":1,
                    "plan":{"id":"Free","price":{"currency":"USD"},"featureSet":{"id":"Free","name":"Free","restrictions":[]}}}]}"""
                path == "/v1/TimeEntries" && method == "POST" -> postStatus to
                    if (postStatus == 200) body else """{"error":{"code":"bad_request","message":"rejected"}}"""
                else -> 200 to """{"value":[]}"""
            }
            val bytes = response.encodeToByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }

    private fun timesheet(date: String): String {
        val zero = """{"isEdited":false,"time":"PT0S","payrollHourId":null}"""
        return """{"value":[{"personId":"p1","total":"$dayTotal","totalPayroll":"$dayTotal","daily":[{"date":"$date","endOffset":null,
        "startOffset":null,"firstInOffset":null,"lastOutOffset":null,"timeOff":null,
        "trackedHours":{"breaks":[],"total":"$dayTotal","worked":"$dayTotal","totalBreakTime":"PT0S"},
        "payrollHours":{"regular":{"isEdited":false,"time":"$dayTotal","payrollHourId":null},"dailyOvertime":$zero,
        "dailyDoubleOvertime":$zero,"publicHolidayOvertime":$zero,"restDayOvertime":$zero,"total":"$dayTotal"}}]}]}"""
    }

    private fun entryJson(id: String, type: String, minutesAgo: Long) =
        """{"id":"$id","personId":"p1","type":"$type","time":"${timeAgo(minutesAgo)}","status":"Active",
        "isAutomatic":false,"isOffline":false,"isUnusual":false}"""

    private fun timeAgo(minutes: Long) =
        Instant.now().minus(minutes, ChronoUnit.MINUTES).truncatedTo(ChronoUnit.SECONDS).toString().removeSuffix("Z") + ".000Z"

    private val koin = run {
        SafeStorageService().saveSession(
            Session(authToken = "token", refreshToken = "refresh", personId = "p1", organizationId = "o1",
                environment = "prod", expiresAtSystemTimeInMillis = Long.MAX_VALUE)
        )
        startKoin {
            // The database is kept in memory; everything else is the program's own graph.
            modules(appModules + module {
                single<SqlDriver> { JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY).also { JibbleDatabase.Schema.create(it) } }
            })
        }.koin.also { koin ->
            // Every call, whatever service host it names, goes to the stand-in server.
            koin.get<KtorProvider>().apiService.plugin(HttpSend).intercept { request ->
                if (offline) throw JibbleError.ConnectionError
                request.url.protocol = URLProtocol.HTTP
                request.url.host = "127.0.0.1"
                request.url.port = server.address.port
                execute(request)
            }
        }
    }
    private val repository = koin.get<TimeEntryRepository>()

    private val calls: MutableList<Pair<String, List<Any?>>> = Collections.synchronizedList(mutableListOf())

    private fun <T> recording(type: Class<T>): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            calls.add(method.name to (args?.toList() ?: emptyList()))
            null
        })

    private fun called(name: String) = synchronized(calls) { calls.filter { it.first == name }.map { it.second } }

    private val timerAction = koin.get<TimerActionInteractor>().also {
        it.viewModel = recording(TimerActionContract::class.java)
    }

    private fun await(what: String, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 15_000
        while (!condition()) {
            if (System.currentTimeMillis() > until) fail("timed out waiting for $what; requests: ${requests.map { it.first }}")
            Thread.sleep(50)
        }
    }

    /** Starts the timer screen as the program does and waits until the day's totals are shown. */
    private fun openTimerScreen() {
        timerAction.initialize()
        await("the timer screen to load") { called("showTrackedHours").isNotEmpty() }
    }

    @AfterTest
    fun tearDown() {
        // The screen's work is ended first: left running, it would sign out (clearing the session)
        // once the server below stops, while the next test is already using its own session.
        runBlocking { timerAction.scope.coroutineContext.job.cancelAndJoin() }
        stopKoin()
        server.stop(0)
        SafeStorageService().clearSession()
    }

    @Test
    fun `while clocked in the day's totals keep counting`() {
        // Clocked in an hour ago; the server's total was taken five seconds short of a full hour.
        latest = entryJson("in1", "In", 60)
        dayTotal = "PT59M55S"
        openTimerScreen()
        val shownWhenLoaded = called("showTrackedHours").size
        await("the tracked total to reach an hour") {
            called("showTrackedHours").drop(shownWhenLoaded).any { it == listOf<Any?>("1h 0m") }
        }
    }

    @Test
    fun `a clock-in made after the last reload counts from the clock-in`() {
        latest = entryJson("in1", "In", 0)
        openTimerScreen()
        // Offline, the last reload is the one made after the previous clock-out, ten minutes ago.
        timerAction.timesheetReloadTimestamp =
            koin.get<SystemTimeService>().add(timerAction.timesheetReloadTimestamp!!, TimeSpan(minute = -10))
        timerAction.presentTimesheet()
        assertEquals(listOf<Any?>("0h 0m"), called("showTrackedHours").last())
    }

    @Test
    fun `deleting the last entry brings back the earlier clock-in`() {
        latest = entryJson("out1", "Out", 5)
        openTimerScreen()
        await("the clock-out to be the last entry") { timerAction.lastTimeEntry?.timeEntryId == "out1" }
        // The edit dialog archives the clock-out; the server's latest is the clock-in before it.
        latest = entryJson("in1", "In", 30)
        runBlocking { repository.deleteTimeEntry("out1", "wrong") }
        timerAction.timeEntryDeleted("out1")
        await("the clock-in to be the last entry again") { timerAction.lastTimeEntry?.timeEntryId == "in1" }
        assertEquals("in1", runBlocking { repository.loadLastTimeEntry("p1") }?.timeEntryId)
    }

    @Test
    fun `editing an earlier entry reloads the day's totals`() {
        openTimerScreen()
        runBlocking { repository.updateTimeEntry("in0", TimeEntry(Person(uuid = "p1"), TimeEntry.CLOCK_IN, timeAgo(120)), "started earlier") }
        // The server has recalculated the day with the edited time.
        dayTotal = "PT2H"
        timerAction.timeEntryUpdated("in0")
        await("the recalculated total") { called("showTrackedHours").any { it == listOf<Any?>("2h 0m") } }
    }

    @Test
    fun `retry on a failed upload uploads it`() {
        // Two clock-ins kept offline during an outage, then rejected when they were uploaded.
        postStatus = 503
        val entries = listOf(20L, 10L).map { TimeEntry(Person(uuid = "p1"), TimeEntry.CLOCK_IN, timeAgo(it)) }
        runBlocking {
            entries.forEach { repository.saveTimeEntry(it, "p1", offlineModeEnabled = true) }
            postStatus = 400
            repository.syncLocalToRemoteTimeEntries("p1", null)
        }
        val (ticked, other) = entries.map { it.timeEntryId!! }
        assertEquals(setOf(ticked, other), runBlocking { repository.getFailedUploads("p1") }.map { it.id }.toSet())

        postStatus = 200
        // Retry uploads through the timer screen, as the list's delegate.
        openTimerScreen()
        // The screen's start-up upload ends first; an upload within 3 s of the last one is skipped.
        await("the start-up upload to end") { called("showUploadingProgressVisible").contains(listOf<Any?>(false)) }
        Thread.sleep(3_100)
        val list = koin.get<FailedUploadsListInteractor> { parametersOf(timerAction) }
        list.viewModel = recording(FailedUploadsListContract::class.java)
        list.loadData()
        await("the failed uploads to be listed") { called("showFailedUploadsList").any { (it.single() as List<*>).size == 2 } }
        fun tries(id: String) = requests.count { it.first == "POST /v1/TimeEntries" && id in it.second }
        val triesBefore = tries(ticked)
        // Retry (1) with one entry ticked retries only that one.
        list.itemSelected(ticked, UploadErrorEntityType.TIME_ENTRY)
        list.retry()
        await("the ticked entry alone to be uploaded") {
            tries(ticked) > triesBefore && runBlocking { repository.getFailedUploads("p1") }.map { it.id } == listOf(other)
        }
        list.itemReset(other, UploadErrorEntityType.TIME_ENTRY)

        await("the other entry to be uploaded") {
            runBlocking { repository.getPendingTimeEntriesCount("p1") == 0 && repository.getFailedUploads("p1").isEmpty() }
        }
    }

    @Test
    fun `an added past entry does not replace the current one`() {
        latest = entryJson("in1", "In", 10)
        runBlocking { repository.syncRemoteToLocalStorage("p1") }
        // A clock-out added for earlier today reaches the app as a live update.
        koin.get<SocketService>().personAddTimeEntryEvent(
            TimeEntry(Person(uuid = "p1"), TimeEntry.CLOCK_OUT, timeAgo(40)).apply { timeEntryId = "out0" }
        )
        assertEquals("in1", runBlocking { repository.loadLastTimeEntry("p1") }?.timeEntryId)
    }

    @Test
    fun `a clock-in and a clock-out made elsewhere start and stop the screenshots`() {
        // The personal screen's widget follows the stored last entry, which the live updates change.
        val widget = koin.get<LastTimeEntryInteractor> { parametersOf(timerAction) }.apply { person = Person(uuid = "p1") }
        widget.observeLastTimeEntry()
        val captureJob = CaptureScreenshotUseCase::class.java.getDeclaredField("captureJob").apply { isAccessible = true }
        val socket = koin.get<SocketService>()
        socket.personAddTimeEntryEvent(TimeEntry(Person(uuid = "p1"), TimeEntry.CLOCK_IN, timeAgo(2)).apply { timeEntryId = "in1" })
        await("the capture to start") { captureJob.get(widget.captureScreenshotUseCase) != null }
        socket.personAddTimeEntryEvent(TimeEntry(Person(uuid = "p1"), TimeEntry.CLOCK_OUT, timeAgo(1)).apply { timeEntryId = "out1" })
        await("the capture to stop") { captureJob.get(widget.captureScreenshotUseCase) == null }
        widget.observeLastTimeEntryJob?.cancel()
        widget.timerJob?.cancel()
    }

    @ParameterizedTest
    @ValueSource(strings = ["offline", "in an outage"])
    fun `a break from the tray that can't load the breaks hides the breaks spinner again`(failure: String) {
        val widget = koin.get<LastTimeEntryInteractor> { parametersOf(timerAction) }.apply {
            person = Person(uuid = "p1")
            viewModel = recording(LastTimeEntryContract::class.java)
        }
        if (failure == "offline") offline = true else outage = true
        koin.get<PubSubServiceContract>().publish(PubSubNotification.TrayClockAction, 3)
        // The breaks can't be loaded, so the break is dropped and the view is refreshed as it was.
        await("the breaks spinner to be hidden") { called("showLoadingBreaksVisible").lastOrNull() == listOf<Any?>(false) }
        await("the view to be refreshed") { called("showAddTimeEntryButtonVisible").isNotEmpty() }
        widget.timerJob?.cancel()
    }
}
