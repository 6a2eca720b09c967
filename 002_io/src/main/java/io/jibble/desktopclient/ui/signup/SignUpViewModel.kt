/*
 * Holds the sign-up screen's UI state as Compose mutable state and carries traffic in both
 * directions between the screen and a SignUpInteractor. Screen events enter through the public
 * event methods, and all but two of them are forwarded to the interactor unchanged. State changes
 * come back through the SignUpContract overrides, which are the only code in the class that writes
 * any backing state. The screen reads the read-only properties, so every contract call that
 * assigns a new value lets Compose recompose the readers. The state is grouped into an account
 * step, a company step, a phone/country/role group, and the expanded/scroll flags of the pickers.
 */
package io.jibble.desktopclient.ui.signup

import androidx.compose.runtime.mutableStateOf

import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format

import io.jibble.desktopclient.R
import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.domain.ui.CountryUI
import io.jibble.desktopclient.domain.ui.ListScrollRequest
import io.jibble.desktopclient.domain.ui.SignUpStep
import io.jibble.desktopclient.logic.generic.ErrorViewModel
import io.jibble.desktopclient.logic.signup.SignUpContract
import io.jibble.desktopclient.logic.signup.SignUpInteractor
import io.jibble.desktopclient.service.system.SystemService

import java.net.URI

/**
 * The class has no logic of its own beyond storing values: each contract method assigns exactly
 * one state holder, and each error method also builds a localized message.
 */
class SignUpViewModel(private val interactor: SignUpInteractor) : BaseViewModel(), SignUpContract {
    /**
     * Starts on the account step, so the account fields are what the screen shows before any
     * showStep call.
     */
    private val currentStepState = mutableStateOf(SignUpStep.ACCOUNT)
    private val fullNameState = mutableStateOf("")
    private val emailState = mutableStateOf("")
    private val passwordState = mutableStateOf("")
    /**
     * These three flags are independent: one sets whether the password text is shown in clear, one
     * whether the eye toggle is drawn, and one whether the password field is drawn at all (true by
     * default, unlike the other two).
     */
    private val passwordVisibleState = mutableStateOf(false)
    private val passwordVisibilityToggleVisibleState = mutableStateOf(false)
    private val passwordFieldVisibleState = mutableStateOf(true)
    private val receiveOffersState = mutableStateOf(false)
    /**
     * Each error starts as a default ErrorViewModel and is replaced by a fresh instance on every
     * show...ErrorVisible call, so the holder never shows a half-updated error.
     */
    private val fullNameValidationErrorState = mutableStateOf(ErrorViewModel())
    private val emailValidationErrorState = mutableStateOf(ErrorViewModel())
    private val passwordValidationErrorState = mutableStateOf(ErrorViewModel())
    /**
     * Both inputs start enabled; they change only through enableFullNameInput and
     * enableEmailInput.
     */
    private val fullNameInputEnabledState = mutableStateOf(true)
    private val emailInputEnabledState = mutableStateOf(true)
    /**
     * Set only by showSSOActivityIndicator; cancelSSO forwards to the interactor and does not
     * clear this flag itself.
     */
    private val ssoActivityIndicatorVisibleState = mutableStateOf(false)

    /**
     * Company step state: the name field, the two picker selections and the terms checkbox, each
     * with its own error.
     */
    private val companyNameState = mutableStateOf("")
    private val companyNameValidationErrorState = mutableStateOf(ErrorViewModel())
    /**
     * Option lists start empty and stay empty until showIndustries or showCompanySizes supplies
     * them, so a picker opened earlier has nothing to list.
     */
    private val industriesState = mutableStateOf(emptyList<String>())
    /**
     * A null selection means nothing is chosen yet; showSelectedIndustry also accepts null, so a
     * selection can be cleared again.
     */
    private val selectedIndustryState = mutableStateOf<String?>(null)
    private val industryValidationErrorState = mutableStateOf(ErrorViewModel())
    private val companySizesState = mutableStateOf(emptyList<String>())
    private val selectedCompanySizeState = mutableStateOf<String?>(null)
    private val companySizeValidationErrorState = mutableStateOf(ErrorViewModel())
    private val agreeToTermsState = mutableStateOf(false)
    private val termsValidationErrorState = mutableStateOf(ErrorViewModel())

