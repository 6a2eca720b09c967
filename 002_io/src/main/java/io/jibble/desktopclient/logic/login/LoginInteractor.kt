/*
 * Drives the login screen. It keeps the typed email and password, validates them, and turns
 * password, SSO, two-factor, sign-up, forgot-password and impersonation results into a saved
 * session. Most paths meet in proceedAfterCreatingSession. That function saves the session, picks
 * the first authenticable person when the session lacks a person or organization, and then
 * finishes through loginSuccess, which connects the socket service, runs both sync directions and
 * only then opens the timer and closes the view. Password and SSO attempts share one mutex. The
 * scope's exception handler is built on the same ErrorBag that wrapTask fills and
 * initializeAfterLogin inspects.
 */
package io.jibble.desktopclient.logic.login

import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.Session
import io.jibble.desktopclient.domain.UserInfo
import io.jibble.desktopclient.domain.mapping.AuthenticablePeopleResponse
import io.jibble.desktopclient.generic.PubSubNotification
import io.jibble.desktopclient.logic.developertools.DeveloperToolsDelegate
import io.jibble.desktopclient.logic.enterpriselogin.EnterpriseLoginInteractor
import io.jibble.desktopclient.logic.forgotpassword.ForgotPasswordDelegate
import io.jibble.desktopclient.logic.localnetworkpermission.LocalNetworkPermissionDelegate
import io.jibble.desktopclient.logic.signup.SignUpDelegate
import io.jibble.desktopclient.logic.socialsignup.SocialSignupDelegate
import io.jibble.desktopclient.logic.twofactor.TwoFactorDelegate
import io.jibble.desktopclient.repository.PersonRepository
import io.jibble.desktopclient.repository.UserRepository
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.UUIDGeneratorService
import io.jibble.desktopclient.service.remote.AnalyticsService
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.usecase.SignUpAnalyticsUseCase
import io.jibble.desktopclient.usecase.SyncDataUseCase
import io.jibble.desktopclient.usecase.ValidateEmailUseCase
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.ErrorBag
import io.jibble.desktopclient.utils.error.JibbleError
import io.sentry.kotlin.multiplatform.Sentry
import io.sentry.kotlin.multiplatform.protocol.User
import java.io.IOException
import java.net.URI
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import org.koin.core.component.getScopeName

/**
 * Implements the dialog delegate interfaces, so developer tools, forgot password, local network
 * permission, sign-up, social sign-up and two-factor dialogs report back to this instance, which
 * then continues the login flow.
 */
