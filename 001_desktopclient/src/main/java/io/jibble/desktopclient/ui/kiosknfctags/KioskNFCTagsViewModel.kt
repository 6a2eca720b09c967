/*
 * Backs the kiosk NFC tag screen with Compose state. UI event methods pass straight to the
 * interactor, and the interactor answers through the contract overrides, which set observable
 * state that the screen reads. Each confirmation dialog is a pair: a visibility flag and a
 * parameters holder. The setters are private, so only these overrides change that state. The show
 * methods fill the holder before raising the flag, and the dismiss methods lower the flag before
 * clearing the holder.
 */
package io.jibble.desktopclient.ui.kiosknfctags

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.domain.KioskNFCAssignParametersHolder
import io.jibble.desktopclient.domain.ui.ActionDialogUI
import io.jibble.desktopclient.domain.ui.KioskNFCTagPersonUI
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.logic.kiosknfctags.KioskNFCTagsContract
import io.jibble.desktopclient.logic.kiosknfctags.KioskNFCTagsInteractor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

class KioskNFCTagsViewModel(
    private val interactor: KioskNFCTagsInteractor
) : BaseViewModel(), KioskNFCTagsContract {

    /**
     * The list starts empty and is only ever replaced as a whole by showPeopleList, never edited
     * in place.
     */
    var people by mutableStateOf<List<KioskNFCTagPersonUI>>(emptyList())
        private set

    var showAssignDialog by mutableStateOf(false)
        private set
    /**
     * This stays null whenever the assign dialog is hidden, because showAssignNFCTagDialog drops
     * the holder when show is false.
     */
    var assignDialogParametersHolder by mutableStateOf<KioskNFCAssignParametersHolder?>(null)
        private set

    var showReplaceConfirmation by mutableStateOf(false)
        private set
    /**
     * The holder carries dialogId, dialogUI and delegate in that order, so any code that reads it
     * by position must follow that order.
     */
    var replaceConfirmationParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set

    var showDisconnectConfirmation by mutableStateOf(false)
        private set
    var disconnectConfirmationParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set

    /**
     * Each handler returns whatever the matching interactor call returns, and none of them touches
     * view model state.
     */
    fun loadData() = interactor.loadData()
    fun onBack() = interactor.backPressed()
    fun onClose() = interactor.closePressed()
    fun onAddNFCTagClicked(personId: String) = interactor.addNFCTagClicked(personId)
    fun onRowMenuClicked(personId: String) = interactor.rowMenuClicked(personId)
    fun onRowMenuDismissed() = interactor.rowMenuDismissed()
    fun onReplaceClicked(personId: String) = interactor.replaceClicked(personId)
    fun onDisconnectClicked(personId: String) = interactor.disconnectClicked(personId)

    override fun showPeopleList(people: List<KioskNFCTagPersonUI>) {
        this.people = people
    }

    override fun showAssignNFCTagDialog(show: Boolean, parametersHolder: KioskNFCAssignParametersHolder?) {
        // A call such as showAssignNFCTagDialog(false, h) leaves the holder null, so no stale
        // parameters stay behind after the dialog is hidden.
        this.assignDialogParametersHolder = if (show) parametersHolder else null
        this.showAssignDialog = show
    }

    override fun showReplaceConfirmation(dialogId: String, dialogUI: ActionDialogUI, delegate: ActionDialogDelegate) {
        this.replaceConfirmationParametersHolder = parametersOf(dialogId, dialogUI, delegate)
        this.showReplaceConfirmation = true
    }

    override fun dismissReplaceConfirmation() {
        // The flag goes down before the holder is cleared, which reverses the order used in
        // showReplaceConfirmation.
        this.showReplaceConfirmation = false
        this.replaceConfirmationParametersHolder = null
    }

    override fun showDisconnectConfirmation(dialogId: String, dialogUI: ActionDialogUI, delegate: ActionDialogDelegate) {
        this.disconnectConfirmationParametersHolder = parametersOf(dialogId, dialogUI, delegate)
        this.showDisconnectConfirmation = true
    }

    override fun dismissDisconnectConfirmation() {
        this.showDisconnectConfirmation = false
        this.disconnectConfirmationParametersHolder = null
    }
}
