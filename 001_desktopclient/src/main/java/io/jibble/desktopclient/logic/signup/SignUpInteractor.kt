/*
 * Runs a two-step sign-up wizard, an account step and then a company step, and keeps all the form
 * state itself. Every input handler stores the value, trims or filters it, and pushes the result
 * to the optional view contract, so state still updates while no view is attached. Submissions
 * (account, SSO and company) each launch a coroutine on the main-dispatcher scope, do their
 * network work on the IO dispatcher, and share one mutex, so only one of them runs at a time.
 * Background failures are collected in the shared error bag, which each submission clears first
 * and checks afterwards. Finishing or abandoning the wizard is reported to the delegate as either
 * completed or cancelled.
 */
package io.jibble.desktopclient.logic.signup

import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.Country
import io.jibble.desktopclient.domain.ui.CountryUI
import io.jibble.desktopclient.domain.ui.CountryUI.Companion.toUI
import io.jibble.desktopclient.domain.ui.SignUpStep
import io.jibble.desktopclient.repository.UserRepository
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.usecase.CreateAccountUseCase
import io.jibble.desktopclient.usecase.SignUpAnalyticsUseCase
import io.jibble.desktopclient.usecase.ValidateEmailUseCase
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.Countries
import io.jibble.desktopclient.utils.error.ErrorBag
import io.jibble.desktopclient.utils.error.JibbleError
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import org.koin.core.component.getScopeName

/**
 * Drives the sign-up wizard: account creation followed by company setup.
 */
