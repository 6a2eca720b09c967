/*
 * Connects the kiosk NFC screen to its interactor: user input methods pass straight to the
 * interactor, and the contract overrides only write Compose state that the view observes. Three
 * separate pieces of state back the clock toast, the cancelled toast and the not-recognized toast,
 * so more than one can be set at once. Each show method has a matching dismiss method that resets
 * its state.
 */
package io.jibble.desktopclient.ui.kiosknfc

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.domain.ui.KioskNFCClockToastUI
import io.jibble.desktopclient.logic.kiosknfc.KioskNFCContract
import io.jibble.desktopclient.logic.kiosknfc.KioskNFCInteractor

class KioskNFCViewModel(
    private val interactor: KioskNFCInteractor,
) : BaseViewModel(),
    KioskNFCContract {

    /**
     * Null means no clock toast is shown, and the private setter limits writes to the contract
     * methods below.
     */
    var clockToast: KioskNFCClockToastUI? by mutableStateOf(null)
        private set
    var cancelledToast: KioskNFCClockToastUI? by mutableStateOf(null)
        private set
    /**
     * This toast carries no person or direction, so a flag is enough, unlike the two toasts above.
     */
    var nfcNotRecognizedToastVisible: Boolean by mutableStateOf(false)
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

    fun onUndoClicked() {
        interactor.undoRequested()
    }

    override fun showClockToast(personName: String, isClockIn: Boolean) {
        clockToast = KioskNFCClockToastUI(personName = personName, isClockIn = isClockIn)
    }

    override fun dismissClockToast() {
        clockToast = null
    }

    override fun showOperationCancelledToast(personName: String, isClockIn: Boolean) {
        cancelledToast = KioskNFCClockToastUI(personName = personName, isClockIn = isClockIn)
    }

    override fun dismissOperationCancelledToast() {
        cancelledToast = null
    }

    override fun showNFCNotRecognizedToast() {
        nfcNotRecognizedToastVisible = true
    }

    override fun dismissNFCNotRecognizedToast() {
        nfcNotRecognizedToastVisible = false
    }
}
