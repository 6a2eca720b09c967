/*
 * Backs one row of the failed-uploads list. It holds an upload error and its selection state,
 * pushes them to viewModel in loadData, and forwards select, reset and delete to the delegate with
 * the error's id and entity type. Set viewModel before calling loadData, because a null viewModel
 * makes it do nothing.
 */
package io.jibble.desktopclient.logic.faileduploadslist

import io.jibble.desktopclient.domain.UploadError
import io.jibble.desktopclient.domain.UploadErrorEntityType
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService

class FailedUploadsListItemInteractor(
    private val uploadError: UploadError,
    private val isSelected: Boolean,
    private val entity: UploadErrorEntityType,
    private val dateTimeFormatService: DateTimeFormatService,
    private val delegate: FailedUploadsListItemDelegate,
) {

    var viewModel: FailedUploadsListItemContract? = null

    fun loadData() {
        viewModel?.apply {
            // A null errorMessage falls back to a fixed generic text.
            showError(uploadError.errorMessage ?: "Upload time entry error")
            showChecked(isSelected)
            showTime(dateTimeFormatService.formatShortDayMonthYearTime(uploadError.time))
            showActionName(uploadError.actionName)
        }
    }

    fun selectItem() {
        delegate.itemSelected(uploadError.id, entity)
    }

    fun reset() {
        delegate.itemReset(uploadError.id, entity)
    }

    fun delete() {
        delegate.itemDeleted(uploadError.id, entity)
    }
}
