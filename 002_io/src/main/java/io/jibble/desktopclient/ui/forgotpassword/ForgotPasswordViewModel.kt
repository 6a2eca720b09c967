/*
 * Holds the forgot-password screen's state as Compose snapshot values and passes user actions on
 * to a ForgotPasswordInteractor. Data moves in one loop: the public action methods only call the
 * interactor, and the interactor answers through the ForgotPasswordContract overrides, which write
 * the private states the UI reads. No input the user types is stored here directly; a field's text
 * changes only when the interactor sends it back through showEmail, showPhone, showCode or the
 * password methods. Each error slot holds an ErrorViewModel built from a show flag and a localized
 * message, and hideErrors resets all six slots at once.
 */
package io.jibble.desktopclient.ui.forgotpassword

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.domain.ui.CountryUI
import io.jibble.desktopclient.domain.ui.ListScrollRequest
import io.jibble.desktopclient.logic.forgotpassword.ForgotPasswordContract
import io.jibble.desktopclient.logic.forgotpassword.ForgotPasswordInteractor
import io.jibble.desktopclient.logic.generic.ErrorViewModel

/**
 * ViewModel for ForgotPassword screen
 *
 * @property interactor to dispatch interface method calls to
 */
class ForgotPasswordViewModel(
    private val interactor: ForgotPasswordInteractor,
) : BaseViewModel(), ForgotPasswordContract {

    /**
     * Each state below is a private MutableState behind a public read-only delegated property, so
     * only methods of this class can change what the UI observes, and Compose recomposes readers
     * on each write.
     */
    private val emailState = mutableStateOf("")
    val email: String by emailState

    private val phoneState = mutableStateOf("")
    val phone: String by phoneState

    private val countriesState = mutableStateOf<List<CountryUI>>(emptyList())
    val countries: List<CountryUI> by countriesState

    private val selectedCountryState = mutableStateOf<CountryUI?>(null)
    val selectedCountry: CountryUI? by selectedCountryState

    /**
     * Stays null until the interactor first asks for a scroll; showCountryListScroll then builds a
     * new ListScrollRequest around the index on every call.
     */
    private val countryListScrollState = mutableStateOf<ListScrollRequest?>(null)
    val countryListScroll: ListScrollRequest? by countryListScrollState

    private val emailValidationErrorState =
        mutableStateOf(ErrorViewModel())
    /**
     * Declared var with a private setter because the contract methods replace the whole
     * ErrorViewModel through the property, while callers outside can only read it.
     */
    var emailValidationError: ErrorViewModel by emailValidationErrorState
        private set

    private val phoneValidationErrorState =
        mutableStateOf(ErrorViewModel())
    var phoneValidationError: ErrorViewModel by phoneValidationErrorState
        private set

    private val serverUrlValidationErrorState =
        mutableStateOf(ErrorViewModel())
    var serverUrlValidationError: ErrorViewModel by serverUrlValidationErrorState
        private set

    private val customServerCheckedState = mutableStateOf(false)
    val customServerChecked: Boolean by customServerCheckedState

    private val customServerVisibleState = mutableStateOf(false)
    val customServerVisible: Boolean by customServerVisibleState

    private val serverAddressState = mutableStateOf("")
    val serverAddress: String by serverAddressState

    private val resetLinkSentState = mutableStateOf(false)
    val resetLinkSent: Boolean by resetLinkSentState

    private val sentDestinationState = mutableStateOf("")
    val sentDestination: String by sentDestinationState

    private val continueEnabledState = mutableStateOf(false)
    val continueEnabled: Boolean by continueEnabledState

    private val verifyCodeVisibleState = mutableStateOf(false)
    val verifyCodeVisible: Boolean by verifyCodeVisibleState

    private val verifyPhoneState = mutableStateOf("")
    val verifyPhone: String by verifyPhoneState

    private val codeState = mutableStateOf("")
    val code: String by codeState

    private val verifyCodeEnabledState = mutableStateOf(false)
    val verifyCodeEnabled: Boolean by verifyCodeEnabledState

    private val incorrectCodeErrorState =
        mutableStateOf(ErrorViewModel())
    var incorrectCodeError: ErrorViewModel by incorrectCodeErrorState
        private set

    private val resendCountdownState = mutableStateOf("")
    val resendCountdown: String by resendCountdownState

    private val resendEnabledState = mutableStateOf(false)
    val resendEnabled: Boolean by resendEnabledState

    private val newPasswordVisibleState = mutableStateOf(false)
    val newPasswordVisible: Boolean by newPasswordVisibleState

    private val newPasswordState = mutableStateOf("")
    val newPassword: String by newPasswordState

    private val confirmPasswordState = mutableStateOf("")
    val confirmPassword: String by confirmPasswordState

    private val resetPasswordEnabledState = mutableStateOf(false)
    val resetPasswordEnabled: Boolean by resetPasswordEnabledState

    private val passwordErrorState =
        mutableStateOf(ErrorViewModel())
    var passwordError: ErrorViewModel by passwordErrorState
        private set

    private val confirmPasswordErrorState =
        mutableStateOf(ErrorViewModel())
    var confirmPasswordError: ErrorViewModel by confirmPasswordErrorState
        private set

    /**
     * Countries stay an empty list and the selected country stays null until the interactor
     * answers this call through showCountries and showSelectedCountry.
     */
    fun loadData() {
        interactor.loadData()
    }

    /**
     * The typed text is not written to emailState here; if the interactor never calls showEmail
     * back, the field keeps its old value.
     */
    fun emailChanged(email: String) {
        interactor.changeEmail(email)
    }

    fun phoneChanged(phone: String) {
        interactor.changePhone(phone)
    }

    override fun showCountries(countries: List<CountryUI>) {
        countriesState.value = countries
    }

    override fun showSelectedCountry(country: CountryUI) {
        selectedCountryState.value = country
    }

    fun selectCountry(code: String) {
        interactor.selectCountry(code)
    }

    /**
     * The key is passed on as a raw UTF-16 code, and any scroll that follows comes back through
     * showCountryListScroll.
     */
    fun countryListKeyPressed(utf16CodePoint: Int) {
        interactor.countryListKeyPressed(utf16CodePoint)
    }

    override fun showCountryListScroll(index: Int) {
        countryListScrollState.value = ListScrollRequest(index)
    }

    override fun showEmail(email: String) {
        emailState.value = email
    }

    override fun showPhone(phone: String) {
        phoneState.value = phone
    }

    /**
     * Always visible, and it shares the email slot, so a later showInvalidEmailErrorVisible call
     * replaces this message.
     */
    override fun showEmptyInputError() {
        emailValidationError = ErrorViewModel(
            true,
            R.strings.forgot_password_required.desc().localized()
        )
    }

    /**
     * A call with show set to false still stores the invalid-email message but hidden, which also
     * clears an empty-input error shown in the same slot.
     */
    override fun showInvalidEmailErrorVisible(show: Boolean) {
        emailValidationError = ErrorViewModel(
            show,
            R.strings.invalid_email.desc().localized()
        )
    }

    override fun showInvalidPhoneErrorVisible(show: Boolean) {
        phoneValidationError = ErrorViewModel(
            show,
            R.strings.forgot_password_invalid_phone.desc().localized()
        )
    }

    /**
     * Restores the default ErrorViewModel in every error slot: email, phone, server address,
     * verification code, new password and confirmation.
     */
    override fun hideErrors() {
        emailValidationError = ErrorViewModel()
        phoneValidationError = ErrorViewModel()
        serverUrlValidationError = ErrorViewModel()
        incorrectCodeError = ErrorViewModel()
        passwordError = ErrorViewModel()
        confirmPasswordError = ErrorViewModel()
    }

    override fun showContinueEnabled(enabled: Boolean) {
        continueEnabledState.value = enabled
    }

    /**
     * Both values are written on every call, so hiding the confirmation with show set to false
     * also replaces the stored destination.
     */
    override fun showResetLinkSent(show: Boolean, destination: String) {
        sentDestinationState.value = destination
        resetLinkSentState.value = show
    }

    /**
     * As with the reset link, the phone number is overwritten even when the verification step is
     * being hidden.
     */
    override fun showVerifyCode(show: Boolean, phone: String) {
        verifyPhoneState.value = phone
        verifyCodeVisibleState.value = show
    }

    fun codeChanged(code: String) {
        interactor.changeCode(code)
    }

    override fun showCode(code: String) {
        codeState.value = code
    }

    override fun showVerifyCodeEnabled(enabled: Boolean) {
        verifyCodeEnabledState.value = enabled
    }

    /**
     * The same localized message is attached whether shown or hidden; only the flag changes
     * between calls.
     */
    override fun showIncorrectCodeErrorVisible(show: Boolean) {
        incorrectCodeError = ErrorViewModel(
            show,
            R.strings.forgot_password_verify_incorrect_code.desc().localized()
        )
    }

    override fun showResendCountdown(text: String) {
        resendCountdownState.value = text
    }

    override fun showResendEnabled(enabled: Boolean) {
        resendEnabledState.value = enabled
    }

    override fun showNewPasswordVisible(show: Boolean) {
        newPasswordVisibleState.value = show
    }

    override fun showNewPassword(password: String) {
        newPasswordState.value = password
    }

    override fun showConfirmPassword(password: String) {
        confirmPasswordState.value = password
    }

    override fun showResetPasswordEnabled(enabled: Boolean) {
        resetPasswordEnabledState.value = enabled
    }

    /**
     * String.format puts the number 8 into the localized template; this method takes no length
     * argument, so the shown minimum is fixed here and does not come from the interactor.
     */
    override fun showShortPasswordErrorVisible(show: Boolean) {
        passwordError = ErrorViewModel(
            show,
            String.format(
                R.strings.forgot_password_password_too_short.desc().localized(),
                // minimum password length shown in the message
                8
            )
        )
    }

    /**
     * Writes the confirmation field's slot, separate from passwordError, so a short-password error
     * and a mismatch error can be visible at the same time.
     */
    override fun showPasswordsNotMatchingErrorVisible(show: Boolean) {
        confirmPasswordError = ErrorViewModel(
            show,
            R.strings.forgot_password_password_not_matching.desc().localized()
        )
    }

    override fun showCustomServerAddress(serverAddress: String) {
        serverAddressState.value = serverAddress
    }

    /**
     * Despite the enterprise-login name, this sets the checkbox state exposed as
     * customServerChecked.
     */
    override fun showEnterpriseLoginChecked(checked: Boolean) {
        customServerCheckedState.value = checked
    }

    override fun showCustomServerAddressVisible(show: Boolean) {
        customServerVisibleState.value = show
    }

    /**
     * Shares serverUrlValidationError with showInvalidServerAddressError, so whichever of the two
     * is called last decides the message and visibility.
     */
    override fun showEmptyServerAddressError(show: Boolean) {
        serverUrlValidationError = ErrorViewModel(
            show,
            R.strings.login_server_address_empty.desc().localized()
        )
    }

    /**
     * No local flag is flipped; the checkbox changes only when the interactor calls
     * showEnterpriseLoginChecked back.
     */
    fun toggleEnterpriseLogin() {
        interactor.toggleEnterpriseLogin()
    }

    fun serverAddressChanged(url: String) {
        interactor.serverAddressChanged(url)
    }

    /**
     * Continue starts the request step through resetPassword, while the later new-password step
     * goes through resetNewPassword in resetPasswordClicked.
     */
    fun continueClicked() {
        interactor.resetPassword()
    }

    fun verifyCodeClicked() {
        interactor.verifyCode()
    }

    fun resendClicked() {
        interactor.resendCode()
    }

    fun newPasswordChanged(password: String) {
        interactor.changeNewPassword(password)
    }

    fun confirmPasswordChanged(password: String) {
        interactor.changeConfirmPassword(password)
    }

    /**
     * Sends the new-password step to the interactor; results come back through
     * showResetPasswordEnabled and the two password error methods.
     */
    fun resetPasswordClicked() {
        interactor.resetNewPassword()
    }

    fun cancel() {
        interactor.cancel()
    }

    /**
     * Writes the same server-address slot as showEmptyServerAddressError, replacing whatever
     * message that call left.
     */
    override fun showInvalidServerAddressError(show: Boolean) {
        serverUrlValidationError = ErrorViewModel(
            show,
            R.strings.login_invalid_server_address_message.desc().localized()
        )
    }
}
