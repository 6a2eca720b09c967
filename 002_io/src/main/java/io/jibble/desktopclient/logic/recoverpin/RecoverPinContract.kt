/*
 * View callbacks for PIN recovery: show the recovery choices, confirm that an email or SMS was
 * sent, toggle the send buttons and drive the resend countdown.
 */
package io.jibble.desktopclient.logic.recoverpin

import io.jibble.desktopclient.base.BaseViewModelContract

interface RecoverPinContract : BaseViewModelContract {
    fun showRecoverOptions()

    fun showEmailSent(email: String)

    fun showSmsSent(phone: String)

    fun enableSendPinViaEmail(enabled: Boolean)

    fun enableSendPinViaSms(enabled: Boolean)

    fun showResendCountdown(text: String?)

    fun enableResend(enabled: Boolean)
}
