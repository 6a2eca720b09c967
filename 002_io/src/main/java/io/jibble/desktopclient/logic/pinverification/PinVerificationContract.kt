/*
 * Operations a PIN entry view implements to show the digits, error state, digit visibility,
 * forgot-PIN option and cooldown message.
 */
package io.jibble.desktopclient.logic.pinverification

interface PinVerificationContract {

    fun showPin(pin: String)
    fun showErrorVisible(show: Boolean)
    fun showPinCodeVisible(show: Boolean)
    fun showForgotPinVisible(show: Boolean)
    fun showCooldownText(message: String?)

}
