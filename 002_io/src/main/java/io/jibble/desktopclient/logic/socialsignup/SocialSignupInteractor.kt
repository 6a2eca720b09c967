/*
 * Runs a social-signup form from user info that a provider has already supplied. loadData keeps
 * the name and email it can use and shows an input field for each one that is missing. It then
 * pushes the display state to the optional viewModel and runs validation; call it before the
 * change methods, because it sets the field-visibility flags they depend on. signup runs on a
 * main-dispatcher scope and a mutex blocks overlapping submits. It sends only the typed values to
 * the repository on the IO dispatcher, refreshes and saves the session, then closes the view and
 * notifies the delegate. disconnect clears the session and reports cancellation instead.
 */
package io.jibble.desktopclient.logic.socialsignup

import dev.icerock.moko.resources.format
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.UserInfo
import io.jibble.desktopclient.repository.UserRepository
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.usecase.ValidateEmailUseCase
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.ErrorBag
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import org.koin.core.component.getScopeName

class SocialSignupInteractor(
    private val validateEmailUseCase: ValidateEmailUseCase,
    private val userRepository: UserRepository,
    private val loggingService: LoggingService,
    private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    private val acrValue: String,
    private val prefetchedUserInfo: UserInfo,
    private val delegate: SocialSignupDelegate,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) {
    var viewModel: SocialSignupContract? = null

    private val errorBag: ErrorBag = ErrorBag()
    /**
     * SupervisorJob keeps the scope usable after a failed launch, and any uncaught throwable goes
     * to the provider's handler together with errorBag.
     */
    private val scope = CoroutineScope(
        mainDispatcher +
        coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) +
        SupervisorJob(),
    )

    /**
     * Used only with tryLock, so a second signup while one is running is dropped rather than
     * queued.
     */
    private val submitMutex = Mutex()

    // Values pre-populated from the provider (null = not available from provider)
    private var fetchedName: String? = null
    private var fetchedEmail: String? = null

    // Inputs (only used when the corresponding field was not pre-filled)
    private var nameInputVisible = false
    private var emailInputVisible = false
    private var inputName = ""
    private var inputEmail = ""
    private var receiveOffers = false

    fun loadData() {
        // Whitespace-only values become null, so "  " counts as not supplied and its input field
        // is shown.
        fetchedName = prefetchedUserInfo.name?.trim()?.takeUnless { it.isBlank() }
        fetchedEmail = prefetchedUserInfo.email?.trim()?.takeUnless { it.isBlank() }

        nameInputVisible = fetchedName == null
        emailInputVisible = fetchedEmail == null

        val provider = providerDisplayName()
        val subtitleText = if (provider.isNotEmpty())
            R.strings.social_signup_provider.format(provider).localized()
        else ""

        viewModel?.apply {
            showProvider(subtitleText)
            fetchedName?.let { showName(it) }
            // Uses the already trimmed fetched name, so "alice" gives "A"; with no fetched name it
            // shows "?".
            showInitials(fetchedName?.trim()?.firstOrNull()?.uppercaseChar()?.toString() ?: "?")
            showNameField(nameInputVisible)
            showEmailField(emailInputVisible)
            // Picks the combined message when both fields are missing, otherwise the one for the
            // missing field, and null when both were supplied.
            showNotAbleToFetch(
                when {
                    nameInputVisible && emailInputVisible ->
                        R.strings.social_signup_not_able_to_fetch_email_and_name.format(provider).localized()
                    emailInputVisible ->
                        R.strings.social_signup_not_able_to_fetch_email.format(provider).localized()
                    nameInputVisible ->
                        R.strings.social_signup_not_able_to_fetch_name.format(provider).localized()
                    else -> null
                },
            )
            if (fetchedEmail != null) {
                showEmail(fetchedEmail!!)
            }
        }
        validate()
    }

    fun changeName(name: String) {
        inputName = name
        validate()
    }

    fun changeEmail(email: String) {
        inputEmail = email
        // Clears the error on every edit; validate shows it again only if the new text is still
        // invalid.
        viewModel?.showInvalidEmailError(false)
        validate()
    }

    /**
     * Does not revalidate, because the offers choice has no effect on whether the form is valid.
     */
    fun toggleReceiveOffers(selected: Boolean) {
        receiveOffers = selected
    }

    fun signup() {
        scope.launch {
            // The return happens before the try, so finally unlocks only a lock this launch
            // actually acquired.
            if (!submitMutex.tryLock()) return@launch
            try {
                // Checks again at submit time, so an invalid form never reaches the repository.
                if (!validate()) {
                    return@launch
                }
                val pendingName = if (nameInputVisible) inputName.trim() else null
                val pendingEmail = if (emailInputVisible) inputEmail.trim() else null
                try {
                    viewModel?.showActivityIndicator(true)

                    // The steps run in order: signup, read the stored session, refresh it with its
                    // refresh token and client id, clear pendingRegistration, and save it. A
                    // missing session throws, which the catch below turns into a message.
                    val sessionData = withContext(ioDispatcher) {
                        // Submit only the values the user entered; provider-supplied fields are sent as null
                        userRepository.socialSignup(pendingName, pendingEmail, receiveOffers)
                        val session = userRepository.getSession()
                            ?: throw Error("Session missing after social signup")
                        // Refresh the session so it reflects the completed signup
                        val refreshed = userRepository.refreshSession(session.refreshToken, session.clientId)
                            .copy(pendingRegistration = false)
                        userRepository.saveSession(refreshed)
                        refreshed
                    }

                    viewModel?.showActivityIndicator(false)
                    viewModel?.close()
                    delegate.socialSignupCompleted(sessionData)
                } catch (error: Throwable) {
                    viewModel?.showActivityIndicator(false)
                    loggingService.error(getScopeName(), "Social signup failed: $error")
                    viewModel?.let {
                        // Shows the throwable's own message when it has one, otherwise a generic
                        // error.
                        if (error.message != null) it.showMessage(error.message!!) else it.showUnexpectedError()
                    }
                }
            } finally {
                submitMutex.unlock()
            }
        }
    }

    fun disconnect() {
        userRepository.clearSession()
        viewModel?.close()
        delegate.socialSignupCancelled()
    }

    // MARK: - Private

    /** Returns true when the form is currently valid and enables the Next button accordingly. */
    private fun validate(): Boolean {
        // Uses the typed text when the field is shown, the fetched value otherwise, and "" when
        // neither exists, which makes the form invalid.
        val effectName = if (nameInputVisible) inputName.trim() else fetchedName ?: ""
        val effectEmail = if (emailInputVisible) inputEmail.trim() else fetchedEmail ?: ""

        val nameValid = effectName.isNotEmpty()
        val emailValid = effectEmail.isNotEmpty() && ValidateEmailUseCase.isValid(effectEmail)

        // An empty visible email field only disables Next without showing an error; the error
        // appears once some text fails the check.
        if (emailInputVisible && inputEmail.isNotEmpty() && !emailValid) {
            viewModel?.showInvalidEmailError(true)
        }

        viewModel?.enableNext(nameValid && emailValid)
        return nameValid && emailValid
    }

    private fun providerDisplayName(): String {
        // The provider name follows "idp:" in the ACR value
        val raw = acrValue.substringAfter("idp:", acrValue)
        if (raw.isEmpty()) return ""
        return raw.lowercase().replaceFirstChar { it.titlecase() }
    }
}
