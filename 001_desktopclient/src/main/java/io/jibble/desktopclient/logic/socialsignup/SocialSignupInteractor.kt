/*
 * Drives a sign-up form that asks only for the name or email missing from the prefetched user
 * info. loadData must run first, because it sets the fetched values and field visibility that
 * validate and signup read. Each input change revalidates and sets whether the view's next button
 * is enabled. signup sends only manually entered fields to the user repository on the IO
 * dispatcher and hands the refreshed session to the delegate, while disconnect clears the session
 * and reports cancellation.
 */
package io.jibble.desktopclient.logic.socialsignup

import dev.icerock.moko.resources.format

import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.UserInfo
import io.jibble.desktopclient.extension.nameInitials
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
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex

import org.koin.core.component.getScopeName

class SocialSignupInteractor(
  private val validateEmailUseCase: ValidateEmailUseCase,
  private val userRepository: UserRepository,
  private val loggingService: LoggingService,
  coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
  private val acrValue: String,
  private val prefetchedUserInfo: UserInfo,
  private val delegate: SocialSignupDelegate,
  private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
  private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) {

  private val errorBag = ErrorBag()
  /**
   * View calls run on the main dispatcher. SupervisorJob keeps one failed launch from cancelling
   * later ones, and uncaught errors go to the handler built with errorBag.
   */
  private val scope =
    CoroutineScope(
      mainDispatcher +
        coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) +
        SupervisorJob()
    )

  /**
   * Guards signup so that repeated taps while a request runs are dropped, not queued.
   */
  private val submitMutex = Mutex()

  private var fetchedName: String? = null
  private var fetchedEmail: String? = null
  private var nameInputVisible = false
  private var emailInputVisible = false
  private var inputName = ""
  private var inputEmail = ""
  private var receiveOffers = false

  var viewModel: SocialSignupContract? = null

  fun loadData() {
    // Blank or whitespace-only values count as missing, so a name of "  " makes the name field
    // visible.
    fetchedName = prefetchedUserInfo.name?.trim()?.takeIf { it.isNotBlank() }
    fetchedEmail = prefetchedUserInfo.email?.trim()?.takeIf { it.isNotBlank() }
    nameInputVisible = fetchedName == null
    emailInputVisible = fetchedEmail == null
    val providerName = computeProviderDisplayName()
    viewModel?.apply {
      showProvider(
        if (providerName.isNotEmpty()) {
          R.strings.social_signup_provider.format(providerName).localized()
        } else {
          ""
        }
      )
      fetchedName?.let { showName(it) }
      // Falls back to "?" when there is no fetched name or its initials come out empty.
      showInitials(fetchedName?.nameInitials()?.takeIf { name -> name.isNotEmpty() } ?: "?")
      showNameField(nameInputVisible)
      showEmailField(emailInputVisible)
      // Chooses the message by which fields are missing, and passes null when both were fetched.
      showNotAbleToFetch(
        when {
          nameInputVisible && emailInputVisible ->
            R.strings.social_signup_not_able_to_fetch_email_and_name.format(providerName).localized()
          emailInputVisible ->
            R.strings.social_signup_not_able_to_fetch_email.format(providerName).localized()
          nameInputVisible ->
            R.strings.social_signup_not_able_to_fetch_name.format(providerName).localized()
          else -> null
        }
      )
      fetchedEmail?.let { showEmail(it) }
    }
    validate()
  }

  fun changeName(name: String) {
    inputName = name
    validate()
  }

  fun changeEmail(email: String) {
    inputEmail = email
    // Clears any earlier invalid-email error on each change; validate shows it again if the new
    // text still fails.
    viewModel?.showInvalidEmailError(false)
    validate()
  }

  fun toggleReceiveOffers(selected: Boolean) {
    receiveOffers = selected
  }

  fun signup() {
    scope.launch {
      // tryLock returns false while another signup holds the lock, and the coroutine exits before
      // the try, so only the holder reaches unlock.
      if (!submitMutex.tryLock()) return@launch
      try {
        if (validate()) {
          // A fetched field is sent as null, so only typed values reach the repository.
          val name = if (nameInputVisible) inputName.trim() else null
          val email = if (emailInputVisible) inputEmail.trim() else null
          try {
            viewModel?.showActivityIndicator(true)
            val refreshedSession =
              withContext(ioDispatcher) { userRepository.refreshedSession(name, email) }
            viewModel?.showActivityIndicator(false)
            viewModel?.close()
            delegate.socialSignupCompleted(refreshedSession)
          } catch (throwable: Throwable) {
            viewModel?.showActivityIndicator(false)
            loggingService.error(this.getScopeName(), "Social signup failed: $throwable")
            // Shows the exception message when there is one, otherwise a generic error.
            throwable.message?.let {
              viewModel?.showMessage(it)
            } ?: run { viewModel?.showUnexpectedError() }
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

  private fun validate(): Boolean {
    // For each field, the typed value counts when its input is visible; otherwise the fetched
    // value counts, or empty if none.
    val effectiveName = if (nameInputVisible) inputName.trim() else fetchedName ?: ""
    val effectiveEmail = if (emailInputVisible) inputEmail.trim() else fetchedEmail ?: ""
    val nameValid = effectiveName.isNotEmpty()
    val emailValid = effectiveEmail.isNotEmpty() && ValidateEmailUseCase.isValid(effectiveEmail)
    // Flags only a non-empty typed email that fails, so an untouched field shows no error.
    if (emailInputVisible && inputEmail.isNotEmpty() && !emailValid) {
      viewModel?.showInvalidEmailError(true)
    }
    viewModel?.enableNext(nameValid && emailValid)
    return nameValid && emailValid
  }

  private fun computeProviderDisplayName(): String {
    // Takes the text after "idp:", or the whole value when that prefix is absent; for example
    // "idp:google" gives "google", then "Google".
    val providerKey = acrValue.substringAfter("idp:", acrValue)
    if (providerKey.isEmpty()) return ""
    return providerKey.lowercase().replaceFirstChar { it.titlecase() }
  }
}