class SignUpInteractor(
    internal val userRepository: UserRepository,
    internal val createAccountUseCase: CreateAccountUseCase,
    private val validateEmailUseCase: ValidateEmailUseCase,
    internal val systemService: SystemService,
    private val signUpAnalyticsUseCase: SignUpAnalyticsUseCase,
    private val loggingService: LoggingService,
    private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    private val delegate: SignUpDelegate,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) {

    /**
     * Optional view contract. Every presentation call goes through a null-safe call, so with no
     * view attached state changes are stored but nothing is shown; loadData re-pushes everything
     * once a view is set.
     */
    var viewModel: SignUpContract? = null

    /**
     * Shared by the scope's exception handler and by every background submission; callers clear it
     * before a submission and read hasError afterwards to choose between showing an error and
     * moving on.
     */
    internal val errorBag = ErrorBag()
    /**
     * Main dispatcher so view calls run on the UI thread; uncaught failures are routed into
     * errorBag by the provided handler; SupervisorJob keeps one failed child from cancelling the
     * scope and blocking later submissions.
     */
    private val scope = CoroutineScope(
        mainDispatcher +
            coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) +
            SupervisorJob(),
    )
    /**
     * Held for the whole of a submission. The launched coroutines use tryLock, so a second tap
     * while one submission runs is dropped, not queued, and account, SSO and company submissions
     * exclude each other.
     */
    private val submitMutex = Mutex()

    /**
     * Starts on the account step and only moves to COMPANY after a successful account submission.
     */
    private var step = SignUpStep.ACCOUNT

    /**
     * Form fields for the account step; the text fields are capped at MAX_FIELD_LEN by their
     * change handlers.
     */
    internal var fullName: String = ""
    internal var email: String = ""
    internal var password: String = ""
    internal var receiveOffers: Boolean = false
    private var agreeToTerms: Boolean = false
    private var passwordVisible: Boolean = false

    /** True while the account details were pre-filled from a social (SSO) sign-up. */
    internal var ssoPending: Boolean = false

    /** Set when the user cancels the SSO sign-in, so cancellation isn't reported as an error. */
    private var ssoCancelled: Boolean = false

    /** True once the account was created, so closing the wizard completes rather than cancels. */
    private var accountCreated: Boolean = false

    /**
     * Company-step state. The three selections are stored as indices into the companion lists, and
     * null means nothing is picked.
     */
    internal var companyName: String = ""
    private var selectedIndustryIndex: Int? = null
    private var selectedSizeIndex: Int? = null
    private var phoneNumber: String = ""
    /**
     * Both countries start from the OS region at construction time and change only when a known
     * country code is selected.
     */
    private var phoneCountry: Country = detectedCountry()
    internal var organizationCountry: Country = detectedCountry()
    private var selectedRoleIndex: Int? = null

    /**
     * Re-sends the complete wizard state to the view. The visibility toggle appears only for a
     * non-blank password, and the password field is hidden while an SSO sign-up is pending because
     * that path needs no password.
     */
    fun loadData() {
        presentStep()
        viewModel?.showFullName(fullName)
        viewModel?.showEmail(email)
        viewModel?.showPassword(password)
        viewModel?.showPasswordVisibilityToggleVisible(password.isNotBlank())
        viewModel?.showPasswordVisible(passwordVisible)
        viewModel?.showPasswordFieldVisible(!ssoPending)
        viewModel?.showReceiveOffers(receiveOffers)
        viewModel?.showAgreeToTerms(agreeToTerms)
        presentCompanyOptions()
    }

    // region Account step

    fun fullNameChanged(raw: String) {
        // Input longer than MAX_FIELD_LEN is truncated, not rejected: a 150-character paste keeps
        // its first 100 characters. Typing also hides the matching error right away instead of
        // waiting for the next validation.
        fullName = raw.take(MAX_FIELD_LEN)
        viewModel?.showFullName(fullName)
        viewModel?.showEmptyFullNameErrorVisible(false)
    }

    fun emailChanged(raw: String) {
        email = raw.take(MAX_FIELD_LEN)
        viewModel?.showEmail(email)
        viewModel?.showInvalidEmailErrorVisible(false)
    }

    /**
     * The visibility toggle is refreshed on every keystroke, so clearing the field hides it again.
     */
    fun passwordChanged(raw: String) {
        password = raw.take(MAX_FIELD_LEN)
        viewModel?.showPassword(password)
        viewModel?.showPasswordVisibilityToggleVisible(password.isNotBlank())
        viewModel?.showShortPasswordErrorVisible(false)
    }

    fun togglePasswordVisibility() {
        passwordVisible = !passwordVisible
        viewModel?.showPasswordVisible(passwordVisible)
    }

    fun receiveOffersChanged(checked: Boolean) {
        receiveOffers = checked
        viewModel?.showReceiveOffers(checked)
    }

    fun toggleReceiveOffers() = receiveOffersChanged(!receiveOffers)

    fun agreeToTermsChanged(checked: Boolean) {
        agreeToTerms = checked
        viewModel?.showAgreeToTerms(checked)
        viewModel?.showTermsNotAgreedErrorVisible(false)
    }

    /**
     * A pending SSO sign-up already saved a session, so that session is cleared before leaving for
     * sign-in; a plain email sign-up has nothing to clear.
     */
    fun switchToSignIn() {
        signUpAnalyticsUseCase.record("SignUpSwitchToSignIn")
        if (ssoPending) userRepository.clearSession()
        delegate.signUpCancelled()
    }

    /**
     * Enter only submits on the account step; on the company step it does nothing.
     */
    fun enterPressed() {
        if (step == SignUpStep.ACCOUNT) continueFromAccount()
    }

    /**
     * Validation runs synchronously before launching, so error markers appear at once and an
     * invalid form never takes the mutex.
     */
    fun continueFromAccount() {
        if (!validateAccount()) return
        scope.launch {
            if (!submitMutex.tryLock()) return@launch
            try {
                viewModel?.showActivityIndicator(true)
                errorBag.clear()
                withContext(ioDispatcher) {
                    // Registers the account, or finalizes a social sign-up; the caller decides
                    // from errorBag whether to show an error or advance.
                    continueFromAccountInBackground()
                }
                // The indicator is turned off before checking errorBag, so it goes off on both the
                // error path and the success path.
                viewModel?.showActivityIndicator(false)
                if (errorBag.hasError()) {
                    viewModel?.presentError(errorBag)
                    return@launch
                }
                // Set before moving on so that dismiss reports completion, not cancellation, from
                // here on.
                accountCreated = true
                signUpAnalyticsUseCase.record("SignUpAccountCreated")
                step = SignUpStep.COMPANY
                presentStep()
            } finally {
                submitMutex.unlock()
            }
        }
    }

    /**
     * Checks every rule rather than stopping at the first failure, so all invalid fields are
     * marked at once. The email is trimmed only for the check and is stored as typed. SSO sign-ups
     * skip the eight-character password rule.
     */
    private fun validateAccount(): Boolean {
        var isValid = true
        if (fullName.isBlank()) {
            viewModel?.showEmptyFullNameErrorVisible(true)
            isValid = false
        }
        if (!ValidateEmailUseCase.isValid(email.trim())) {
            viewModel?.showInvalidEmailErrorVisible(true)
            isValid = false
        }
        if (!ssoPending && password.length < 8) {
            viewModel?.showShortPasswordErrorVisible(true)
            isValid = false
        }
        if (!agreeToTerms) {
            viewModel?.showTermsNotAgreedErrorVisible(true)
            isValid = false
        }
        return isValid
    }

    // endregion

    // region SSO

    fun authenticateGoogle() = authenticateSSO("idp:Google")

    /**
     * Each provider button maps to a fixed acr value passed straight through to the SSO login.
     */
    fun authenticateApple() = authenticateSSO("idp:Apple")

    fun authenticateMicrosoft() = authenticateSSO("idp:Microsoft")

    fun authenticateFacebook() = authenticateSSO("idp:Facebook")

    fun authenticatePpc() = authenticateSSO("idp:Ppc")

    /** Signs up through the identity provider named by [acrValue]. */
    private fun authenticateSSO(acrValue: String) {
        // Uses the same mutex as the other submissions, so an SSO attempt can't overlap an account
        // or company submission.
        scope.launch {
            if (!submitMutex.tryLock()) return@launch
            try {
                // Reset at the start of each attempt, so a cancellation from an earlier attempt
                // doesn't suppress this one.
                ssoCancelled = false
                viewModel?.showSSOActivityIndicator(true)
                val session = withContext(ioDispatcher) { loginWithSso(acrValue) }
                // cancelSSO may have run while the login was in progress; in that case the
                // returned session is neither saved nor used.
                if (ssoCancelled) {
                    viewModel?.showSSOActivityIndicator(false)
                    return@launch
                }
                withContext(ioDispatcher) { saveSsoSession(session) }
                // A null pendingRegistration is treated like false and takes the existing-account
                // path.
                if (session.pendingRegistration == true) {
                    prefillFromSSO()
                } else {
                    proceedWithExistingSSOAccount()
                }
            } catch (_: JibbleError.LocalNetworkPermissionError) {
                viewModel?.showSSOActivityIndicator(false)
                viewModel?.showMessage(
                    R.strings.local_network_permission_instructions.desc().localized(),
                )
            } catch (error: Exception) {
                viewModel?.showSSOActivityIndicator(false)
                // A user who backed out of the SSO sign-in isn't an error.
                if (!ssoCancelled) {
                    loggingService.error(getScopeName(), "Sign up SSO error for $acrValue", error)
                    val details = error.message
                    // Network failures and errors without a message show the generic error; any
                    // other error shows its own message text to the user.
                    if (error is IOException || details == null) {
                        viewModel?.showUnexpectedError()
                    } else {
                        viewModel?.showMessage(details)
                    }
                }
            } finally {
                submitMutex.unlock()
            }
        }
    }

    /** New social user: pre-fills the name and email from the identity provider. */
    private suspend fun prefillFromSSO() {
        // A failed user-info lookup is logged and treated as no data, so the wizard still switches
        // to SSO mode. Cancellation is rethrown so the coroutine still stops.
        val userInfo = withContext(ioDispatcher) {
            try {
                userRepository.getUserInfo()
            } catch (e: CancellationException) {
                throw e
            } catch (error: Throwable) {
                loggingService.error(getScopeName(), "SSO user info lookup failed: ${error.message}")
                null
            }
        }
        // Set even when no user info came back, so the password field and the password check are
        // skipped from now on.
        ssoPending = true
        // Each field is filled and locked only when the provider gave a non-blank value; otherwise
        // it stays editable for the user to type in.
        userInfo?.name?.trim()
            ?.takeIf { it.isNotBlank() }
            ?.let {
                fullName = it
                viewModel?.showFullName(fullName)
                viewModel?.enableFullNameInput(false)
            }
        userInfo?.email?.trim()
            ?.takeIf { it.isNotBlank() }
            ?.let {
                email = it
                viewModel?.showEmail(email)
                viewModel?.enableEmailInput(false)
            }
        viewModel?.showPasswordFieldVisible(false)
        viewModel?.showSSOActivityIndicator(false)
    }

    /**
     * Existing social account: completes sign-up when the account needs no company setup,
     * otherwise continues to the company step.
     */
    private suspend fun proceedWithExistingSSOAccount() {
        // Any exception from the user-info lookup, except cancellation, is recorded as
        // ACCOUNT_ALREADY_CLAIMED, which is then shown here. A successful lookup completes the
        // sign-up straight away.
        errorBag.clear()
        val existingAccount = withContext(ioDispatcher) {
            try {
                userRepository.getUserInfo()
                true
            } catch (e: CancellationException) {
                throw e
            } catch (error: Throwable) {
                errorBag.put(ErrorBagKeys.ACCOUNT_ALREADY_CLAIMED)
                false
            }
        }
        viewModel?.showSSOActivityIndicator(false)
        if (errorBag.hasError()) {
            viewModel?.presentError(errorBag)
            return
        }
        // Marked created before branching, so a later dismiss reports completion.
        accountCreated = true
        if (existingAccount) {
            delegate.signUpCompleted()
        } else {
            step = SignUpStep.COMPANY
            presentStep()
            presentCompanyOptions()
        }
    }

    /**
     * Sets the flag before asking the repository to cancel, so the in-flight authenticateSSO sees
     * the flag and skips saving, logging and error messages.
     */
    fun cancelSSO() {
        ssoCancelled = true
        userRepository.cancelSSO()
        viewModel?.showSSOActivityIndicator(false)
    }

    // endregion

    // region Company step

    fun companyNameChanged(raw: String) {
        companyName = raw.take(MAX_FIELD_LEN)
        viewModel?.showCompanyName(companyName)
        viewModel?.showEmptyCompanyNameErrorVisible(false)
    }

    fun industrySelected(title: String?) {
        // Turns the localized title back into an index by comparing it with each localized label.
        // A null or unknown title clears the selection, and the error marker is hidden only when a
        // real item was picked.
        selectedIndustryIndex = title?.let { picked ->
            INDUSTRIES.indices.firstOrNull { industryTitle(it) == picked }
        }
        viewModel?.showSelectedIndustry(selectedIndustryIndex?.let { industryTitle(it) })
        if (selectedIndustryIndex != null) viewModel?.showEmptyIndustryErrorVisible(false)
        viewModel?.showIndustryPickerExpanded(false)
    }

    fun companySizeSelected(title: String?) {
        selectedSizeIndex = title?.let { picked ->
            COMPANY_SIZES.indices.firstOrNull { sizeTitle(it) == picked }
        }
        viewModel?.showSelectedCompanySize(selectedSizeIndex?.let { sizeTitle(it) })
        if (selectedSizeIndex != null) viewModel?.showEmptyCompanySizeErrorVisible(false)
        viewModel?.showCompanySizePickerExpanded(false)
    }

    fun phoneNumberChanged(raw: String) {
        // Keeps digits only and at most MAX_PHONE_DIGITS of them: "(555) 123-4567" becomes
        // "5551234567".
        phoneNumber = raw.filter { it.isDigit() }.take(MAX_PHONE_DIGITS)
        viewModel?.showPhoneNumber(phoneNumber)
        viewModel?.showEmptyPhoneErrorVisible(false)
    }

    fun phoneCountrySelected(code: String) {
        // The picker closes before the lookup, so an unknown code still closes it but leaves the
        // previous country selected.
        viewModel?.showPhoneCountryPickerExpanded(false)
        phoneCountry = Countries.byCode(code) ?: return
        viewModel?.showSelectedPhoneCountry(phoneCountry.toUI())
    }

    fun countrySelected(code: String) {
        viewModel?.showCountryPickerExpanded(false)
        organizationCountry = Countries.byCode(code) ?: return
        viewModel?.showSelectedCountry(organizationCountry.toUI())
    }

    fun jobRoleSelected(title: String?) {
        viewModel?.showJobRolePickerExpanded(false)
        selectedRoleIndex = title?.let { picked ->
            JOB_FUNCTIONS.indices.firstOrNull { jobRoleTitle(it) == picked }
        }
        viewModel?.showSelectedRole(selectedRoleIndex?.let { jobRoleTitle(it) })
        if (selectedRoleIndex != null) viewModel?.showEmptyRoleErrorVisible(false)
    }

    /** Jump-to-country: scroll to the first country starting with the typed letter. */
    fun phoneCountryListKeyPressed(utf16CodePoint: Int) {
        // Does nothing when the key matches no country.
        countryIndexForKey(utf16CodePoint)?.let { viewModel?.showPhoneCountryListScroll(it) }
    }

    fun countryListKeyPressed(utf16CodePoint: Int) {
        countryIndexForKey(utf16CodePoint)?.let { viewModel?.showCountryListScroll(it) }
    }

    /**
     * The elvis to Unit gives these expression bodies a Unit result even when no view is attached.
     */
    fun showIndustryPicker() = viewModel?.showIndustryPickerExpanded(true) ?: Unit

    fun dismissIndustryPicker() = viewModel?.showIndustryPickerExpanded(false) ?: Unit

    fun showCompanySizePicker() = viewModel?.showCompanySizePickerExpanded(true) ?: Unit

    fun dismissCompanySizePicker() = viewModel?.showCompanySizePickerExpanded(false) ?: Unit

    fun showPhoneCountryPicker() = viewModel?.showPhoneCountryPickerExpanded(true) ?: Unit

    fun dismissPhoneCountryPicker() = viewModel?.showPhoneCountryPickerExpanded(false) ?: Unit

    fun showCountryPicker() = viewModel?.showCountryPickerExpanded(true) ?: Unit

    fun dismissCountryPicker() = viewModel?.showCountryPickerExpanded(false) ?: Unit

    fun showJobRolePicker() = viewModel?.showJobRolePickerExpanded(true) ?: Unit

    fun dismissJobRolePicker() = viewModel?.showJobRolePickerExpanded(false) ?: Unit

    /**
     * Like validateAccount, this marks every missing field before giving up, not just the first
     * one.
     */
    fun continueFromCompany() {
        var isValid = true
        if (companyName.isBlank()) {
            viewModel?.showEmptyCompanyNameErrorVisible(true); isValid = false
        }
        if (selectedIndustryIndex == null) {
            viewModel?.showEmptyIndustryErrorVisible(true); isValid = false
        }
        if (selectedSizeIndex == null) {
            viewModel?.showEmptyCompanySizeErrorVisible(true); isValid = false
        }
        if (phoneNumber.isBlank()) {
            viewModel?.showEmptyPhoneErrorVisible(true); isValid = false
        }
        if (selectedRoleIndex == null) {
            viewModel?.showEmptyRoleErrorVisible(true); isValid = false
        }
        if (!isValid) return

        // These re-reads give non-null locals after the checks above. They are captured before
        // launching, so edits made while the request runs don't change what is submitted.
        val roleIndex = selectedRoleIndex ?: return
        val industryIndex = selectedIndustryIndex ?: return
        val sizeIndex = selectedSizeIndex ?: return
        // "+1" + "555…" -> "1555…": dial code without "+" followed by the local digits.
        val organizationPhoneNumber = phoneCountry.dialCode.removePrefix("+") + phoneNumber

        // On success the wizard finishes directly; there is no further step to present.
        scope.launch {
            if (!submitMutex.tryLock()) return@launch
            try {
                viewModel?.showActivityIndicator(true)
                errorBag.clear()
                withContext(ioDispatcher) {
                    continueFromCompany(industryIndex, sizeIndex, roleIndex, organizationPhoneNumber)
                }
                viewModel?.showActivityIndicator(false)
                if (errorBag.hasError()) {
                    viewModel?.presentError(errorBag)
                    return@launch
                }
                signUpAnalyticsUseCase.record("SignUpOrganizationCreated")
                delegate.signUpCompleted()
            } finally {
                submitMutex.unlock()
            }
        }
    }

    // endregion

    /** Closes the wizard: cancels unless the account was already created. */
    fun dismiss() {
        // Before the account exists, closing cancels and drops any pending SSO session; after
        // that, closing counts as completion even if the company step was never submitted.
        if (!accountCreated) {
            if (ssoPending) userRepository.clearSession()
            delegate.signUpCancelled()
        } else {
            delegate.signUpCompleted()
        }
    }

    private fun presentStep() {
        viewModel?.showStep(step)
    }

    /**
     * Sends the option lists and the current selections together, so the pickers always have
     * labels that match the stored indices.
     */
    private fun presentCompanyOptions() {
        val vm = viewModel ?: return
        vm.showIndustries(INDUSTRIES.map { it.second.desc().localized() })
        vm.showCompanySizes(COMPANY_SIZES.map { it.second.desc().localized() })
        vm.showSelectedIndustry(selectedIndustryIndex?.let { industryTitle(it) })
        vm.showSelectedCompanySize(selectedSizeIndex?.let { sizeTitle(it) })
        vm.showPhoneNumber(phoneNumber)
        vm.showSelectedPhoneCountry(phoneCountry.toUI())
        vm.showCountries(Countries.all.map { it.toUI() })
        vm.showSelectedCountry(organizationCountry.toUI())
        vm.showRoles(JOB_FUNCTIONS.map { it.second.desc().localized() })
        vm.showSelectedRole(selectedRoleIndex?.let { jobRoleTitle(it) })
    }

    companion object {
        /**
         * Applied to the name, email, password and company name fields.
         */
        private const val MAX_FIELD_LEN = 100

        /**
         * Limit on the local digits only; the dial code is added on top when submitting.
         */
        private const val MAX_PHONE_DIGITS = 15

        /** Enum values paired with their localized labels. */
        internal val INDUSTRIES = listOf(
            "Advertising" to R.strings.industry_advertising,
            "Agriculture" to R.strings.industry_agriculture,
            "Automotive" to R.strings.industry_automotive,
            "Construction" to R.strings.industry_construction,
            "Consultancy" to R.strings.industry_consultancy,
            "Education" to R.strings.industry_education,
            "FieldServices" to R.strings.industry_field_services,
            "Finance" to R.strings.industry_finance,
            "FoodBeverages" to R.strings.industry_food_beverages,
            "Government" to R.strings.industry_government,
            "Healthcare" to R.strings.industry_healthcare,
            "Hospitality" to R.strings.industry_hospitality,
            "Legal" to R.strings.industry_legal,
            "Entertainment" to R.strings.industry_entertainment,
            "Logistics" to R.strings.industry_logistics,
            "Manufacturing" to R.strings.industry_manufacturing,
            "NonProfit" to R.strings.industry_non_profit,
            "OilAndGas" to R.strings.industry_oilandgas,
            "Retail" to R.strings.industry_retail,
            "SoftwareTechnology" to R.strings.industry_software_technology,
            "Staffing" to R.strings.industry_staffing,
            "Telecommunications" to R.strings.industry_telecommunications,
            "Transportation" to R.strings.industry_transportation,
            "Other" to R.strings.industry_other,
        )

        /**
         * List order defines the stored index, so reordering an entry changes which value an
         * existing index refers to.
         */
        internal val COMPANY_SIZES = listOf(
            "From1To10" to R.strings.company_size_1_to_10,
            "From11To20" to R.strings.company_size_11_to_20,
            "From21To50" to R.strings.company_size_21_to_50,
            "From51To100" to R.strings.company_size_51_to_100,
            "From101To500" to R.strings.company_size_101_to_500,
            "From501To1000" to R.strings.company_size_501_to_1000,
            "From1001To10000" to R.strings.company_size_1001_to_10000,
            "MoreThan10000" to R.strings.company_size_10001_plus,
        )

        internal val JOB_FUNCTIONS = listOf(
            "Owner" to R.strings.migration_job_owner,
            "Administrator" to R.strings.migration_job_administrator,
            "HumanResources" to R.strings.migration_job_human_resources,
            "IT" to R.strings.migration_job_it,
            "ProjectManager" to R.strings.migration_job_project_manager,
            "Finance" to R.strings.migration_job_finance,
            "Consultant" to R.strings.migration_job_consultant,
            "Freelancer" to R.strings.migration_job_freelancer,
            "Other" to R.strings.migration_job_other,
        )

        /**
         * These label lookups are what the selection handlers compare against, so picked titles
         * match only in the locale the list was shown in.
         */
        private fun industryTitle(index: Int) = INDUSTRIES[index].second.desc().localized()

        private fun sizeTitle(index: Int) = COMPANY_SIZES[index].second.desc().localized()

        private fun jobRoleTitle(index: Int) = JOB_FUNCTIONS[index].second.desc().localized()

        /** Index of the first country whose name begins with [utf16CodePoint], for jump-to-country. */
        private fun countryIndexForKey(utf16CodePoint: Int): Int? {
            // A Char holds only one UTF-16 unit, so code points above 0xFFFF are rejected here,
            // before conversion. The first country whose name starts with the letter, ignoring
            // case, is chosen: pressing 'g' and 'G' gives the same index.
            if (utf16CodePoint !in 0..0xFFFF) return null
            val letter = utf16CodePoint.toChar()
            if (!letter.isLetter()) return null
            val index = Countries.all.indexOfFirst { it.name.startsWith(letter, ignoreCase = true) }
            // indexOfFirst returns -1 when nothing matches, which is turned into null.
            return index.takeIf { it >= 0 }
        }

        /**
         * Uses the OS region's country when its code is known, otherwise the default country.
         */
        private fun detectedCountry(): Country =
            Countries.byCode(SystemService.osCountryCode()) ?: Countries.default
    }
}