class LoginInteractor(
  private val enterpriseLoginInteractor: EnterpriseLoginInteractor,
  private val validateEmailUseCase: ValidateEmailUseCase,
  internal val syncDataUseCase: SyncDataUseCase,
  internal val userRepository: UserRepository,
  private val personRepository: PersonRepository,
  private val safeStorageService: SafeStorageService,
  private val uuidGeneratorService: UUIDGeneratorService,
  internal val loggingService: LoggingService,
  private val systemService: SystemService,
  internal val analyticsService: AnalyticsService,
  private val signUpAnalyticsUseCase: SignUpAnalyticsUseCase,
  private val pubSubService: PubSubServiceContract,
  private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
  private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
  private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) : DeveloperToolsDelegate, ForgotPasswordDelegate, LocalNetworkPermissionDelegate, SignUpDelegate, SocialSignupDelegate, TwoFactorDelegate {

  /**
   * Set from outside. While it is null, every presentation call here is skipped through the safe
   * calls, but the login logic still runs.
   */
  var viewModel: LoginContract? = null

  /**
   * Changed only through changeEmail, which also echoes the value to the view. Validation trims
   * it, but the stored value stays untrimmed.
   */
  var email = ""
    private set

  var password = ""
    private set

  /**
   * Starts false, so the password field first shows masked.
   */
  private var passwordVisible = false

  private val errorBag = ErrorBag()
  /**
   * Runs on the main dispatcher so view model calls happen there, with IO work switched out by
   * withContext. SupervisorJob keeps one failed launch from cancelling the scope, so later
   * attempts can still launch.
   */
  private val scope = CoroutineScope(mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob())
  /**
   * Used with tryLock rather than lock, so a second tap while a password or SSO login is running
   * returns at once instead of queuing a duplicate attempt.
   */
  private val loginMutex = Mutex()
  /**
   * Written by cancelSSO from outside the running coroutine and read only at the checkpoints in
   * authenticateSSO. Each new SSO attempt resets it to false.
   */
  private var ssoCancelled = false

  init {
    loggingService.info(getScopeName(), "Show Login screen")
    // A device id is generated only when none is stored. processLoginError stores null, so the
    // next interactor created after a failed login generates a fresh id.
    if (safeStorageService.loadDeviceId() == null) {
      loggingService.info(getScopeName(), "Generate device id")
      val newDeviceId = UUIDGeneratorService.generateRandomUUID()
      safeStorageService.saveDeviceId(newDeviceId)
    }
  }

  /**
   * Also run by resetEnvironment after the developer tools change the environment. The sign-up
   * button is shown only when the system reports Windows.
   */
  fun loadData() {
    viewModel?.let(enterpriseLoginInteractor::loadData)
    viewModel?.showOpenDeveloperToolsButtonVisible(false)
    presentPasswordVisible()
    viewModel?.showSignUpButtonVisible(systemService.isWindows())
  }

  fun changeEmail(email: String) {
    this.email = email
    viewModel?.showEmail(email)
  }

  fun togglePasswordVisibility() {
    passwordVisible = !passwordVisible
    presentPasswordVisible()
  }

  fun serverAddressChanged(url: String) {
    enterpriseLoginInteractor.serverAddressChanged(url, viewModel)
  }

  fun changePassword(password: String) {
    this.password = password
    viewModel?.showPassword(password)
  }

  private fun presentPasswordVisible() {
    viewModel?.showPasswordVisible(passwordVisible)
  }

  fun toggleEnterpriseLogin() {
    enterpriseLoginInteractor.toggleEnterpriseLogin(viewModel)
  }

  fun login() {
    scope.launch {
      if (!loginMutex.tryLock()) return@launch
      try {
        viewModel?.hideLoginError()
        if (validate(email.trim(), password.trim())) {
          // The custom server override is saved before the request, so the login call uses the
          // chosen server. processLoginError resets it to null on failure.
          enterpriseLoginInteractor.saveCustomServerOverride()

          try {
            viewModel?.showActivityIndicator(true)
            val session =
              withContext(ioDispatcher) {
                loginWithPassword(this@LoginInteractor)
              }
            proceedAfterCreatingSession(session)
          } catch (twoFactorMissing: JibbleError.TwoFactorAuthMissing) {
            viewModel?.showTwoFactorAuthentication(
              show = true,
              delegate = this@LoginInteractor,
              challengeId = twoFactorMissing.challengeId,
            )
          } catch (error: Error) {
            processLoginError(error)
          } catch (exception: IOException) {
            // IOExceptions get their own handler because the message then depends on whether
            // enterprise login is enabled.
            processLoginException()
          }
        }
      } finally {
        // Releasing in finally also covers the case where validation fails, so the next tap can
        // try again.
        loginMutex.unlock()
      }
    }
  }

  /**
   * The session is saved first because changePersonAndUpdateSession later reads it back through
   * getSession and returns silently if it is absent.
   */
  private suspend fun proceedAfterCreatingSession(session: Session) {
    userRepository.saveSession(session)
    viewModel?.showTwoFactorAuthentication(show = false, delegate = null, challengeId = null)
    val personId = session.personId
    val organizationId = session.organizationId
    // A session that already names both person and organization finishes directly. Otherwise one
    // authenticable person is chosen and the session is switched to it first.
    if (personId != null && organizationId != null) {
      loginSuccess(session)
    } else {
      saveAuthenticablePersonToSession()
    }
  }

  fun openDeveloperTools() {
    viewModel?.showDeveloperToolsScreen(show = true, delegate = this)
  }

  fun closeDeveloperTools() {
    viewModel?.showDeveloperToolsScreen(show = false, delegate = null)
  }

  override fun resetEnvironment() = loadData()

  /**
   * Continues with the session already stored in the repository. If none is stored, only the
   * developer tools close.
   */
  override fun impersonated() {
    closeDeveloperTools()
    val session = userRepository.getSession() ?: return
    scope.launch {
      loggingService.info(getScopeName(), "Continuing login as impersonated person")
      proceedAfterCreatingSession(session)
    }
  }

  fun createAccount() {
    val url = "https://web.worktime.example/login"
    // Only the "prod" environment opens the fixed login page. Any other value is inserted as a
    // host label, so environment "staging" opens the app host under a "staging" subdomain.
    if (systemService.environment == "prod") {
      SystemService.openUrlInBrowser(URI(url))
    } else {
      val webAppHostWithEnv = "https://app.${systemService.environment}.worktime.example/"
      SystemService.openUrlInBrowser(URI(webAppHostWithEnv))
    }
  }

  private suspend fun loginSuccess(session: Session) {
    // Clears both fields on the view before any sync, so they are empty even if initialization
    // then fails.
    changeEmail("")
    changePassword("")
    withContext(ioDispatcher) {
      syncDataUseCase.connectSocketService()
    }

    analyticsService.logEvent("LoggedInSuccessfully")
    loggingService.info(getScopeName(), "Succeeded login")

    // On failure both indicators are hidden and a generic error is shown, but the view stays open
    // and the timer is not opened.
    if (!initializeAfterLogin(session)) {
      viewModel?.showActivityIndicator(false)
      viewModel?.showSSOActivityIndicator(false)
      viewModel?.showUnexpectedError()
      return
    }
    // Subscribers learn about the organization change before the timer opens and the login view
    // closes.
    pubSubService.publish(PubSubNotification.OrganizationChangedNotification, null)
    viewModel?.apply {
      openTimerAction()
      close()
      showActivityIndicator(false)
      showSSOActivityIndicator(false)
    }
  }

  /**
   * Sentry receives only the person id. Local-to-remote sync runs before remote-to-local. Failures
   * in both are captured by wrapTask rather than thrown, and only NoSessionError or
   * IncorrectPersonError in the bag make this return false. Other collected errors do not block
   * the login.
   */
  private suspend fun initializeAfterLogin(session: Session): Boolean {
    if (!validateCurrentSession(session)) return false

    val personId = session.personId ?: return false
    Sentry.setUser(
      User(
        id = personId,
      ),
    )

    syncLocalToRemote(session)
    syncRemoteToLocal(personId)

    if (errorBag.errorList.any { it is JibbleError.NoSessionError }) return false
    return errorBag.errorList.none { it is JibbleError.IncorrectPersonError }
  }

  private suspend fun syncRemoteToLocal(personId: String) {
    errorBag.wrapTask {
      withContext(ioDispatcher) {
        syncDataUseCase.loginRemoteToLocalSync(personId)
      }
    }
  }

  // A session created for another environment is discarded.
  private fun validateCurrentSession(session: Session): Boolean {
    // A session with no environment skips the comparison. For example, session environment
    // "staging" against current "prod" clears the stored session and fails, before any sync runs.
    val sessionEnvironment = session.environment
    if (sessionEnvironment != null) {
      val currentEnv = systemService.environment
      if (currentEnv != sessionEnvironment) {
        loggingService.error(
          getScopeName(),
          "Session environment mismatch (session=$sessionEnvironment, current=$currentEnv), clearing session",
        )
        userRepository.clearSession()
        return false
      }
    }
    // Even with a matching environment, both ids must be present for the session to count as
    // valid.
    return session.personId != null && session.organizationId != null
  }

  private suspend fun syncLocalToRemote(session: Session) {
    errorBag.wrapTask {
      // Unlike the remote-to-local sync, this call is not moved to the IO dispatcher here.
      syncDataUseCase.loginLocalToRemoteSync(session)
    }
  }

  /**
   * Fetches people the session may act as. An error whose message is exactly "Unauthorized" clears
   * the session and shows its localized message. Any other error shows the generic error.
   */
  private suspend fun saveAuthenticablePersonToSession() {
    val authenticablePeople: AuthenticablePeopleResponse
    try {
      authenticablePeople =
        withContext(ioDispatcher) {
          personRepository.getAuthenticablePeople()
        }
    } catch (error: Throwable) {
      viewModel?.showActivityIndicator(false)
      viewModel?.showSSOActivityIndicator(false)
      if (error.message == "Unauthorized") {
        withContext(ioDispatcher) {
          userRepository.clearSession()
        }
        viewModel?.showMessage(error.localizedMessage)
      } else {
        viewModel?.showUnexpectedError()
      }
      return
    }
    // Only the first person is used, even when several are returned. An empty list clears the
    // session and shows the no-organizations message.
    val person = authenticablePeople.people.firstOrNull() ?: run {
      withContext(ioDispatcher) {
        userRepository.clearSession()
      }
      viewModel?.showActivityIndicator(false)
      viewModel?.showSSOActivityIndicator(false)
      viewModel?.showMessage(R.strings.login_no_organizations_message.desc().localized())
      return
    }
    changePersonAndUpdateSession(person)
  }

  private suspend fun changePersonAndUpdateSession(person: Person) {
    // Relies on the session saved at the start of proceedAfterCreatingSession.
    val session = userRepository.getSession() ?: return
    try {
      val newSession =
        withContext(ioDispatcher) {
          userRepository.changePerson(session, person)
        }
      withContext(ioDispatcher) {
        userRepository.saveSession(newSession)
      }
      // A switched session without a person id stops here, and loginSuccess is not called.
      newSession.personId ?: return
      loginSuccess(newSession)
    } catch (error: Error) {
      viewModel?.showActivityIndicator(false)
      viewModel?.showSSOActivityIndicator(false)
      // "invalid_grant" clears the session without a message. Any other non-null message is shown
      // as is, and a null message shows the generic error.
      when (error.message) {
        "invalid_grant" -> userRepository.clearSession()
        is String -> viewModel?.showMessage(error.message ?: "")
        else -> viewModel?.showUnexpectedError()
      }
    }
  }

  /**
   * Submitting from the password field moves focus on to the server address field when enterprise
   * login is enabled. Otherwise it starts the login.
   */
  fun proceedAfterPassword() {
    if (enterpriseLoginInteractor.isEnabled()) {
      viewModel?.moveFocusToNextField()
    } else {
      login()
    }
  }

  /**
   * Each provider differs only in the acr value passed to the SSO flow. providerDisplayName
   * derives the label shown to the user from that value.
   */
  fun authenticateGoogle() = authenticateSSO("idp:Google")
  fun authenticateApple() = authenticateSSO("idp:Apple")
  fun authenticateMicrosoft() = authenticateSSO("idp:Microsoft")
  fun authenticateFacebook() = authenticateSSO("idp:Facebook")
  fun authenticatePpc() = authenticateSSO("idp:Ppc")

  private fun authenticateSSO(acrValue: String) {
    scope.launch {
      if (!loginMutex.tryLock()) return@launch
      try {
        viewModel?.hideLoginError()
        ssoCancelled = false
        try {
          viewModel?.showSSOActivityIndicator(true)
          val session =
            withContext(ioDispatcher) {
              loginWithSso(this@LoginInteractor, acrValue)
            }
          // The first cancellation check passes null because no session has been saved yet.
          if (cancelledAndCleanedUp(acrValue, null)) return@launch
          // Only a session flagged for pending registration is saved here and leads to the social
          // sign-up dialog. Any other session, including a null flag, goes straight through the
          // normal completion path.
          if (session.pendingRegistration == true) {
            withContext(ioDispatcher) {
              saveSessionAfterSso(this@LoginInteractor, session)
            }
          } else {
            proceedAfterCreatingSession(session)
            return@launch
          }
          // From here on the saved session is passed, so a cancellation clears it.
          if (cancelledAndCleanedUp(acrValue, session)) return@launch
          val userInfo = fetchUserInfoOrEmpty()
          if (cancelledAndCleanedUp(acrValue, session)) return@launch
          viewModel?.showSSOActivityIndicator(false)
          viewModel?.showSocialSignup(show = true, delegate = this@LoginInteractor, acrValue = acrValue, userInfo = userInfo)
        } catch (error: JibbleError.LocalNetworkPermissionError) {
          viewModel?.showSSOActivityIndicator(false)
          loggingService.error(getScopeName(), "SSO blocked by local network permission for $acrValue", error)
          viewModel?.showLocalNetworkPermission(show = true, delegate = this@LoginInteractor, providerDisplayName(acrValue))
        } catch (error: Exception) {
          viewModel?.showSSOActivityIndicator(false)
          // After a user cancellation, the resulting exception is only logged, not shown.
          // Otherwise an IOException or a null message shows the generic error, and any other
          // message is shown as is.
          if (!ssoCancelled) {
            loggingService.error(getScopeName(), "SSO error for $acrValue", error)
            val errorMessage = error.message
            if (error is IOException || errorMessage == null) {
              viewModel?.showUnexpectedError()
            } else {
              viewModel?.showMessage(errorMessage)
            }
          } else {
            loggingService.info(getScopeName(), "SSO cancelled by user for $acrValue")
          }
        }
      } finally {
        loginMutex.unlock()
      }
    }
  }

  // Returns true when the user cancelled SSO; the given session is then cleared.
  private suspend fun cancelledAndCleanedUp(acrValue: String, sessionToClear: Session?): Boolean {
    if (!ssoCancelled) return false
    if (sessionToClear != null) {
      withContext(ioDispatcher) {
        userRepository.clearSession()
      }
    }
    viewModel?.showSSOActivityIndicator(false)
    loggingService.info(getScopeName(), "SSO cancelled by user for $acrValue")
    return true
  }

  private suspend fun fetchUserInfoOrEmpty(): UserInfo =
    withContext(ioDispatcher) {
      fetchUserInfoOrEmpty(this@LoginInteractor, this)
    }

  /**
   * For example, "idp:Google" gives "Google" and "idp:MICROSOFT" gives "Microsoft". A value
   * without the prefix is used whole. The Ppc slug maps to a fixed name instead.
   */
  private fun providerDisplayName(acrValue: String): String {
    val slug = acrValue.substringAfter("idp:", acrValue)
    if (slug.equals("Ppc", ignoreCase = true)) return "PayrollPanda"
    return slug.lowercase().replaceFirstChar { it.titlecase() }
  }

  /**
   * Only sets the flag and calls the repository's cancelSSO. The running SSO coroutine notices the
   * flag at its next checkpoint or in its catch block.
   */
  fun cancelSSO() {
    ssoCancelled = true
    userRepository.cancelSSO()
  }

  fun dismissLocalNetworkPermission() {
    viewModel?.showLocalNetworkPermission(show = false, delegate = null, null)
  }

  override fun localNetworkPermissionDismissed() = dismissLocalNetworkPermission()

  override fun twoFactorAuthenticated(session: Session) {
    scope.launch { proceedAfterCreatingSession(session) }
  }

  /**
   * Turns off the activity indicator that login left on when it opened the two-factor dialog.
   */
  override fun twoFactorCancelled() {
    viewModel?.showActivityIndicator(false)
    viewModel?.showTwoFactorAuthentication(show = false, delegate = null, challengeId = null)
  }

  /**
   * The dialog closes before completion starts. proceedAfterSignUp then shows the sign-up loading
   * state while the session is finished.
   */
  override fun socialSignupCompleted(session: Session) {
    viewModel?.showSocialSignup(show = false, delegate = null, acrValue = null, userInfo = null)
    scope.launch { proceedAfterSignUp(session) }
  }

  override fun socialSignupCancelled() {
    viewModel?.showSocialSignup(show = false, delegate = null, acrValue = null, userInfo = null)
    viewModel?.showSSOActivityIndicator(false)
    viewModel?.showActivityIndicator(false)
  }

  fun forgotPassword() {
    viewModel?.showForgotPassword(show = true, delegate = this)
  }

  fun openSignUp() {
    signUpAnalyticsUseCase.record("SignUpEntryClicked")
    viewModel?.showSignUpDialog(show = true, delegate = this)
  }

  override fun signUpCompleted() {
    viewModel?.showSignUpDialog(show = false)
    scope.launch {
      // Reads the session that the sign-up flow is expected to have stored. If there is none, the
      // generic error is shown.
      val session = userRepository.getSession() ?: run {
        viewModel?.showUnexpectedError()
        return@launch
      }
      proceedAfterSignUp(session)
    }
  }

  /**
   * The loading state is cleared in finally, so it is hidden even if completion throws.
   */
  private suspend fun proceedAfterSignUp(session: Session) {
    viewModel?.showSignUpLoadingVisible(true)
    try {
      proceedAfterCreatingSession(session)
    } finally {
      viewModel?.showSignUpLoadingVisible(false)
    }
  }

  override fun signUpCancelled() {
    viewModel?.showSignUpDialog(show = false)
  }

  override fun forgotPasswordDismissed() {
    viewModel?.showForgotPassword(show = false, delegate = null)
  }

  /**
   * A session from the forgot-password flow takes the same completion path as a password login.
   */
  override fun forgotPasswordCompletedLogin(session: Session) {
    viewModel?.showForgotPassword(show = false, delegate = null)
    scope.launch { proceedAfterCreatingSession(session) }
  }

  /**
   * The forgot-password dialog hands over to the two-factor dialog with the challenge it received.
   */
  override fun forgotPasswordRequiresTwoFactor(challengeId: String) {
    viewModel?.showForgotPassword(show = false, delegate = null)
    viewModel?.showTwoFactorAuthentication(show = true, delegate = this, challengeId = challengeId)
  }

  // Form input validation
  private fun validate(email: String, password: String): Boolean {
    when {
      email.isEmpty() -> {
        viewModel?.showEmptyUsernameError()
        return false
      }
      !validateEmailUseCase.isValid(email) && !email.matches(Regex("[+01234567890]*")) -> {
        viewModel?.showInvalidUsernameError()
        return false
      }
      password.isEmpty() -> {
        viewModel?.showEmptyPasswordError()
        return false
      }
      !enterpriseLoginInteractor.validateServerAddress(viewModel) -> return false
    }
    return true
  }

  /**
   * Resets the server override, session and device id and disconnects the socket, so the next
   * attempt starts clean. Known error codes map to specific messages, other non-null messages are
   * shown as is, and a null message shows the generic error.
   */
  private suspend fun processLoginError(error: Error) {
    safeStorageService.saveCustomServerOverride(null)
    withContext(ioDispatcher) {
      userRepository.clearSession()
      safeStorageService.saveDeviceId(null)
      syncDataUseCase.disconnectSocketService()
    }
    loggingService.error(getScopeName(), "Login error", error)
    logLoginError(this)
    viewModel?.showActivityIndicator(false)
    when (error.message) {
      "invalid_username_or_password" -> viewModel?.showInvalidPasswordMessage()
      "invalid_grant" -> viewModel?.showInvalidSessionMessage()
      "locked_out" -> viewModel?.showLockedMessage()
      is String ->
        if (viewModel != null) {
          viewModel?.showMessage(error.message ?: "")
        } else {
          viewModel?.showUnexpectedError()
        }
      else -> viewModel?.showUnexpectedError()
    }
  }

  /**
   * With enterprise login enabled, an IOException is reported as an invalid server address.
   * Otherwise the generic error is shown.
   */
  private fun processLoginException() {
    viewModel?.run {
      if (enterpriseLoginInteractor.isEnabled()) {
        showActivityIndicator(false)
        showMessage(R.strings.login_invalid_server_address_message.desc().localized())
      } else {
        showActivityIndicator(false)
        showUnexpectedError()
      }
    }
  }

  companion object
}
