/*
 * Runs a screen that lists uploads that failed, both screenshots and time entries, for the person
 * in the current session. loadFailedUploadsErrors reads both lists on the IO dispatcher.
 * presentFailedUploadList then rebuilds one item interactor and view model per error and pushes
 * them, with counts and the select-all state, to viewModel. Selection lives in two id sets that
 * outlast each rebuild. Items call back through the item delegate methods to toggle, reset or
 * delete, and each single reset or delete reloads the list. Bulk delete and retry act on the
 * selected ids, clear the selection, notify the outer delegate and close.
 */
package io.jibble.desktopclient.logic.faileduploadslist

import io.jibble.desktopclient.domain.UploadError
import io.jibble.desktopclient.domain.UploadErrorEntityType
import io.jibble.desktopclient.repository.ScreenshotRepository
import io.jibble.desktopclient.repository.TimeEntryRepository
import io.jibble.desktopclient.repository.UserRepository
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.ui.faileduploadslist.FailedUploadsListItemViewModel
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.ErrorBag
import io.jibble.desktopclient.utils.error.JibbleError
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FailedUploadsListInteractor(
    internal val screenshotRepository: ScreenshotRepository,
    internal val timeEntryRepository: TimeEntryRepository,
    internal val userRepository: UserRepository,
    internal val dateTimeFormatService: DateTimeFormatService,
    coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    internal val delegate: FailedUploadsListDelegate,
    internal val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    internal val mainDispatcher: CoroutineDispatcher = Dispatchers.Main
) : FailedUploadsListItemDelegate {

    /**
     * Shared by the scope's exception handler and every wrapTask call; presentErrors reads it and
     * loadData clears it.
     */
    internal val errorBag = ErrorBag()

    /**
     * Launched work starts on the main dispatcher. SupervisorJob keeps one failed child from
     * cancelling its siblings or the scope.
     */
    internal val scope =
        CoroutineScope(
            mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob()
        )

    /**
     * Set only when a session exists, so a load without a session keeps the earlier value.
     */
    internal var personId: String? = null

    var viewModel: FailedUploadsListContract? = null
    /**
     * Screenshot and time entry ids are kept in separate sets, so the same id string can be
     * selected in both without a clash.
     */
    internal var selectedScreenshots: MutableSet<String> = mutableSetOf()
    internal var selectedTimeEntries: MutableSet<String> = mutableSetOf()
    /**
     * Replaced whole by each successful load, and read by every rebuild and selection count.
     */
    internal var failedUploadScreenshots: List<UploadError> = mutableListOf()
    internal var failedUploadTimeEntries: List<UploadError> = mutableListOf()

    internal var selectedAll = false

    /**
     * Clears before launching, so errors left from an earlier load are not shown with this one.
     */
    fun loadData() {
        errorBag.clear()
        scope.launch {
            this@FailedUploadsListInteractor.loadFailedUploadsErrors()
        }
    }

    /**
     * Example: with 3 screenshots and 2 time entries, the first toggle fills the sets with 5 ids
     * and shows a count of 5. The next toggle only clears them and shows 0.
     */
    fun toggleSelectAll() {
        selectedAll = !selectedAll
        selectedTimeEntries.clear()
        selectedScreenshots.clear()

        if (selectedAll) {
            selectedTimeEntries.addAll(failedUploadTimeEntries.map { it.id })
            selectedScreenshots.addAll(failedUploadScreenshots.map { it.id })
        }

        this@FailedUploadsListInteractor.presentFailedUploadList()
        this@FailedUploadsListInteractor.presentSelectedItemsCount()
        this@FailedUploadsListInteractor.presentSelectedAll()
    }

    fun close() {
        delegate.failedUploadsClosed()
    }

    /**
     * Screenshot deletions run before time entry deletions, in separate IO blocks. Hiding the
     * indicator, clearing the selection, notifying the delegate and closing happen only after both
     * loops, inside the same wrapTask call.
     */
    fun delete() {
        scope.launch {
            viewModel?.showActivityIndicator(true)
            errorBag.wrapTask {
                withContext(ioDispatcher) {
                    selectedScreenshots.forEach { screenshotRepository.deleteFailedUpload(it) }
                }
                withContext(ioDispatcher) {
                    selectedTimeEntries.forEach { timeEntryRepository.deleteFailedUpload(it) }
                }
                withContext(mainDispatcher) {
                    viewModel?.showActivityIndicator(false)
                    clearSelection()
                    delegate.failedUploadsListUpdated()
                    close()
                }
            }
        }
    }

    /**
     * Unlike delete, this work is not run inside errorBag.wrapTask.
     */
    fun retry() {
        scope.launch {
            viewModel?.showActivityIndicator(true)
            withContext(ioDispatcher) {
                // Resets only the selected ids, as delete() does, then closes the list.
                selectedScreenshots.forEach { screenshotRepository.resetFailedUpload(it) }
                selectedTimeEntries.forEach { timeEntryRepository.resetFailedUpload(it) }
            }
            withContext(mainDispatcher) {
                viewModel?.showActivityIndicator(false)
                clearSelection()
                // Uploads what was reset now, as completeRetry does, rather than at the next sync.
                delegate.retryOfflineEntryUploads()
                close()
            }
        }
    }

    /**
     * A missing session returns only from the withContext block. The list is still rebuilt and
     * select-all rechecked from the previous lists.
     */
    internal suspend fun loadFailedUploadsErrors() {
        errorBag.wrapTask {
            withContext(ioDispatcher) {
                val currentPersonId = userRepository.getSession()?.personId ?: return@withContext
                personId = currentPersonId
                failedUploadScreenshots = screenshotRepository.getFailedUploads(currentPersonId)
                failedUploadTimeEntries = timeEntryRepository.getFailedUploads(currentPersonId)
            }
        }
        // Runs back on the caller's context, the main dispatcher when started from scope, because
        // it touches viewModel.
        presentFailedUploadList()
        checkIfSelectedAll()
    }

    /**
     * Unlike the delete paths, the id is not removed from selectedScreenshots here. The outer
     * delegate is told before the list reloads.
     */
    internal suspend fun resetFailedScreenshot(id: String) {
        errorBag.wrapTask {
            withContext(ioDispatcher) { screenshotRepository.resetFailedUpload(id) }
        }
        delegate.failedUploadsListUpdated()
        loadFailedUploadsErrors()
    }

    internal suspend fun deleteFailedScreenshotUploadError(id: String) {
        errorBag.wrapTask {
            withContext(ioDispatcher) { screenshotRepository.deleteFailedUpload(id) }
        }
        // Dropping the deleted id keeps the selected count in step with the shrinking list when
        // checkIfSelectedAll compares totals.
        selectedScreenshots.remove(id)
        delegate.failedUploadsListUpdated()
        loadFailedUploadsErrors()
    }

    internal suspend fun deleteFailedTimeEntryUploadError(id: String) {
        errorBag.wrapTask {
            withContext(ioDispatcher) { timeEntryRepository.deleteFailedUpload(id) }
        }
        selectedTimeEntries.remove(id)
        delegate.failedUploadsListUpdated()
        loadFailedUploadsErrors()
    }

    internal fun clearSelection() {
        selectedAll = false
        selectedScreenshots.clear()
        selectedTimeEntries.clear()
        presentSelectedAll()
        presentSelectedItemsCount()
        presentFailedUploadList()
    }

    /**
     * Compares totals, not ids. With both lists empty and nothing selected, 0 equals 0, so
     * select-all is shown checked.
     */
    internal fun checkIfSelectedAll() {
        if ((selectedTimeEntries.size + selectedScreenshots.size) ==
            (failedUploadScreenshots.size + failedUploadTimeEntries.size)
        ) {
            selectedAll = true
            this.presentSelectedAll()
            this.presentSelectedItemsCount()
        } else {
            selectedAll = false
            this.presentSelectedAll()
            this.presentSelectedItemsCount()
        }
    }

    /**
     * Builds new item interactors on every call. Each item's checked state comes from the id sets,
     * and each item reports back to this interactor.
     */
    internal fun presentFailedUploadList() {
        val screenshotInteractors = failedUploadScreenshots.map {
            FailedUploadsListItemInteractor(
                uploadError = it,
                isSelected = selectedScreenshots.contains(it.id),
                entity = UploadErrorEntityType.SCREENSHOT,
                dateTimeFormatService = dateTimeFormatService,
                delegate = this@FailedUploadsListInteractor
            )
        }

        val timeEntryInteractors = failedUploadTimeEntries.map {
            FailedUploadsListItemInteractor(
                uploadError = it,
                isSelected = selectedTimeEntries.contains(it.id),
                entity = UploadErrorEntityType.TIME_ENTRY,
                dateTimeFormatService = dateTimeFormatService,
                delegate = this@FailedUploadsListInteractor
            )
        }

        // Screenshots always come before time entries in the shown list and in the count.
        val combinedUploadErrorInteractors = screenshotInteractors + timeEntryInteractors

        viewModel?.showFailedUploadsCount(combinedUploadErrorInteractors.size)

        val failedUploadsViewModels = combinedUploadErrorInteractors.map { interactor ->
            FailedUploadsListItemViewModel(interactor).also {
                // The view model is assigned before loadData so the item has somewhere to present
                // its data.
                interactor.viewModel = it
                interactor.loadData()
            }
        }

        viewModel?.showFailedUploadsList(failedUploadsViewModels)
        // Errors are checked after every rebuild, so failures from reset or delete show up with
        // the refreshed list.
        this.presentErrors()
    }

    internal fun presentErrors() {
        // Only a connection error triggers display, and then the whole bag is shown and cleared.
        // Other errors stay until the next loadData.
        if (errorBag.errorList.any { it is JibbleError.ConnectionError }) {
            viewModel?.presentError(errorBag)
            errorBag.clear()
        }
    }

    internal fun presentSelectedItemsCount() {
        viewModel?.showSelectedItemsCount(selectedTimeEntries.size + selectedScreenshots.size)
    }

    internal fun presentSelectedAll() {
        viewModel?.showSelectedAllChecked(selectedAll)
    }

    /**
     * Each reset runs in its own coroutine on scope, so the item's callback returns at once.
     */
    override fun itemReset(id: String, entity: UploadErrorEntityType) {
        when (entity) {
            UploadErrorEntityType.SCREENSHOT -> scope.launch {
                this@FailedUploadsListInteractor.resetFailedScreenshot(id)
            }
            UploadErrorEntityType.TIME_ENTRY -> scope.launch {
                this@FailedUploadsListInteractor.resetFailedTimeEntry(id)
            }
        }
    }

    /**
     * Each delete also runs in its own coroutine, then reloads the list.
     */
    override fun itemDeleted(id: String, entity: UploadErrorEntityType) {
        when (entity) {
            UploadErrorEntityType.SCREENSHOT -> scope.launch {
                this@FailedUploadsListInteractor.deleteFailedScreenshotUploadError(id)
            }
            UploadErrorEntityType.TIME_ENTRY -> scope.launch {
                this@FailedUploadsListInteractor.deleteFailedTimeEntryUploadError(id)
            }
        }
    }

    /**
     * Toggling happens at once on the calling thread. The whole list is rebuilt so the item's
     * checked state and select-all stay in step with the sets.
     */
    override fun itemSelected(id: String, entity: UploadErrorEntityType) {
        when (entity) {
            UploadErrorEntityType.SCREENSHOT -> {
                if (selectedScreenshots.contains(id)) {
                    selectedScreenshots.remove(id)
                } else {
                    selectedScreenshots.add(id)
                }
                this@FailedUploadsListInteractor.presentFailedUploadList()
                this@FailedUploadsListInteractor.checkIfSelectedAll()
            }
            UploadErrorEntityType.TIME_ENTRY -> {
                if (selectedTimeEntries.contains(id)) {
                    selectedTimeEntries.remove(id)
                } else {
                    selectedTimeEntries.add(id)
                }
                this@FailedUploadsListInteractor.presentFailedUploadList()
                this@FailedUploadsListInteractor.checkIfSelectedAll()
            }
        }
    }
}
