/*
 * Holds the recover PIN screen's state as Compose mutable state and passes each user action
 * straight to RecoverPinInteractor. The interactor answers through the RecoverPinContract
 * callbacks, which are the only writers of that state because every setter is private. A user
 * action calls an on-method, the interactor decides what happens, then a show or enable callback
 * changes the step or toggles a control, and composables reading these properties recompose.
 */
package io.jibble.desktopclient.ui.recoverpin

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.domain.ui.RecoverPinStep
import io.jibble.desktopclient.logic.recoverpin.RecoverPinContract
import io.jibble.desktopclient.logic.recoverpin.RecoverPinInteractor

class RecoverPinViewModel(
    private val interactor: RecoverPinInteractor
) : BaseViewModel(), RecoverPinContract {

    /**
     * Starts on OPTIONS; showEmailSent and showSmsSent move it to their sent steps, and
     * showRecoverOptions moves it back.
     */
    var currentStep by mutableStateOf(RecoverPinStep.OPTIONS)
        private set

    /**
     * Empty until a send step is shown; it then holds an email or a phone number and stays set
     * after returning to options.
     */
    var sentDestination by mutableStateOf("")
        private set

    var sendPinViaEmailEnabled by mutableStateOf(false)
        private set

    var sendPinViaSmsEnabled by mutableStateOf(false)
        private set

    /**
     * Null means no countdown text; the interactor supplies any text already formatted.
     */
    var resendCountdownText by mutableStateOf<String?>(null)
        private set

    var resendEnabled by mutableStateOf(false)
        private set

    fun loadData() = interactor.loadData()

    fun onSendPinViaEmail() = interactor.sendPinViaEmail()

    fun onSendPinViaSms() = interactor.sendPinViaSms()

    fun onResendSms() = interactor.resendSms()

    fun onBack() = interactor.backToOptions()

    fun onEnterPin() = interactor.enterPin()

    fun onContinue() = interactor.continueToPin()

    fun onCancel() = interactor.cancel()

    override fun showRecoverOptions() {
        currentStep = RecoverPinStep.OPTIONS
    }

    override fun showEmailSent(email: String) {
        sentDestination = email
        currentStep = RecoverPinStep.EMAIL_SENT
    }

    override fun showSmsSent(phone: String) {
        sentDestination = phone
        currentStep = RecoverPinStep.SMS_SENT
    }

    override fun enableSendPinViaEmail(enabled: Boolean) {
        sendPinViaEmailEnabled = enabled
    }

    override fun enableSendPinViaSms(enabled: Boolean) {
        sendPinViaSmsEnabled = enabled
    }

    override fun showResendCountdown(text: String?) {
        resendCountdownText = text
    }

    override fun enableResend(enabled: Boolean) {
        resendEnabled = enabled
    }
}
