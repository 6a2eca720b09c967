/*
 * View contract for the failed uploads list, which adds the item list, the total failed count, the
 * selection count and the select-all checkbox state to the base contract.
 */
package io.jibble.desktopclient.logic.faileduploadslist

import io.jibble.desktopclient.base.BaseViewModelContract
import io.jibble.desktopclient.ui.faileduploadslist.FailedUploadsListItemViewModel

interface FailedUploadsListContract : BaseViewModelContract {
    fun showFailedUploadsList(failedUploads: List<FailedUploadsListItemViewModel>)
    fun showFailedUploadsCount(failedUploadsCount: Int)
    fun showSelectedItemsCount(count: Int)
    fun showSelectedAllChecked(checked: Boolean)
}
