/*
 * Holds one failed-upload row's display state as Compose mutable state, written only by the
 * contract callbacks the interactor invokes. The private setters keep the view read-only. User
 * selection flows back to the interactor through selectItem.
 */
package io.jibble.desktopclient.ui.faileduploadslist

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.logic.faileduploadslist.FailedUploadsListItemContract
import io.jibble.desktopclient.logic.faileduploadslist.FailedUploadsListItemInteractor

class FailedUploadsListItemViewModel(val interactor: FailedUploadsListItemInteractor) : BaseViewModel(), FailedUploadsListItemContract {
    /**
     * All text fields start empty and the box starts unchecked, so the row shows blank until the
     * interactor calls the show methods.
     */
    var error by mutableStateOf("")
        private set

    var isChecked by mutableStateOf(false)
        private set

    var formattedTime by mutableStateOf("")
        private set

    var actionName by mutableStateOf("")
        private set

    /**
     * isChecked is not toggled here and changes only through showChecked.
     */
    fun selectItem() {
        interactor.selectItem()
    }

    override fun showError(errorDescription: String) {
        error = errorDescription
    }

    override fun showChecked(checked: Boolean) {
        isChecked = checked
    }

    override fun showActionName(name: String) {
        actionName = name
    }

    override fun showTime(time: String) {
        formattedTime = time
    }
}
