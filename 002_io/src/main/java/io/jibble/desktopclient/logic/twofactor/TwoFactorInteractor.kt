/*
 * Handles the second login step, where the user must enter a two-factor code. Typed codes go
 * through updateTwoFactorCode, which rejects input with non-digits and enables login once six
 * digits are held. login then sends the code and challenge id to the user repository on the IO
 * dispatcher. The result goes to the delegate on success, or to the view as an error. Every view
 * update goes through the nullable viewModel, so nothing is shown until it is set.
 */
package io.jibble.desktopclient.logic.twofactor

import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.logic.generic.ErrorViewModel
import io.jibble.desktopclient.repository.UserRepository
import io.jibble.desktopclient.service.local.LoggingService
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

class TwoFactorInteractor(
    private val userRepository: UserRepository,
    private val loggingService: LoggingService,
    private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    private val challengeId: String,
    private val impersonatePersonId: String?,
    private val delegate: TwoFactorDelegate,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main
) {
    private val errorBag = ErrorBag()

    /**
     * The main dispatcher keeps view-model calls on the UI thread. SupervisorJob stops one failed
     * launch from cancelling the scope, and uncaught exceptions go to the handler built with
     * errorBag.
     */
    private val scope =
        CoroutineScope(
            mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob()
        )

    var viewModel: TwoFactorContract? = null

    private var twoFactorCode = ""

    /**
     * Blocks overlapping login requests: tryLock makes a second call return at once instead of
     * waiting.
     */
    private var loginMutex = Mutex()

    fun updateTwoFactorCode(code: String) {
        // We make sure the entries are all digits
        if (!code.all { it.isDigit() }) {
            // Input with any non-digit is dropped, leaving the stored code and the view unchanged.
            return
        }

        // Empty input passes the digit check, so clearing the field clears the code and disables
        // login. Any earlier error is hidden while the user edits.
        viewModel?.showLoginError(ErrorViewModel(false))
        this.twoFactorCode = code
        viewModel?.showAuthenticatorCode(this.twoFactorCode)

        viewModel?.showLoginEnabled(validateTwoFactorAuthentication())
    }

    fun login() {
        scope.launch {
            // The lock is released in finally, so it is freed even if the coroutine is cancelled
            // or throws.
            if (!loginMutex.tryLock()) return@launch

            try {
                loggingService.info(getScopeName(), "Start 2FA login")

                viewModel?.showLoginError(ErrorViewModel(false))

                // Check validations before submition
                if (validateTwoFactorAuthentication()) {
                    try {
                        viewModel?.showActivityIndicator(true)

                        val session = withContext(ioDispatcher) {
                            userRepository.login(
                                grantType = "2fa_code",
                                twoFactorCode = twoFactorCode,
                                twoFactorChallengeId = challengeId,
                                impersonatePersonId = impersonatePersonId
                            )
                        }

                        viewModel?.showActivityIndicator(false)

                        delegate.twoFactorAuthenticated(session)

                        loggingService.info(getScopeName(), "2FA success")
                    } catch (e: Error) {
                        // Only Error throwables are caught here; an Exception escapes to the
                        // scope's exception handler.
                        viewModel?.showActivityIndicator(false)

                        processTwoFactorLoginError(e)
                    }
                }
            } finally {
                loginMutex.unlock()
            }
        }
    }

    fun cancel() {
        delegate.twoFactorCancelled()
    }

    /**
     * Example: "123456" gives true and "12345" gives false.
     */
    private fun validateTwoFactorAuthentication(): Boolean = twoFactorCode.length == 6

    private fun processTwoFactorLoginError(error: Error) {
        // "invalid_grant" gets the localized invalid-code text. Other errors show their own
        // message, or a generic text when the message is null.
        if (error.message == "invalid_grant") {
            viewModel?.showLoginError(
                ErrorViewModel(true, R.strings.two_factor_invalid_code.desc().localized())
            )

            loggingService.info(getScopeName(), "2FA invalid token")
        } else {
            viewModel?.let {
                val message = error.message ?: R.strings.unexpected_error_message.desc().localized()

                it.showLoginError(
                    ErrorViewModel(true, message)
                )
            }

            loggingService.info(getScopeName(), "2FA generic error")
        }
    }
}
