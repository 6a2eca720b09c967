/*
 * Connects the two-factor screen to its interactor. User actions such as code edits, login and
 * cancel go straight to the interactor. The interactor reports back through the contract's show
 * methods, which set Compose state the screen observes.
 */
package io.jibble.desktopclient.ui.twofactor

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.logic.generic.ErrorViewModel
import io.jibble.desktopclient.logic.twofactor.TwoFactorContract
import io.jibble.desktopclient.logic.twofactor.TwoFactorInteractor

class TwoFactorViewModel(
    private val interactor: TwoFactorInteractor
) : BaseViewModel(), TwoFactorContract {

    /**
     * Starts empty and changes only in showAuthenticatorCode, so typed text appears only once the
     * interactor echoes it back.
     */
    var authenticatorCode by mutableStateOf("")
        private set
    var errorMessage by mutableStateOf(ErrorViewModel(false))
        private set
    /**
     * Starts false, so login stays disabled until the interactor enables it.
     */
    var loginEnabled by mutableStateOf(false)
        private set

    fun updateTwoFactorCode(code: String) {
        interactor.updateTwoFactorCode(code)
    }

    fun login() {
        interactor.login()
    }

    fun cancel() {
        interactor.cancel()
    }

    override fun showAuthenticatorCode(code: String) {
        authenticatorCode = code
    }

    override fun showLoginEnabled(enabled: Boolean) {
        loginEnabled = enabled
    }

    override fun showLoginError(error: ErrorViewModel) {
        errorMessage = error
    }
}
