/*
 * Exposes Compose state for the pin entry screen: the pin text, error flag, pin masking, cooldown
 * message and forgot-pin visibility. The on* methods only pass user input to
 * PinVerificationInteractor, and the interactor writes the state back through the
 * PinVerificationContract overrides. Every setter is private, so that callback path is the only
 * way the screen's state changes.
 */
package io.jibble.desktopclient.ui.pinverification

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.logic.pinverification.PinVerificationContract
import io.jibble.desktopclient.logic.pinverification.PinVerificationInteractor

class PinVerificationViewModel(private val interactor: PinVerificationInteractor) : BaseViewModel(),
    PinVerificationContract {

    var pinText by mutableStateOf("")
        private set

    var isErrorVisible by mutableStateOf(false)
        private set

    var pinCodeVisible by mutableStateOf(false)
        private set

    /**
     * The explicit String? type lets the state later hold a message, and null means no cooldown
     * text is set.
     */
    var cooldownMessage: String? by mutableStateOf(null)
        private set

    var forgotPinVisible by mutableStateOf(false)
        private set

    fun loadData() {
        interactor.loadData()
    }
    /**
     * The field displays only what the interactor returns through showPin, so a typed pin that is
     * not echoed back never appears in pinText.
     */
    fun onPinChanged(pin: String) {
        interactor.onPinChanged(pin)
    }

    /**
     * The flag is not flipped locally, and pinCodeVisible changes only when showPinCodeVisible is
     * called back.
     */
    fun onTogglePinVisibility() {
        interactor.togglePinVisibility()
    }

    fun onForgotPin() {
        interactor.forgotPin()
    }

    fun onCancel() {
        interactor.cancel()
    }

    override fun showPin(pin: String) {
        pinText = pin
    }

    override fun showErrorVisible(show: Boolean) {
        isErrorVisible = show
    }

    override fun showPinCodeVisible(show: Boolean) {
        pinCodeVisible = show
    }

    override fun showCooldownText(message: String?) {
        cooldownMessage = message
    }

    override fun showForgotPinVisible(show: Boolean) {
        forgotPinVisible = show
    }
}