    private val phoneNumberState = mutableStateOf("")
    /**
     * Starts null, but showSelectedPhoneCountry takes a non-null CountryUI, so once a phone
     * country has been set the contract has no way to clear it.
     */
    private val selectedPhoneCountryState = mutableStateOf<CountryUI?>(null)
    private val countriesState = mutableStateOf(emptyList<CountryUI>())
    /**
     * The same rule as the phone country applies: it starts null and cannot be reset to null after
     * the first showSelectedCountry call.
     */
    private val selectedCountryState = mutableStateOf<CountryUI?>(null)
    private val rolesState = mutableStateOf(emptyList<String>())
    private val selectedRoleState = mutableStateOf<String?>(null)
    private val phoneValidationErrorState = mutableStateOf(ErrorViewModel())
    private val roleValidationErrorState = mutableStateOf(ErrorViewModel())

    /**
     * The expanded flags of the pickers are written only by the contract; the show/dismiss event
     * methods merely ask the interactor.
     */
    private val phoneCountryPickerExpandedState = mutableStateOf(false)
    private val countryPickerExpandedState = mutableStateOf(false)
    private val jobRolePickerExpandedState = mutableStateOf(false)
    /**
     * Null until the first scroll call; each showPhoneCountryListScroll or showCountryListScroll
     * then stores a newly built ListScrollRequest for the given index.
     */
    private val phoneCountryListScrollState = mutableStateOf<ListScrollRequest?>(null)
    private val countryListScrollState = mutableStateOf<ListScrollRequest?>(null)
    private val industryPickerExpandedState = mutableStateOf(false)
    private val companySizePickerExpandedState = mutableStateOf(false)

    /**
     * Each public property returns the current value of its backing state, so the screen cannot
     * write state directly and Compose tracks the read.
     */
    val currentStep: SignUpStep
        get() = currentStepState.value
    val fullName: String
        get() = fullNameState.value
    val email: String
        get() = emailState.value
    val password: String
        get() = passwordState.value
    val passwordVisible: Boolean
        get() = passwordVisibleState.value
    val passwordVisibilityToggleVisible: Boolean
        get() = passwordVisibilityToggleVisibleState.value
    val passwordFieldVisible: Boolean
        get() = passwordFieldVisibleState.value
    val receiveOffers: Boolean
        get() = receiveOffersState.value
    val fullNameValidationError: ErrorViewModel
        get() = fullNameValidationErrorState.value
    val emailValidationError: ErrorViewModel
        get() = emailValidationErrorState.value
    val passwordValidationError: ErrorViewModel
        get() = passwordValidationErrorState.value
    val fullNameInputEnabled: Boolean
        get() = fullNameInputEnabledState.value
    val emailInputEnabled: Boolean
        get() = emailInputEnabledState.value
    val ssoActivityIndicatorVisible: Boolean
        get() = ssoActivityIndicatorVisibleState.value

    val companyName: String
        get() = companyNameState.value
    val companyNameValidationError: ErrorViewModel
        get() = companyNameValidationErrorState.value
    val industries: List<String>
        get() = industriesState.value
    val selectedIndustry: String?
        get() = selectedIndustryState.value
    val industryValidationError: ErrorViewModel
        get() = industryValidationErrorState.value
    val companySizes: List<String>
        get() = companySizesState.value
    val selectedCompanySize: String?
        get() = selectedCompanySizeState.value
    val companySizeValidationError: ErrorViewModel
        get() = companySizeValidationErrorState.value
    val agreeToTerms: Boolean
        get() = agreeToTermsState.value
    val termsValidationError: ErrorViewModel
        get() = termsValidationErrorState.value

