/*
 * Runs a forgot-password flow in three steps: find the account by email or phone, verify a
 * six-digit code (phone path only), then set a new password and sign in. Input handlers update
 * private fields and push the result to the nullable viewModel. Each network action launches on a
 * main-dispatcher scope, does its request on ioDispatcher, and is guarded by a mutex tryLock so
 * that repeat taps are dropped. The phone path stores resetUsername and starts a 120-second resend
 * countdown driven by timerService. On success, resetState clears everything and the session or
 * 2FA challenge is handed to the delegate.
 */
package io.jibble.desktopclient.logic.forgotpassword

import io.jibble.desktopclient.domain.Country
import io.jibble.desktopclient.domain.ui.CountryUI
import io.jibble.desktopclient.domain.ui.CountryUI.Companion.toUI
import io.jibble.desktopclient.logic.enterpriselogin.EnterpriseLoginInteractor
import io.jibble.desktopclient.repository.UserRepository
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.TimerService
import io.jibble.desktopclient.usecase.ValidateEmailUseCase
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.Countries
import io.jibble.desktopclient.utils.error.ErrorBag
import io.jibble.desktopclient.utils.error.JibbleError
import java.io.IOException
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import org.koin.core.component.getScopeName

/**
 * The scope runs on mainDispatcher, so the viewModel calls made after each
 * withContext(ioDispatcher) block come back on that dispatcher.
 */
