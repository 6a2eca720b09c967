/*
 * Connects the NFC assign screen to its interactor: typing, Enter, assign-next and close go
 * straight to the interactor, and the contract overrides store what to show in Compose state that
 * the view observes. The setters are private, so this state changes only through these overrides.
 */
package io.jibble.desktopclient.ui.kiosknfcassign

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.domain.ui.KioskNFCAssignPersonUI
import io.jibble.desktopclient.logic.kiosknfcassign.KioskNFCAssignContract
import io.jibble.desktopclient.logic.kiosknfcassign.KioskNFCAssignInteractor

class KioskNFCAssignViewModel(
    private val interactor: KioskNFCAssignInteractor,
) : BaseViewModel(),
    KioskNFCAssignContract {

    /**
     * Null until showPerson is called, and no method here sets it back to null.
     */
    var person: KioskNFCAssignPersonUI? by mutableStateOf(null)
        private set
    var successVisible: Boolean by mutableStateOf(false)
        private set
    /**
     * Unlike person, this can be set back to null through showAssignNext.
     */
    var assignNextPerson: KioskNFCAssignPersonUI? by mutableStateOf(null)
        private set
    var assignErrorToastMessage: String? by mutableStateOf(null)
        private set

    fun loadData() {
        interactor.loadData()
    }

    fun onKeyTyped(keyChar: Char) {
        interactor.keyTyped(keyChar)
    }

    fun onEnterPressed() {
        interactor.enterPressed()
    }

    fun onAssignNextClicked() {
        interactor.assignNextClicked()
    }

    fun onClose() {
        interactor.closePressed()
    }

    override fun showPerson(person: KioskNFCAssignPersonUI) {
        this.person = person
    }

    override fun showSuccessVisible(show: Boolean) {
        this.successVisible = show
    }

    override fun showAssignNext(next: KioskNFCAssignPersonUI?) {
        this.assignNextPerson = next
    }

    /**
     * A non-null message means the error toast is visible, and dismissAssignErrorToast clears it.
     */
    override fun showAssignErrorToast(message: String) {
        this.assignErrorToastMessage = message
    }

    override fun dismissAssignErrorToast() {
        this.assignErrorToastMessage = null
    }
}
