package io.jibble.desktopclient.logic.editorarchivetimeentry

import dev.icerock.moko.resources.ColorResource
import io.jibble.desktopclient.AppWithLocalApi
import io.jibble.desktopclient.R
import io.jibble.desktopclient.TempHome
import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.HourEntry
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.repository.HourEntryRepository
import io.jibble.desktopclient.repository.TimeEntryRepository
import io.jibble.desktopclient.service.api.KtorProvider
import io.jibble.desktopclient.service.local.FileService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.usecase.unreachedCollaborator
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.ErrorBag
import io.jibble.desktopclient.utils.error.JibbleError
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlin.test.fail
import org.junit.jupiter.api.extension.ExtendWith

/**
 * The reason dialog that every edit and delete of a time entry goes through. Most cases stop before
 * anything is sent; the retry case archives an hour entry through the app's HTTP client on a
 * stand-in server on this machine.
 */
@ExtendWith(TempHome::class)
class EditOrArchiveTimeEntryInteractorTest {
    private class RecordingView : EditOrArchiveTimeEntryContract {
        var reason = ""
        var title = ""
        var hint = ""
        var confirmColor: ColorResource? = null
        val spinner: MutableList<Boolean> = CopyOnWriteArrayList()
        val errors: MutableList<ErrorBag> = CopyOnWriteArrayList()
        override fun showReason(reason: String) { this.reason = reason }
        override fun showActionTitle(title: String) { this.title = title }
        override fun showHint(hint: String) { this.hint = hint }
        override fun showConfirmColor(confirmColor: ColorResource) { this.confirmColor = confirmColor }
        override fun showActivityIndicator(show: Boolean) { spinner += show }
        override fun presentError(errorBag: ErrorBag) { errors += errorBag }
        override fun showUnexpectedError() = Unit
        override fun showMessage(message: String) = Unit
        override fun dismissErrorMessage() = Unit
    }

    private class RecordingDelegate : EditOrArchiveTimeEntryDelegate {
        val calls: MutableList<String> = CopyOnWriteArrayList()
        override fun timeEntryUpdatedSuccessfully(newTimeEntryId: String) { calls.add("updated $newTimeEntryId") }
        override fun timeEntryDeletedSuccessfully(timeEntryId: String) { calls.add("deleted $timeEntryId") }
        override fun hourEntryUpdatedSuccessfully() { calls.add("hours updated") }
        override fun updateCancelled() { calls.add("cancelled") }
    }

    private val view = RecordingView()
    private val delegate = RecordingDelegate()

    private fun interactor(
        action: Int,
        hourEntry: HourEntry? = null,
        hourEntryRepository: HourEntryRepository = unreachedCollaborator<HourEntryRepository>(),
    ) = EditOrArchiveTimeEntryInteractor(
        timeEntryRepository = unreachedCollaborator<TimeEntryRepository>(),
        hourEntryRepository = hourEntryRepository,
        coroutineExceptionHandlerProvider = CoroutineExceptionHandlerProvider(CrashAnalyticsService(), LoggingService(FileService())),
        editOrArchiveAction = action,
        // A time entry without an id, unless an hour entry is given.
        timeEntry = if (hourEntry == null) TimeEntry(person = null, action = TimeEntry.CLOCK_IN) else null,
        hourEntry = hourEntry,
        delegate = delegate,
        ioDispatcher = Dispatchers.Unconfined,
        mainDispatcher = Dispatchers.Unconfined,
    ).also {
        it.viewModel = view
        it.loadData()
    }

    private fun await(what: String, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > until) fail("timed out waiting for $what; delegate calls: ${delegate.calls}")
            Thread.sleep(20)
        }
    }

    @AfterTest
    fun signOut() {
        SafeStorageService().clearSession()
    }

    @Test
    fun `the reason keeps at most 250 printable characters`() {
        val interactor = interactor(action = 2)
        interactor.updateReason("late\tfix\nafter meeting")
        assertEquals("latefixafter meeting", view.reason)

        interactor.updateReason("x".repeat(240) + "\t\t" + "y".repeat(20))
        // Cut to 250 first, then filtered: 240 x, 2 tabs dropped, 8 y.
        assertEquals("x".repeat(240) + "y".repeat(8), view.reason)

        interactor.updateReason("Überstunden ✓ ok")
        assertEquals("berstunden  ok", view.reason)
    }

    @Test
    fun `delete and edit are told apart by title, hint and confirm colour`() {
        interactor(action = 1)
        val deleteTitle = view.title
        val deleteHint = view.hint
        assertEquals(R.colors.signal_danger_100, view.confirmColor)

        interactor(action = 2)
        assertEquals(R.colors.orange, view.confirmColor)
        assertTrue(view.title.isNotEmpty() && deleteTitle.isNotEmpty())
        assertTrue(view.title != deleteTitle && view.hint != deleteHint)
    }

    @Test
    fun `cancelling reports back without touching the entry`() {
        val interactor = interactor(action = 1)
        interactor.updateReason("wrong day")
        interactor.cancel()
        assertEquals(listOf("cancelled"), delegate.calls)
    }

    @Test
    fun `a confirm with nothing to send ends, so the spinner hides and the next confirm runs`() {
        // The entry has no id, so there is nothing to send.
        val interactor = interactor(action = 2)
        interactor.confirm()
        interactor.confirm()
        assertEquals(listOf(true, false, true, false), view.spinner)
    }

    @Test
    fun `a confirm retried after a connection error reports the archive`() {
        AppWithLocalApi("p1") { "{}" }.use { app ->
            val offline = AtomicBoolean(true)
            app.koin.get<KtorProvider>().apiService.plugin(HttpSend).intercept { request ->
                if (offline.get()) throw JibbleError.ConnectionError
                execute(request)
            }
            val interactor = interactor(
                action = 1,
                hourEntry = HourEntry(id = "h1", date = DateTime(2024, 3, 10, 9, 0, 0)),
                hourEntryRepository = app.koin.get(),
            )

            interactor.confirm()
            await("the connection error to be shown") { view.errors.isNotEmpty() }
            assertTrue(delegate.calls.isEmpty())

            offline.set(false)
            interactor.confirm()
            await("the archive to be reported") { "hours updated" in delegate.calls }
        }
    }
}
