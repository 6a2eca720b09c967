/*
 * Drives a dialog that deletes or edits either a time entry or an hour entry, with a typed reason.
 * loadData picks the title, hint and confirm color from editOrArchiveAction, and updateReason
 * cleans and echoes the reason. confirm launches a save on the main-dispatcher scope, patches
 * whichever entry is set and calls the matching repository. Success goes to the delegate, while
 * connection and outage errors go to the view model. The viewModel must be set before these calls,
 * because every view update is skipped while it is null.
 */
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

class EditOrArchiveTimeEntryInteractor(
    private val timeEntryRepository: TimeEntryRepository,
    private val hourEntryRepository: HourEntryRepository,
    private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    // 1 = delete, 2 = edit
    var editOrArchiveAction: Int?,
    var timeEntry: TimeEntry?,
    var hourEntry: HourEntry?,
    private val delegate: EditOrArchiveTimeEntryDelegate,
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) {

    /**
     * Set only by updateReason and passed to every delete, archive or update call.
     */
    private var reason: String = ""

    private var errorBag = ErrorBag()

    /**
     * SupervisorJob keeps the scope usable after one launched save fails, so later confirms can
     * still run. The exception handler is built from errorBag.
     */
    private val scope = CoroutineScope(
        mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob()
    )
    /**
     * Blocks a second save while one is suspended. confirm checks and sets this flag on the main
     * dispatcher before its first suspension, so with a double click the second launch returns at
     * once.
     */
    private var saveInProgress: Boolean = false

    var viewModel: EditOrArchiveTimeEntryContract? = null

    fun loadData() {
        viewModel?.run {
            // A null or unknown action leaves the title, hint and color untouched.
            when (editOrArchiveAction) {
                2 -> {
                    showActionTitle(R.strings.edit_or_archive_time_entry_title_edit.desc().localized())
                    showHint(R.strings.edit_or_archive_time_entry_hint_edit.desc().localized())

                }

                1 -> {
                    showActionTitle(R.strings.edit_or_archive_time_entry_title_delete.desc().localized())
                    showHint(R.strings.edit_or_archive_time_entry_hint_delete.desc().localized())
                }

                else -> {}
            }

        }

        when (editOrArchiveAction) {
            2 -> viewModel?.showConfirmColor(R.colors.orange)
            1 -> viewModel?.showConfirmColor(R.colors.signal_danger_100)
            else -> {}
        }
    }

    fun updateReason(text: String) {
        // Cuts to 250 characters first, then keeps only codes 32 to 126, so the result can be
        // shorter than 250. For example, "Late\tfix" becomes "Latefix".
        reason = text.take(250).filter { it.code < 127 && it.code >= 32 }
        viewModel?.showReason(reason)
    }

    fun cancel() {
        delegate.updateCancelled()
    }

    fun confirm() {
        scope.launch {
            if (saveInProgress) {
                return@launch
            }
            viewModel?.showActivityIndicator(true)
            saveInProgress = true
            // Empties the bag so that hasError and presentError see only the failures of this
            // attempt.
            errorBag.errorList = mutableListOf()

            // A time entry wins when both are set. With neither set, only the flag and the
            // indicator are reset below.
            when {
                timeEntry != null -> {
                    updateTimeEntry()
                }

                hourEntry != null -> {
                    updateHourEntry()
                }
            }
            // Paths that send nothing must also end the save
            saveInProgress = false
            viewModel?.showActivityIndicator(false)
        }
    }

    private fun presentError() {
        // Only connection and outage failures are shown. Afterwards the bag keeps just those kinds
        // and drops any others.
        if (errorBag.errorList.any {
                it is JibbleError.ConnectionError || it is JibbleError.OutageError
            }
        ) {
            viewModel?.presentError(errorBag)
            val connectionErrors = errorBag.errorList.filterIsInstance<JibbleError.ConnectionError>()
            val outageErrors = errorBag.errorList.filterIsInstance<JibbleError.OutageError>()
            errorBag.errorList = (connectionErrors + outageErrors).toMutableList()
        }

    }

    private suspend fun updateTimeEntry() {
        timeEntry = timeEntry?.patchEntry()
        // A missing id skips the repository call and the delegate entirely.
        timeEntry?.timeEntryId?.let {
            when (editOrArchiveAction) {
                1,
                2,
                -> {
                    if (editOrArchiveAction == 1) {
                        errorBag.wrapTask {
                            timeEntryRepository.deleteTimeEntry(it, reason)
                        }
                    } else {
                        errorBag.wrapTask {
                            timeEntry?.let { timeEntry ->
                                timeEntryRepository.updateTimeEntry(it, timeEntry, reason)
                            }
                        }
                    }
                    // The flag and the indicator are cleared before the delegate runs, so the
                    // delegate sees an idle dialog. confirm clears them again afterwards.
                    saveInProgress = false
                    viewModel?.showActivityIndicator(false)
                    if (errorBag.hasError().not()) {
                        if (editOrArchiveAction == 1) {
                            delegate.timeEntryDeletedSuccessfully(it)
                        } else {
                            delegate.timeEntryUpdatedSuccessfully(it)
                        }
                    }
                    presentError()
                }

                else -> {
                    // For an action other than 1 or 2, nothing is sent and the delegate is not
                    // called.
                    presentError()
                }

            }
        }
    }

    private suspend fun updateHourEntry() {
        hourEntry = hourEntry?.patchHourEntry()
        hourEntry?.id?.let {
            when (editOrArchiveAction) {
                1,
                2,
                -> {

                    if (editOrArchiveAction == 1) {
                        errorBag.wrapTask {
                            hourEntry?.id?.let { id ->
                                hourEntryRepository.archiveHourEntry(id, reason)
                            }
                        }
                    } else {
                        errorBag.wrapTask {
                            hourEntry?.let { hourEntry ->
                                hourEntryRepository.updateHourEntry(hourEntry, reason)
                            }
                        }
                    }
                    saveInProgress = false
                    viewModel?.showActivityIndicator(false)
                    // Both archive and edit report through the same delegate call with no id,
                    // unlike the time-entry path.
                    if (errorBag.hasError().not()) {
                        delegate.hourEntryUpdatedSuccessfully()
                    }
                    presentError()
                }

                else -> {
                    presentError()
                }

            }
        }
    }

    companion object
}
