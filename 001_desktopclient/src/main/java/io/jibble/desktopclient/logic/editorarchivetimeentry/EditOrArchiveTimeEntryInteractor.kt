package io.jibble.desktopclient.logic.editorarchivetimeentry

import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.HourEntry
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.repository.HourEntryRepository
import io.jibble.desktopclient.repository.TimeEntryRepository
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.ErrorBag
import io.jibble.desktopclient.utils.error.JibbleError
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

public class EditOrArchiveTimeEntryInteractor(
    private val timeEntryRepository: TimeEntryRepository,
    private val hourEntryRepository: HourEntryRepository,
    private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    private var editOrArchiveAction: Int?,
    private var timeEntry: TimeEntry?,
    private var hourEntry: HourEntry?,
    private val delegate: EditOrArchiveTimeEntryDelegate,
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) {
    public var viewModel: EditOrArchiveTimeEntryContract? = null
    private var errorBag = ErrorBag()
    private var reason: String = ""

    /**
     * SupervisorJob keeps one failed confirm from cancelling the scope, so later confirms can
     * still launch. Uncaught exceptions go to the handler built around errorBag.
     */
    private val scope: CoroutineScope =
        CoroutineScope(
            mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob(),
        )

    private var saveInProgress = false

    /**
     * Any action other than ARCHIVE_ACTION or EDIT_ACTION leaves the title, hint and confirm
     * colour unset.
     */
    public fun loadData() {
        viewModel?.let {
            when (editOrArchiveAction) {
                EDIT_ACTION -> {
                    it.showActionTitle(R.strings.edit_or_archive_time_entry_title_edit.desc().localized())
                    it.showHint(R.strings.edit_or_archive_time_entry_hint_edit.desc().localized())
                }
                ARCHIVE_ACTION -> {
                    it.showActionTitle(R.strings.edit_or_archive_time_entry_title_delete.desc().localized())
                    it.showHint(R.strings.edit_or_archive_time_entry_hint_delete.desc().localized())
                }
            }
        }

        when (editOrArchiveAction) {
            EDIT_ACTION -> viewModel?.showConfirmColor(R.colors.orange)
            ARCHIVE_ACTION -> viewModel?.showConfirmColor(R.colors.signal_danger_100)
        }
    }

    /**
     * Text is cut to MAX_REASON_LENGTH before filtering, so the stored reason can be shorter than
     * the limit. For example, 300 characters with 10 tabs in the first 250 keep 240.
     */
    public fun updateReason(text: String) {
        // Keep only printable ASCII characters
        reason =
            text.take(MAX_REASON_LENGTH)
                .filter { it in ' '..'~' }

        viewModel?.showReason(reason)
    }

    public fun cancel() {
        delegate.updateCancelled()
    }

    /**
     * A time entry takes precedence. The hour entry is saved only when timeEntry is null, and with
     * both null nothing is sent.
     */
    public fun confirm() {
        scope.launch {
            // If save is in progress then do nothing (prevents multiple clicks).
            if (saveInProgress) return@launch
            viewModel?.showActivityIndicator(true)
            // Mark the save as started
            saveInProgress = true
            errorBag.errorList = mutableListOf()
            // Check if time entry is not null
            if (timeEntry != null) {
                // Call the method for updating the time entry
                updateTimeEntry()
                // Check if hour entry is not null
            } else if (hourEntry != null) {
                // call the method for updating the hour entry
                updateHourEntry()
            }
            // The save has finished, whichever path was taken
            saveInProgress = false
            viewModel?.showActivityIndicator(false)
        }
    }

    /**
     * Only connection and outage errors are shown. When one is present, the bag is cut down to
     * those two kinds and other errors are dropped. With none present, nothing is shown and the
     * bag is left as is.
     */
    private fun presentError() {
        if (errorBag.errorList.any { it is JibbleError.ConnectionError || it is JibbleError.OutageError }) {
            viewModel?.presentError(errorBag)

            val connErrors = errorBag.errorList.filterIsInstance<JibbleError.ConnectionError>()
            val outageErrors = errorBag.errorList.filterIsInstance<JibbleError.OutageError>()
            errorBag.errorList = (connErrors + outageErrors).toMutableList()
        }
    }

    private suspend fun updateTimeEntry() {
        // Store patched time entry
        timeEntry = timeEntry?.patchEntry()
        val timeEntryId = timeEntry?.timeEntryId ?: return

        // Check which option has been selected (edit or archive)
        when (editOrArchiveAction) {
            // The flag is cleared and the indicator hidden before the delegate is told, so the
            // delegate sees the save as finished.
            ARCHIVE_ACTION -> {
                // Execute a task to delete the time entry
                errorBag.wrapTask { timeEntryRepository.deleteTimeEntry(timeEntryId, reason) }
                // The save has finished
                saveInProgress = false
                // Hide the activity indicator from ui/xml
                viewModel?.showActivityIndicator(false)

                // Check if there are no error wrapped around
                if (!errorBag.hasError()) {
                    // If there are no error then call the method for a successful update on a time entry (delete)
                    delegate.timeEntryDeletedSuccessfully(timeEntryId)
                }
                // Present any errors if there are any
                presentError()
            }
            EDIT_ACTION -> {
                // Execute a task to update the time entry
                errorBag.wrapTask { timeEntryRepository.updateTimeEntry(timeEntryId, timeEntry, reason) }
                // The save has finished
                saveInProgress = false
                // Hide the activity indicator from ui/xml
                viewModel?.showActivityIndicator(false)
                // Check if there are no error wrapped around
                if (!errorBag.hasError()) {
                    // If there are no error then call the method for a successful update on a time entry (edit)
                    delegate.timeEntryUpdatedSuccessfully(timeEntryId)
                }
                // Present any errors if there are any
                presentError()
            }
            else -> {
                // Present any errors if there are any
                presentError()
                return
            }
        }
    }

    private suspend fun updateHourEntry() {
        hourEntry = hourEntry?.patchHourEntry()

        val hourEntryId = hourEntry?.id ?: return

        when (editOrArchiveAction) {
            // Both calls pass the patched hourEntry itself. The id above only guards against a
            // null entry.
            ARCHIVE_ACTION -> errorBag.wrapTask { hourEntryRepository.deleteHourEntry(hourEntry, reason) }
            EDIT_ACTION -> errorBag.wrapTask { hourEntryRepository.updateHourEntry(hourEntry, reason) }
            else -> {
                presentError()
                return
            }
        }

        saveInProgress = false
        viewModel?.showActivityIndicator(false)

        if (!errorBag.hasError()) {
            // Edit and archive both end in this one callback for hour entries, unlike time
            // entries.
            delegate.hourEntryUpdatedSuccessfully()
        }

        presentError()
    }

    public companion object {
        /**
         * These are matched against editOrArchiveAction. Any other value counts as neither action.
         */
        public const val ARCHIVE_ACTION: Int = 1
        public const val EDIT_ACTION: Int = 2
        private const val MAX_REASON_LENGTH: Int = 250
    }
}