    val phoneNumber: String
        get() = phoneNumberState.value
    val selectedPhoneCountry: CountryUI?
        get() = selectedPhoneCountryState.value
    val countries: List<CountryUI>
        get() = countriesState.value
    val selectedCountry: CountryUI?
        get() = selectedCountryState.value
    val roles: List<String>
        get() = rolesState.value
    val selectedRole: String?
        get() = selectedRoleState.value
    val phoneValidationError: ErrorViewModel
        get() = phoneValidationErrorState.value
    val roleValidationError: ErrorViewModel
        get() = roleValidationErrorState.value

    val phoneCountryPickerExpanded: Boolean
        get() = phoneCountryPickerExpandedState.value
    val countryPickerExpanded: Boolean
        get() = countryPickerExpandedState.value
    val jobRolePickerExpanded: Boolean
        get() = jobRolePickerExpandedState.value

    val phoneCountryListScroll: ListScrollRequest?
        get() = phoneCountryListScrollState.value

    val countryListScroll: ListScrollRequest?
        get() = countryListScrollState.value

    val industryPickerExpanded: Boolean
        get() = industryPickerExpandedState.value

    val companySizePickerExpanded: Boolean
        get() = companySizePickerExpandedState.value

    /**
     * Event methods from here down pass input to the interactor without changing local state, so
     * any visible effect depends on the interactor calling back through the contract.
     */
    fun loadData() {
        interactor.loadData()
    }

    /**
     * The raw text is passed on as typed; the field shows it only after showFullName echoes a
     * value back.
     */
    fun fullNameChanged(raw: String) = interactor.fullNameChanged(raw)

    fun emailChanged(raw: String) = interactor.emailChanged(raw)

    fun passwordChanged(raw: String) = interactor.passwordChanged(raw)

    fun togglePasswordVisibility() = interactor.togglePasswordVisibility()

    fun receiveOffersChanged(checked: Boolean) = interactor.receiveOffersChanged(checked)

    fun toggleReceiveOffers() = interactor.toggleReceiveOffers()

    fun switchToSignIn() = interactor.switchToSignIn()

    fun enterPressed() = interactor.enterPressed()

    fun continueFromAccount() = interactor.continueFromAccount()

    /**
     * The five SSO entry points map one to one onto the interactor's authenticate methods; the
     * login names and the interactor names differ.
     */
    fun loginWithGoogle() = interactor.authenticateGoogle()

    fun loginWithApple() = interactor.authenticateApple()

    fun loginWithMicrosoft() = interactor.authenticateMicrosoft()

    fun loginWithFacebook() = interactor.authenticateFacebook()

    fun loginWithPpc() = interactor.authenticatePpc()

    /**
     * Only forwards the cancel request; the SSO indicator and input flags stay as they are until
     * the contract changes them.
     */
    fun cancelSSO() = interactor.cancelSSO()

    fun companyNameChanged(raw: String) = interactor.companyNameChanged(raw)

    /**
     * A null title is forwarded as-is, and the interactor decides what a null selection means.
     */
    fun industrySelected(title: String?) = interactor.industrySelected(title)

    fun companySizeSelected(title: String?) = interactor.companySizeSelected(title)

    fun agreeToTermsChanged(checked: Boolean) = interactor.agreeToTermsChanged(checked)

    /**
     * One of the two event methods that bypasses the interactor, opening a fixed address in the
     * system browser through SystemService.
     */
    fun openTermsOfService() {
        SystemService.openUrlInBrowser(URI("https://www.signup-app.example/terms"))
    }

    fun openPrivacyPolicy() {
        SystemService.openUrlInBrowser(URI("https://www.signup-app.example/privacy"))
    }

    fun phoneNumberChanged(raw: String) = interactor.phoneNumberChanged(raw)

    /**
     * Selection here is by country code, while industry, size and role selections pass a display
     * title.
     */
    fun phoneCountrySelected(code: String) = interactor.phoneCountrySelected(code)

