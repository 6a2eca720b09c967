package io.jibble.desktopclient.logic.editorarchivetimeentry

import dev.icerock.moko.resources.ColorResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.repository.HourEntryRepository
import io.jibble.desktopclient.repository.TimeEntryRepository
import io.jibble.desktopclient.service.local.FileService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.usecase.unreachedCollaborator
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.ErrorBag
import kotlinx.coroutines.Dispatchers
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/**
 * The reason dialog that every edit and delete of a time entry goes through. The repositories are
 * not reached: these cases stop before anything is sent.
 */
class EditOrArchiveTimeEntryInteractorTest {
    private class RecordingView : EditOrArchiveTimeEntryContract {
        var reason = ""
        var title = ""
        var hint = ""
        var confirmColor: ColorResource? = null
        override fun showReason(reason: String) { this.reason = reason }
        override fun showActionTitle(title: String) { this.title = title }
        override fun showHint(hint: String) { this.hint = hint }
        override fun showConfirmColor(confirmColor: ColorResource) { this.confirmColor = confirmColor }
        override fun showActivityIndicator(show: Boolean) = Unit
        override fun presentError(errorBag: ErrorBag) = Unit
        override fun showUnexpectedError() = Unit
        override fun showMessage(message: String) = Unit
        override fun dismissErrorMessage() = Unit
    }

    private class RecordingDelegate : EditOrArchiveTimeEntryDelegate {
        val calls = mutableListOf<String>()
        override fun timeEntryUpdatedSuccessfully(newTimeEntryId: String) { calls.add("updated $newTimeEntryId") }
        override fun timeEntryDeletedSuccessfully(timeEntryId: String) { calls.add("deleted $timeEntryId") }
        override fun hourEntryUpdatedSuccessfully() { calls.add("hours updated") }
        override fun updateCancelled() { calls.add("cancelled") }
    }

    private val view = RecordingView()
    private val delegate = RecordingDelegate()

    private fun interactor(action: Int) = EditOrArchiveTimeEntryInteractor(
        timeEntryRepository = unreachedCollaborator<TimeEntryRepository>(),
        hourEntryRepository = unreachedCollaborator<HourEntryRepository>(),
        coroutineExceptionHandlerProvider = CoroutineExceptionHandlerProvider(CrashAnalyticsService(), LoggingService(FileService())),
        editOrArchiveAction = action,
        timeEntry = TimeEntry(person = null, action = TimeEntry.CLOCK_IN),
        hourEntry = null,
        delegate = delegate,
        ioDispatcher = Dispatchers.Unconfined,
        mainDispatcher = Dispatchers.Unconfined,
    ).also {
        it.viewModel = view
        it.loadData()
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
}
