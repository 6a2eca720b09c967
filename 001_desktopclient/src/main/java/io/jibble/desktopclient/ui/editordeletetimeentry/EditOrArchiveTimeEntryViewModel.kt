/*
 * Bridges a Compose screen and its interactor. The UI's load, reason edits, cancel and confirm
 * calls go to the interactor, which pushes display values back through the contract callbacks.
 * Those callbacks write Compose state, so the screen recomposes whenever a value changes. Until
 * the interactor sends values, the texts are empty and the confirm color is orange.
 */
package io.jibble.desktopclient.ui.editordeletetimeentry

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import dev.icerock.moko.resources.ColorResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.logic.editorarchivetimeentry.EditOrArchiveTimeEntryContract
import io.jibble.desktopclient.logic.editorarchivetimeentry.EditOrArchiveTimeEntryInteractor

class EditOrArchiveTimeEntryViewModel(private val interactor: EditOrArchiveTimeEntryInteractor) :
    BaseViewModel(),
    EditOrArchiveTimeEntryContract {

    var reason by mutableStateOf("")
        private set
    var hint by mutableStateOf("")
        private set
    var actionTitle by mutableStateOf("")
        private set
    var confirmButtonColor by mutableStateOf(R.colors.orange)
        private set

    fun loadData() {
        interactor.loadData()
    }

    /**
     * Typed text does not update the reason field directly; it appears only when the interactor
     * calls showReason back.
     */
    fun updateReason(text: String) {
        interactor.updateReason(text)
    }

    fun cancel() {
        interactor.cancel()
    }

    fun confirm() {
        interactor.confirm()
    }

    override fun showReason(text: String) {
        reason = text
    }

    override fun showHint(text: String) {
        hint = text
    }

    override fun showActionTitle(text: String) {
        actionTitle = text
    }

    override fun showConfirmColor(color: ColorResource) {
        confirmButtonColor = color
    }

}