    fun countrySelected(code: String) = interactor.countrySelected(code)

    fun jobRoleSelected(title: String?) = interactor.jobRoleSelected(title)

    /**
     * The key's code point is passed on as a named argument without any interpretation by this
     * class.
     */
    fun phoneCountryListKeyPressed(utf16CodePoint: Int) = interactor.phoneCountryListKeyPressed(utf16CodePoint = utf16CodePoint)

    fun countryListKeyPressed(utf16CodePoint: Int) = interactor.countryListKeyPressed(utf16CodePoint = utf16CodePoint)

    fun showPhoneCountryPicker() = interactor.showPhoneCountryPicker()

    fun dismissPhoneCountryPicker() = interactor.dismissPhoneCountryPicker()

    fun showCountryPicker() = interactor.showCountryPicker()

    fun dismissCountryPicker() = interactor.dismissCountryPicker()

    fun showJobRolePicker() = interactor.showJobRolePicker()

    fun dismissJobRolePicker() = interactor.dismissJobRolePicker()

    fun continueFromCompany() = interactor.continueFromCompany()

    fun showIndustryPicker() = interactor.showIndustryPicker()

    fun dismissIndustryPicker() = interactor.dismissIndustryPicker()

    fun showCompanySizePicker() = interactor.showCompanySizePicker()

    fun dismissCompanySizePicker() = interactor.dismissCompanySizePicker()

    /**
     * Like the other events, dismissal is left entirely to the interactor.
     */
    fun dismiss() {
        interactor.dismiss()
    }

    /**
     * Contract methods from here down are pure setters: each replaces one state value, and the
     * screen reads the new value on its next recomposition.
     */
    override fun showStep(step: SignUpStep) {
        currentStepState.value = step
    }

    override fun showFullName(name: String) {
        fullNameState.value = name
    }

    override fun showEmail(email: String) {
        emailState.value = email
    }

    override fun showPassword(password: String) {
        passwordState.value = password
    }

    /**
     * Sets only whether the password is shown in clear; the toggle's own visibility is a separate
     * call.
     */
    override fun showPasswordVisible(show: Boolean) {
        passwordVisibleState.value = show
    }

    override fun showPasswordVisibilityToggleVisible(show: Boolean) {
        passwordVisibilityToggleVisibleState.value = show
    }

    override fun showPasswordFieldVisible(show: Boolean) {
        passwordFieldVisibleState.value = show
    }

    override fun showReceiveOffers(checked: Boolean) {
        receiveOffersState.value = checked
    }

    override fun showAgreeToTerms(checked: Boolean) {
        agreeToTermsState.value = checked
    }

    /**
     * The message is resolved to localized text at the time of this call and stored, so the string
     * is built even when show is false and is not refreshed if the locale changes later.
     */
    override fun showTermsNotAgreedErrorVisible(show: Boolean) {
        termsValidationErrorState.value = ErrorViewModel(
            visible = show,
            text = R.strings.migration_terms_not_agreed.desc().localized(),
        )
    }

    override fun showEmptyFullNameErrorVisible(show: Boolean) {
        fullNameValidationErrorState.value = ErrorViewModel(
            visible = show,
            text = R.strings.migration_full_name_empty.desc().localized(),
        )
    }

    override fun showInvalidEmailErrorVisible(show: Boolean) {
        emailValidationErrorState.value = ErrorViewModel(
            visible = show,
            text = R.strings.login_username_invalid.desc().localized(),
        )
    }

    /**
     * Unlike the other errors, this text comes from format with the argument 8 instead of a plain
     * desc().
     */
    override fun showShortPasswordErrorVisible(show: Boolean) {
        passwordValidationErrorState.value = ErrorViewModel(
            visible = show,
            text = R.strings.forgot_password_password_too_short.format(8).localized(),
        )
    }

