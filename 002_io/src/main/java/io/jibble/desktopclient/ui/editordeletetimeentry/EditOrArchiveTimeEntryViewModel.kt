/*
 * Passes the time-entry edit or archive dialog's user actions (load, reason edits, cancel,
 * confirm) to EditOrArchiveTimeEntryInteractor and holds what the dialog displays as Compose
 * state. The four values change only through the EditOrArchiveTimeEntryContract show callbacks,
 * because their setters are private. Compose redraws when any of them changes.
 */
package io.jibble.desktopclient.ui.editordeletetimeentry

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color

import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.logic.editorarchivetimeentry.EditOrArchiveTimeEntryContract
import io.jibble.desktopclient.logic.editorarchivetimeentry.EditOrArchiveTimeEntryInteractor
import io.jibble.desktopclient.utils.Colors

class EditOrArchiveTimeEntryViewModel(
    private val interactor: EditOrArchiveTimeEntryInteractor,
) :
    BaseViewModel(),
    EditOrArchiveTimeEntryContract {

    var reason by mutableStateOf("")
        private set

    var hint by mutableStateOf("")
        private set

    var actionTitle by mutableStateOf("")
        private set

    /**
     * Starts as orange and keeps that colour until showConfirmColor supplies another.
     */
    var confirmButtonColor by mutableStateOf(Colors.ORANGE)
        private set

    fun loadData() {
        interactor.loadData()
    }

    fun updateReason(text: String) {
        // The typed text is not stored here, so reason changes only when showReason is called with
        // a value.
        interactor.updateReason(text)
    }

    fun cancel() {
        interactor.cancel()
    }

    fun confirm() {
        interactor.confirm()
    }

    override fun showConfirmColor(color: Color) {
        confirmButtonColor = color
    }

    override fun showReason(text: String) {
        this.reason = text
    }

    override fun showActionTitle(text: String) {
        this.actionTitle = text
    }

    override fun showHint(text: String) {
        this.hint = text
    }
}