class ForgotPasswordInteractor(
  private val enterpriseLoginInteractor: EnterpriseLoginInteractor,
  private val validateEmailUseCase: ValidateEmailUseCase,
  internal val userRepository: UserRepository,
  private val loggingService: LoggingService,
  private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
  private val timerService: TimerService,
  internal val systemTimeService: SystemTimeService,
  private val delegate: ForgotPasswordDelegate,
  private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
  internal val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) {
  /**
   * Every UI update is a safe call, so with no view attached the state still changes but nothing
   * is shown.
   */
  var viewModel: ForgotPasswordContract? = null

  // Find-account step state
  private var email: String = ""
  /**
   * Holds digits only, because changePhone strips everything else.
   */
  private var phone: String = ""
  /**
   * Its dialCode is put before the phone digits when resetPassword builds the request username.
   */
  private var selectedCountry: Country = Countries.default

  // Phone reset flow: username the reset was requested for and the number shown to the user
  internal var resetUsername: String = ""
  private var resetDisplayPhone: String = ""
  /**
   * At most six digits; verifyCode does nothing unless it holds exactly six.
   */
  internal var code: String = ""
  internal var resetToken: String = ""

  // New-password step state
  internal var newPassword: String = ""
  private var confirmPassword: String = ""

  /**
   * Filled by the coroutine exception handler with failures the local catches miss;
   * presentBackstopErrors shows and empties it.
   */
  private val errorBag = ErrorBag()
  /**
   * SupervisorJob keeps a failed child from cancelling the scope, so later launches still run.
   */
  private val scope = CoroutineScope(mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob())
  /**
   * At most one countdown job exists; startTimer stops the previous one before assigning a new
   * job.
   */
  private var timerJob: Job? = null
  /**
   * Absolute end time in milliseconds, for example a clock reading of 1_000_000 gives 1_120_000.
   */
  internal var countdownEndMillis: Long = 0
  /**
   * tryLock is used, not lock, so a second call while one is running returns at once instead of
   * queueing.
   */
  private val resetMutex = Mutex()
  /**
   * Shared by verifyCode and resendCode, so a verify and a resend can never overlap.
   */
  private val verifyMutex = Mutex()
  private val newPasswordMutex = Mutex()

  /**
   * The viewModel must be set first, or only the Continue-state computation runs.
   */
  fun loadData() {
    viewModel?.let { viewModel ->
      enterpriseLoginInteractor.loadData(viewModel)
      viewModel.showCountries(Countries.all.map { it.toUI() })
      viewModel.showSelectedCountry(selectedCountry.toUI())
    }
    presentContinueEnabled()
  }

  fun changeEmail(email: String) {
    this.email = email
    viewModel?.showEmail(email)
    presentContinueEnabled()
  }

  fun changePhone(phone: String) {
    // For example "+1 (555) 123" becomes "1555123".
    this.phone = phone.filter { it.isDigit() }
    viewModel?.showPhone(this.phone)
    presentContinueEnabled()
  }

  /**
   * Continue is enabled when either field is valid, for example an empty email with phone "12345"
   * enables it.
   */
  private fun presentContinueEnabled() {
    val emailValid = validateEmailUseCase.isValid(email)
    val phoneValid = validatePhone(phone.trim())
    viewModel?.showContinueEnabled(emailValid || phoneValid)
  }

  fun selectCountry(code: String) {
    // An unknown code leaves the current selection unchanged and updates nothing.
    selectedCountry = Countries.byCode(code) ?: return
    viewModel?.showSelectedCountry(selectedCountry.toUI())
  }

  fun countryListKeyPressed(utf16CodePoint: Int) {
    // Code points above 0xFFFF do not fit in one Char and are ignored; otherwise the list scrolls
    // to the first country whose name starts with that letter, ignoring case.
    if (utf16CodePoint !in 0..0xFFFF) return
    val char = utf16CodePoint.toChar()
    if (!char.isLetter()) return
    val index = Countries.all.indexOfFirst { it.name.startsWith(char, ignoreCase = true) }
    if (index >= 0) viewModel?.showCountryListScroll(index)
  }

  fun toggleEnterpriseLogin() {
    enterpriseLoginInteractor.toggleEnterpriseLogin(viewModel)
  }

  fun serverAddressChanged(url: String) {
    enterpriseLoginInteractor.serverAddressChanged(url, viewModel)
  }

  fun resetPassword() {
    scope.launch {
      // The lock is taken outside the try, so the finally only unlocks a mutex this call actually
      // holds.
      if (!resetMutex.tryLock()) return@launch
      try {
        viewModel?.hideErrors()
        val emailInput = email.trim()
        val phoneInput = phone.trim()
        val hasEmail = emailInput.isNotEmpty()
        val hasPhone = phoneInput.isNotEmpty()

        // Email wins. When both fields are filled, only the email is validated and used, and the
        // phone is checked only when the email is blank.
        when {
          !hasEmail && !hasPhone -> {
            viewModel?.showEmptyInputError()
            return@launch
          }
          hasEmail && !validateEmailUseCase.isValid(emailInput) -> {
            viewModel?.showInvalidEmailErrorVisible(true)
            return@launch
          }
          !hasEmail && !validatePhone(phoneInput) -> {
            viewModel?.showInvalidPhoneErrorVisible(true)
            return@launch
          }
        }

        if (!enterpriseLoginInteractor.validateServerAddress(viewModel)) return@launch
        enterpriseLoginInteractor.saveCustomServerOverride()

        // The request username omits the leading "+" that the displayed number keeps
        val e164Phone = selectedCountry.dialCode + phoneInput
        val username = if (hasEmail) emailInput else e164Phone.removePrefix("+")
        val displayPhone = if (hasEmail) emailInput else e164Phone

        try {
          viewModel?.showActivityIndicator(true)
          withContext(ioDispatcher) { requestResetCode(username) }
          viewModel?.showActivityIndicator(false)
          loggingService.info(getScopeName(), "Password reset requested")
          // The email path stops at the link-sent message, while the phone path keeps the username
          // and number for the code step.
          if (hasEmail) {
            viewModel?.showResetLinkSent(true, displayPhone)
          } else {
            resetUsername = username
            resetDisplayPhone = displayPhone
            goToVerifyCodeStep()
          }
        } catch (e: Error) {
          viewModel?.showActivityIndicator(false)
          processResetError(e)
        } catch (_: IOException) {
          viewModel?.showActivityIndicator(false)
          viewModel?.showUnexpectedError()
        } catch (e: CancellationException) {
          throw e
        } catch (e: Exception) {
          loggingService.error(getScopeName(), "Password reset exception", e)
          viewModel?.showActivityIndicator(false)
          viewModel?.showUnexpectedError()
        }
        // Runs after every path that reaches it; the validation early returns skip it.
        presentBackstopErrors()
      } finally {
        resetMutex.unlock()
      }
    }
  }

  fun changeCode(code: String) {
    // For example "12a3456789" becomes "123456".
    val filteredCode = code.filter { it.isDigit() }.take(6)
    this.code = filteredCode
    viewModel?.let {
      it.showCode(filteredCode)
      it.showIncorrectCodeErrorVisible(false)
      it.showVerifyCodeEnabled(filteredCode.length == 6)
    }
  }

  fun verifyCode() {
    scope.launch {
      if (!verifyMutex.tryLock()) return@launch
      try {
        // A call made before six digits are entered does nothing.
        if (code.length != 6) return@launch
        viewModel?.showIncorrectCodeErrorVisible(false)
        try {
          viewModel?.showActivityIndicator(true)
          val token = withContext(ioDispatcher) { verifyResetCodeToken() }
          viewModel?.showActivityIndicator(false)
          resetToken = token
          goToNewPasswordStep()
        } catch (e: Error) {
          viewModel?.showActivityIndicator(false)
          cleanCode()
          // The code is cleared either way; a message from the error is shown if present,
          // otherwise the inline incorrect-code error.
          e.message?.let { viewModel?.showMessage(it) } ?: viewModel?.showIncorrectCodeErrorVisible(true)
        } catch (_: IOException) {
          viewModel?.showActivityIndicator(false)
          viewModel?.showUnexpectedError()
        } catch (e: CancellationException) {
          throw e
        } catch (e: Exception) {
          loggingService.error(getScopeName(), "Verify reset code exception", e)
          viewModel?.showActivityIndicator(false)
          viewModel?.showUnexpectedError()
        }
        presentBackstopErrors()
      } finally {
        verifyMutex.unlock()
      }
    }
  }

  /**
   * On success the code is cleared and the 120-second countdown restarts, so resend stays disabled
   * until it ends.
   */
  fun resendCode() {
    scope.launch {
      if (!verifyMutex.tryLock()) return@launch
      try {
        try {
          viewModel?.showActivityIndicator(true)
          withContext(ioDispatcher) { resendResetCode() }
          viewModel?.showActivityIndicator(false)
          loggingService.info(getScopeName(), "Password reset code resent")
          cleanCode()
          viewModel?.showIncorrectCodeErrorVisible(false)
          startCountdown()
        } catch (e: Error) {
          viewModel?.showActivityIndicator(false)
          processResetError(e)
        } catch (_: IOException) {
          viewModel?.showActivityIndicator(false)
          viewModel?.showUnexpectedError()
        } catch (e: CancellationException) {
          throw e
        } catch (e: Exception) {
          loggingService.error(getScopeName(), "Resend reset code exception", e)
          viewModel?.showActivityIndicator(false)
          viewModel?.showUnexpectedError()
        }
        presentBackstopErrors()
      } finally {
        verifyMutex.unlock()
      }
    }
  }

  fun changeNewPassword(password: String) {
    newPassword = password
    viewModel?.let {
      it.showNewPassword(password)
      it.showShortPasswordErrorVisible(false)
      it.showPasswordsNotMatchingErrorVisible(false)
    }
    presentResetPasswordEnabled()
  }

  fun changeConfirmPassword(password: String) {
    confirmPassword = password
    viewModel?.let {
      it.showConfirmPassword(password)
      it.showPasswordsNotMatchingErrorVisible(false)
    }
    presentResetPasswordEnabled()
  }

  private fun presentResetPasswordEnabled() {
    // Needs at least eight characters and a non-empty confirmation; matching is checked only on
    // submit, in validateNewPassword.
    viewModel?.showResetPasswordEnabled(newPassword.length >= MinPasswordLength && confirmPassword.isNotEmpty())
  }

  fun resetNewPassword() {
    scope.launch {
      if (!newPasswordMutex.tryLock()) return@launch
      try {
        if (!validateNewPassword()) return@launch
        try {
          viewModel?.showActivityIndicator(true)
          val session = withContext(ioDispatcher) { resetPasswordAndLogin() }
          viewModel?.showActivityIndicator(false)
          loggingService.info(getScopeName(), "Password reset completed")
          // State is cleared before the delegate takes over, so a later visit starts from the
          // first step.
          resetState()
          delegate.forgotPasswordCompletedLogin(session)
        } catch (e: JibbleError.TwoFactorAuthMissing) {
          viewModel?.showActivityIndicator(false)
          loggingService.info(getScopeName(), "Password reset completed, login requires 2FA")
          resetState()
          delegate.forgotPasswordRequiresTwoFactor(e.challengeId)
        } catch (e: Error) {
          viewModel?.showActivityIndicator(false)
          processResetError(e)
        } catch (_: IOException) {
          viewModel?.showActivityIndicator(false)
          viewModel?.showUnexpectedError()
        } catch (e: CancellationException) {
          throw e
        } catch (e: Exception) {
          loggingService.error(getScopeName(), "Reset password exception", e)
          viewModel?.showActivityIndicator(false)
          viewModel?.showUnexpectedError()
        }
        presentBackstopErrors()
      } finally {
        newPasswordMutex.unlock()
      }
    }
  }

  private fun startCountdown() {
    // 120 seconds times 1000 adds 120000 milliseconds to the current time.
    countdownEndMillis = systemTimeService.getCurrentMilliseconds() + CountdownSeconds * 1000
    viewModel?.apply {
      showResendEnabled(false)
      // formatCountdown(120) gives "2:00", which is shown at once before the first tick.
      showResendCountdown(formatCountdown(CountdownSeconds))
    }
    startTimer()
  }

  private fun startTimer() {
    stopTimer()
    // Ticks are collected on ioDispatcher, not mainDispatcher; the collector re-reads the clock on
    // each tick and stops the timer from inside once the countdown ends.
    timerJob = scope.launch(ioDispatcher) {
      timerService
        .startTimer(1000L)
        .collect(StartTimerCollector(this@ForgotPasswordInteractor))
    }
  }

  internal fun stopTimer() {
    // Clearing timerJob lets a later startTimer start fresh.
    timerService.stopTimer(timerJob)
    timerJob = null
  }

  /**
   * Clears all flow state and the view, then tells the delegate the flow was dismissed.
   */
  fun cancel() {
    resetState()
    delegate.forgotPasswordDismissed()
  }

  /**
   * Stops the countdown, blanks every field, resets the country to the default and returns the
   * view to the find-account step.
   */
  private fun resetState() {
    stopTimer()
    email = ""
    phone = ""
    code = ""
    newPassword = ""
    confirmPassword = ""
    resetToken = ""
    resetUsername = ""
    resetDisplayPhone = ""
    selectedCountry = Countries.default
    viewModel?.apply {
      showEmail(email)
      showPhone(phone)
      showSelectedCountry(selectedCountry.toUI())
      hideErrors()
      showResetLinkSent(false, "")
      showVerifyCode(false, "")
      showNewPasswordVisible(false)
      showCode("")
      showNewPassword("")
      showConfirmPassword("")
      showVerifyCodeEnabled(false)
      showResetPasswordEnabled(false)
      showResendEnabled(false)
      showResendCountdown("")
    }
    presentContinueEnabled()
  }

  /**
   * Clears any earlier code and shows the code entry with the number the code was sent to, then
   * starts the countdown.
   */
  private fun goToVerifyCodeStep() {
    code = ""
    viewModel?.apply {
      showCode("")
      showVerifyCodeEnabled(false)
      showIncorrectCodeErrorVisible(false)
      showVerifyCode(true, resetDisplayPhone)
    }
    startCountdown()
  }

  /**
   * Logs the error, then shows its message, or the generic error when the message is null.
   */
  private fun processResetError(e: Error) {
    loggingService.error(getScopeName(), "Password reset error", e)
    val message = e.message
    if (message != null) viewModel?.showMessage(message) else viewModel?.showUnexpectedError()
  }

  /**
   * The bag is cleared after presenting so the same errors are not shown again after the next
   * action.
   */
  private fun presentBackstopErrors() {
    if (errorBag.hasError()) {
      viewModel?.presentError(errorBag)
      errorBag.clear()
    }
  }

  /**
   * Stops the resend countdown because the code step is left; showVerifyCode(false, ...) hides
   * that step before the password fields appear.
   */
  private fun goToNewPasswordStep() {
    stopTimer()
    newPassword = ""
    confirmPassword = ""
    viewModel?.apply {
      showNewPassword("")
      showConfirmPassword("")
      showResetPasswordEnabled(false)
      showVerifyCode(false, resetDisplayPhone)
      showNewPasswordVisible(true)
    }
  }

  /**
   * Also disables Verify, since an empty code cannot be submitted.
   */
  private fun cleanCode() {
    code = ""
    viewModel?.apply {
      showCode("")
      showVerifyCodeEnabled(false)
    }
  }

  /** Returns true when both passwords pass client validation; shows the inline error otherwise. */
  private fun validateNewPassword(): Boolean {
    viewModel?.let {
      it.showShortPasswordErrorVisible(false)
      it.showPasswordsNotMatchingErrorVisible(false)
    }
    // The length check comes first, so a short password that also mismatches shows only the
    // short-password error.
    if (newPassword.length < MinPasswordLength) {
      viewModel?.apply {
        showShortPasswordErrorVisible(true)
        showResetPasswordEnabled(false)
      }
      return false
    }
    if (newPassword != confirmPassword) {
      viewModel?.apply {
        showPasswordsNotMatchingErrorVisible(true)
        showResetPasswordEnabled(false)
      }
      return false
    }
    return true
  }

  companion object {
    /**
     * Also matches the empty string, so validatePhone relies on its length check to reject short
     * input.
     */
    private val PHONE_REGEX = Regex("[0-9]*")
    private const val CountdownSeconds = 120
    private const val MinPasswordLength = 8

    private fun validatePhone(phone: String): Boolean {
      // For example "1234" fails and "12345" passes; callers trim before calling.
      if (phone.length < 5) return false
      return phone.matches(PHONE_REGEX)
    }

    /**
     * For example 125 seconds gives "2:05"; Locale.ROOT keeps the digits ASCII whatever the
     * default locale is.
     */
    internal fun formatCountdown(totalSeconds: Int): String {
      val minutes = totalSeconds / 60
      val seconds = totalSeconds % 60
      return String.format(Locale.ROOT, "%d:%02d", minutes, seconds)
    }
  }
}