    override fun enableFullNameInput(enabled: Boolean) {
        fullNameInputEnabledState.value = enabled
    }

    override fun enableEmailInput(enabled: Boolean) {
        emailInputEnabledState.value = enabled
    }

    override fun showSSOActivityIndicator(show: Boolean) {
        ssoActivityIndicatorVisibleState.value = show
    }

    override fun showCompanyName(name: String) {
        companyNameState.value = name
    }

    override fun showEmptyCompanyNameErrorVisible(show: Boolean) {
        companyNameValidationErrorState.value = ErrorViewModel(
            visible = show,
            text = R.strings.migration_company_name_empty.desc().localized(),
        )
    }

    /**
     * The list reference is stored as given, replacing the previous list in full.
     */
    override fun showIndustries(industries: List<String>) {
        industriesState.value = industries
    }

    override fun showSelectedIndustry(title: String?) {
        selectedIndustryState.value = title
    }

    override fun showEmptyIndustryErrorVisible(show: Boolean) {
        industryValidationErrorState.value = ErrorViewModel(
            visible = show,
            text = R.strings.migration_industry_empty.desc().localized(),
        )
    }

    override fun showCompanySizes(sizes: List<String>) {
        companySizesState.value = sizes
    }

    override fun showSelectedCompanySize(title: String?) {
        selectedCompanySizeState.value = title
    }

    override fun showEmptyCompanySizeErrorVisible(show: Boolean) {
        companySizeValidationErrorState.value = ErrorViewModel(
            visible = show,
            text = R.strings.migration_company_size_empty.desc().localized(),
        )
    }

    override fun showPhoneNumber(number: String) {
        phoneNumberState.value = number
    }

    /**
     * The parameter is non-null, so this setter cannot clear the phone country selection.
     */
    override fun showSelectedPhoneCountry(country: CountryUI) {
        selectedPhoneCountryState.value = country
    }

    override fun showCountries(countries: List<CountryUI>) {
        countriesState.value = countries
    }

    /**
     * Also non-null: the country selection can be replaced but not removed through this contract.
     */
    override fun showSelectedCountry(country: CountryUI) {
        selectedCountryState.value = country
    }

    override fun showRoles(roles: List<String>) {
        rolesState.value = roles
    }

    /**
     * Accepts null, so the role selection, unlike the country selections, can be cleared.
     */
    override fun showSelectedRole(title: String?) {
        selectedRoleState.value = title
    }

    override fun showEmptyPhoneErrorVisible(show: Boolean) {
        phoneValidationErrorState.value = ErrorViewModel(
            visible = show,
            text = R.strings.migration_phone_empty.desc().localized(),
        )
    }

    override fun showEmptyRoleErrorVisible(show: Boolean) {
        roleValidationErrorState.value = ErrorViewModel(
            visible = show,
            text = R.strings.migration_role_empty.desc().localized(),
        )
    }

    override fun showPhoneCountryPickerExpanded(show: Boolean) {
        phoneCountryPickerExpandedState.value = show
    }

    override fun showCountryPickerExpanded(show: Boolean) {
        countryPickerExpandedState.value = show
    }

    override fun showJobRolePickerExpanded(show: Boolean) {
        jobRolePickerExpandedState.value = show
    }

    /**
     * The index is wrapped in a new ListScrollRequest on each call, and the screen reads it
     * through phoneCountryListScroll.
     */
    override fun showPhoneCountryListScroll(index: Int) {
        phoneCountryListScrollState.value = ListScrollRequest(index)
    }

    override fun showCountryListScroll(index: Int) {
        countryListScrollState.value = ListScrollRequest(index)
    }

    /**
     * These last two flags work like the other picker flags: only the contract opens or closes the
     * industry and company-size pickers.
     */
    override fun showIndustryPickerExpanded(show: Boolean) {
        industryPickerExpandedState.value = show
    }

    override fun showCompanySizePickerExpanded(show: Boolean) {
        companySizePickerExpandedState.value = show
    }
}
