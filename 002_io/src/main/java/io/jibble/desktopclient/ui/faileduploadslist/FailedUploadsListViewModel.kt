/*
 * Keeps the Compose-observable state of a failed-uploads list screen and passes user actions on to
 * the interactor. Results come back through the FailedUploadsListContract callbacks, which replace
 * these values and trigger recomposition of any UI that reads them. The setters are private, so
 * only the contract callbacks can change this state.
 */
package io.jibble.desktopclient.ui.faileduploadslist

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.logic.faileduploadslist.FailedUploadsListContract
import io.jibble.desktopclient.logic.faileduploadslist.FailedUploadsListInteractor

class FailedUploadsListViewModel(
    private val interactor: FailedUploadsListInteractor
) : BaseViewModel(), FailedUploadsListContract {
    /**
     * Starts as an empty list, with both counts at 0 and select-all unchecked, until the
     * interactor reports.
     */
    var failedUploads by mutableStateOf(emptyList<FailedUploadsListItemViewModel>())
        private set

    var failedUploadsCount by mutableStateOf(0)
        private set

    var selectedItemsCount by mutableStateOf(0)
        private set

    var selectAllChecked by mutableStateOf(false)
        private set

    /**
     * Returns nothing; any loaded data reaches the screen only through the show callbacks below.
     */
    fun loadData() {
        interactor.loadData()
    }

    fun toggleSelectAll() {
        interactor.toggleSelectAll()
    }

    fun closeScreen() {
        interactor.close()
    }

    fun delete() {
        interactor.delete()
    }

    fun retry() {
        interactor.retry()
    }

    override fun showFailedUploadsList(failedUploads: List<FailedUploadsListItemViewModel>) {
        this.failedUploads = failedUploads
    }

    override fun showFailedUploadsCount(failedUploadsCount: Int) {
        this.failedUploadsCount = failedUploadsCount
    }

    override fun showSelectedItemsCount(count: Int) {
        this.selectedItemsCount = count
    }

    override fun showSelectedAllChecked(checked: Boolean) {
        this.selectAllChecked = checked
    }
}
