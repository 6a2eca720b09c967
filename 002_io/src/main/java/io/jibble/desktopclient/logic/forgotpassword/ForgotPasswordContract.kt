/*
 * Declares what the forgot-password screen renders, on top of the base and enterprise-login
 * contracts. It covers email or phone input with a country picker, input errors, a reset-link
 * notice, a verification-code step with its resend countdown, and a new-password step with length
 * and match errors.
 */
package io.jibble.desktopclient.logic.forgotpassword

import io.jibble.desktopclient.base.BaseViewModelContract
import io.jibble.desktopclient.domain.ui.CountryUI
import io.jibble.desktopclient.logic.enterpriselogin.EnterpriseLoginContract

interface ForgotPasswordContract : BaseViewModelContract, EnterpriseLoginContract {
    fun showEmail(email: String)
    fun showPhone(phone: String)
    fun showCountries(countries: List<CountryUI>)
    fun showSelectedCountry(country: CountryUI)
    fun showCountryListScroll(index: Int)
    fun showEmptyInputError()
    fun showInvalidEmailErrorVisible(show: Boolean)
    fun showInvalidPhoneErrorVisible(show: Boolean)
    fun hideErrors()
    fun showContinueEnabled(enabled: Boolean)
    fun showResetLinkSent(show: Boolean, destination: String)
    fun showVerifyCode(show: Boolean, phone: String)
    fun showCode(code: String)
    fun showVerifyCodeEnabled(enabled: Boolean)
    fun showIncorrectCodeErrorVisible(show: Boolean)
    /**
     * Takes text that is already formatted, not a count of seconds.
     */
    fun showResendCountdown(text: String)
    fun showResendEnabled(enabled: Boolean)
    fun showNewPasswordVisible(show: Boolean)
    fun showNewPassword(password: String)
    fun showConfirmPassword(password: String)
    fun showResetPasswordEnabled(enabled: Boolean)
    fun showShortPasswordErrorVisible(show: Boolean)
    fun showPasswordsNotMatchingErrorVisible(show: Boolean)
}
