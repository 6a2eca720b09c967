/*
 * Backs a developer tools screen. It keeps editable inputs for the environment, the upload delays
 * and impersonation in private fields, pushes every change to the optional viewModel, and persists
 * values through safeStorageService, devicePreferencesService and the repositories. loadData
 * should run after viewModel is assigned, because every show call is skipped while it is null.
 * Background work runs in scope on mainDispatcher and hops to ioDispatcher for blocking calls.
 * Impersonation either finishes directly or, when a two-factor code is required, resumes through
 * the TwoFactorDelegate callbacks implemented here, while environment changes end with
 * delegate.resetEnvironment.
 */
package io.jibble.desktopclient.logic.developertools

import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.Session
import io.jibble.desktopclient.logic.twofactor.TwoFactorDelegate
import io.jibble.desktopclient.repository.PersonRepository
import io.jibble.desktopclient.repository.ScreenshotRepository
import io.jibble.desktopclient.repository.TimeEntryRepository
import io.jibble.desktopclient.repository.UserRepository
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.usecase.CaptureScreenshotUseCase
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.ErrorBag
import io.jibble.desktopclient.utils.error.JibbleError
import java.io.IOException
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.getScopeName

/**
 * The dispatchers default to Dispatchers.IO and Dispatchers.Main and can be replaced by the caller
 * to run this class's coroutines elsewhere.
 */
class DeveloperToolsInteractor(
    internal val captureScreenshotUseCase: CaptureScreenshotUseCase,
    internal val userRepository: UserRepository,
    private val personRepository: PersonRepository,
    internal val timeEntryRepository: TimeEntryRepository,
    internal val screenshotRepository: ScreenshotRepository,
    private val safeStorageService: SafeStorageService,
    private val devicePreferencesService: DevicePreferencesService,
    private val loggingService: LoggingService,
    private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    private val delegate: DeveloperToolsDelegate,
    internal val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main
) : TwoFactorDelegate {

    /**
     * The custom values are null after a non-custom environment is picked and empty until loaded;
     * presentEnvironment shows null as an empty string.
     */
    private var customServerUrl: String? = ""
    private var customWebUrl: String? = ""
    private var customProxy: String? = ""
    /**
     * These hold the raw typed text; it is trimmed only when an impersonation is started or
     * completed.
     */
    private var impersonateEmail: String = ""
    private var impersonatePassword: String = ""
    private var impersonatePersonId: String = ""
    /**
     * Stops a second impersonate call from launching while one is running; it is set before the
     * launch and cleared in its finally block.
     */
    private var impersonationInProgress: Boolean = false

    /**
     * Read from storage at construction with "prod" as the fallback when nothing is saved;
     * loadData reads it again.
     */
    private var currentEnv: String = safeStorageService.loadEnvironmentOverride() ?: "prod"
    private val errorBag = ErrorBag()
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, and uncaught failures go to
     * the handler built from errorBag.
     */
    private val scope = CoroutineScope(mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob())

    /**
     * The delays are kept as text so partial input can be shown; they are parsed only on save.
     */
    private var timeEntryUploadDelayInput: String = timeEntryRepository.getUploadDelay().toString()
    private var screenshotUploadDelayInput: String = screenshotRepository.getUploadDelay().toString()

    /**
     * Every presentation call uses a safe call, so nothing is shown while this is null.
     */
    var viewModel: DeveloperToolsContract? = null

    fun loadData() {
        // Environment
        currentEnv = safeStorageService.loadEnvironmentOverride() ?: "prod"
        // Custom values are reloaded only for the custom environment; otherwise the in-memory
        // values stay as they are.
        if (currentEnv == "custom") {
            customProxy = safeStorageService.loadCustomProxy() ?: ""
            customWebUrl = safeStorageService.loadCustomWebOverride() ?: ""
            customServerUrl = safeStorageService.loadCustomServerOverride() ?: ""
        }
        // If the stored environment is not in ENVS, for example "qa", this falls back to
        // selectEnvironmentIndex(0), which stores "dev" and resets the environment.
        presentEnvironment()

        // Delay settings
        viewModel?.showTimeEntryUploadDelay(timeEntryUploadDelayInput)
        viewModel?.showScreenshotUploadDelay(screenshotUploadDelayInput)

        // Impersonation
        impersonateEmail = safeStorageService.loadImpersonationEmail() ?: ""
        presentImpersonate()

        // Screenshot export
        viewModel?.showScreenshotExportButtonVisible(userRepository.getSession() != null)
    }

    /**
     * Stores and echoes the text only; nothing is persisted until saveTimeEntryUploadDelay.
     */
    fun updateTimeEntryUploadDelay(value: String) {
        timeEntryUploadDelayInput = value
        viewModel?.showTimeEntryUploadDelay(value)
    }

    fun saveTimeEntryUploadDelay() {
        // Unparseable input is ignored, for example "" or "abc", and so are negative values such
        // as "-5"; "30" is stored as 30.
        val value = timeEntryUploadDelayInput.toLongOrNull() ?: return
        if (value < 0) return
        timeEntryRepository.setUploadDelay(value)
    }

    fun updateScreenshotUploadDelay(value: String) {
        screenshotUploadDelayInput = value
        viewModel?.showScreenshotUploadDelay(value)
    }

    fun saveScreenshotUploadDelay() {
        val value = screenshotUploadDelayInput.toLongOrNull() ?: return
        if (value < 0) return
        screenshotRepository.setUploadDelay(value)
    }

    fun resetKioskSelection() {
        // Saving null clears the stored kiosk selection.
        devicePreferencesService.saveKioskId(null)
    }

    fun openScreenshotExport() {
        viewModel?.showScreenshotExportVisible(true)
    }

    fun closeScreenshotExport() {
        viewModel?.showScreenshotExportVisible(false)
    }

    fun updateImpersonateEmail(value: String) {
        impersonateEmail = value
        presentImpersonate()
    }

    fun updateImpersonatePassword(value: String) {
        impersonatePassword = value
        presentImpersonate()
    }

    fun updateImpersonatePersonId(value: String) {
        impersonatePersonId = value
        presentImpersonate()
    }

    fun impersonate() {
        // All three fields must be non-blank, and no run may be in progress.
        if (!impersonateInputComplete() || impersonationInProgress) return
        // The trimmed values are captured before the launch, so edits made while the request runs
        // do not change it.
        val email = impersonateEmail.trim()
        val password = impersonatePassword.trim()
        val personId = impersonatePersonId.trim()

        impersonationInProgress = true
        scope.launch {
            viewModel?.showActivityIndicator(true)
            try {
                // The fetch runs on ioDispatcher and the result is applied back on the main
                // dispatcher.
                val session = withContext(ioDispatcher) {
                    ImpersonateSessionFetch(this@DeveloperToolsInteractor, email, password, personId).run()
                }
                applyImpersonatedSession(session, email, personId)
            } catch (error: JibbleError.TwoFactorAuthMissing) {
                // The email is saved and the two-factor view is opened with this instance as its
                // delegate, plus the challenge id and person id; the flow continues in
                // twoFactorAuthenticated or twoFactorCancelled.
                loggingService.info(this.getScopeName(), "Impersonation of $personId requires a two-factor code")
                safeStorageService.saveImpersonationEmail(email)
                viewModel?.showActivityIndicator(false)
                viewModel?.showTwoFactorAuthentication(true, this@DeveloperToolsInteractor, error.challengeId, personId)
            } catch (error: Error) {
                // A failure's message is mapped to a user-facing text by
                // presentImpersonationError, while IOException shows the generic error.
                loggingService.error(this.getScopeName(), "Impersonation failed", error)
                viewModel?.showActivityIndicator(false)
                presentImpersonationError(error.message)
            } catch (error: IOException) {
                loggingService.error(this.getScopeName(), "Impersonation failed", error)
                viewModel?.showActivityIndicator(false)
                viewModel?.showUnexpectedError()
            } finally {
                // Runs on every outcome, including the two-factor prompt, so impersonate can be
                // called again afterwards.
                impersonationInProgress = false
            }
        }
    }

    /* TwoFactorDelegate */

    override fun twoFactorAuthenticated(session: Session) {
        // The session is applied with the current field values, trimmed, not the values captured
        // when impersonate started.
        viewModel?.showTwoFactorAuthentication(false)
        scope.launch {
            viewModel?.showActivityIndicator(true)
            try {
                applyImpersonatedSession(session, impersonateEmail.trim(), impersonatePersonId.trim())
            } catch (error: Error) {
                loggingService.error(this.getScopeName(), "Impersonation failed after 2FA", error)
                viewModel?.showActivityIndicator(false)
                presentImpersonationError(error.message)
            } catch (error: IOException) {
                loggingService.error(this.getScopeName(), "Impersonation failed after 2FA", error)
                viewModel?.showActivityIndicator(false)
                viewModel?.showUnexpectedError()
            }
        }
    }

    /**
     * Hides the dialog and the indicator; the email saved when the prompt opened stays stored.
     */
    override fun twoFactorCancelled() {
        viewModel?.showTwoFactorAuthentication(false)
        viewModel?.showActivityIndicator(false)
    }

    private suspend fun applyImpersonatedSession(session: Session, email: String, personId: String) {
        // The session is saved before the person check, so if no person is found,
        // assignPersonToImpersonatedSession clears it again.
        userRepository.saveSession(session)
        safeStorageService.saveImpersonationEmail(email)
        loggingService.info(this.getScopeName(), "Impersonating person $personId")
        // On false, the indicator and the message have already been handled by
        // assignPersonToImpersonatedSession.
        if (!assignPersonToImpersonatedSession(session)) return
        viewModel?.showActivityIndicator(false)
        // Clearing the password makes impersonateInputComplete false, so presentImpersonate
        // disables the button.
        impersonatePassword = ""
        presentImpersonate()
        delegate.impersonated()
    }

    private suspend fun assignPersonToImpersonatedSession(session: Session): Boolean {
        // A session that already carries both a person id and an organization id is used as is.
        if (session.personId != null && session.organizationId != null) return true

        // The first authenticable person is chosen, and the session returned by changePerson
        // replaces the saved one.
        val person = withContext(ioDispatcher) {
            personRepository.getAuthenticablePeople()
                .people.firstOrNull()
        }

        return if (person != null) {
            val authorizedSession = withContext(ioDispatcher) {
                userRepository.changePerson(session, person)
            }
            userRepository.saveSession(authorizedSession)
            true
        } else {
            // With no person, the session is cleared, a no-organizations message is shown and
            // false is returned.
            withContext(ioDispatcher) {
                userRepository.clearSession()
            }
            viewModel?.showActivityIndicator(false)
            viewModel?.showMessage(R.strings.login_no_organizations_message.desc().localized())
            false
        }
    }

    private fun impersonateInputComplete(): Boolean {
        // Whitespace-only input counts as missing because isNotBlank is used.
        return impersonateEmail.isNotBlank() &&
                impersonatePassword.isNotBlank() &&
                impersonatePersonId.isNotBlank()
    }

    private fun presentImpersonate() {
        viewModel?.showImpersonateEmail(impersonateEmail)
        viewModel?.showImpersonatePassword(impersonatePassword)
        viewModel?.showImpersonatePersonId(impersonatePersonId)
        viewModel?.enableImpersonate(impersonateInputComplete())
    }

    fun clearOfflineDataAndExit() {
        scope.launch {
            clearOfflineData()
            // Exits with status 0 only after clearing completes; if clearing throws, this line is
            // not reached.
            exitProcess(0)
        }
    }

    suspend fun clearOfflineData() {
        withContext(ioDispatcher) {
            userRepository.clearDatabase()
        }
    }

    fun clearAllDataAndExit() {
        scope.launch {
            clearAllData()
            exitProcess(0)
        }
    }

    /**
     * Every step runs on ioDispatcher in the order written, and a throw stops the steps after it.
     */
    suspend fun clearAllData() {
        withContext(ioDispatcher) {
            timeEntryRepository.deleteOfflineData()
            timeEntryRepository.clearLastTimeEntry()
            screenshotRepository.clearOfflineScreenshots()
            safeStorageService.clear()
            devicePreferencesService.clear()
            userRepository.clearDatabase()
        }
    }

    fun selectEnvironmentIndex(index: Int) {
        // The index must lie within ENVS, which runs from 0 to 5, or the list lookup throws.
        currentEnv = ENVS[index]
        if (currentEnv == "custom") {
            // The custom defaults are only shown here; they are persisted by
            // saveCustomEnvironment.
            customWebUrl = "https://web.service.example/"
            customServerUrl = "prod.service.example"
            presentEnvironment()
        } else {
            // Any other environment wipes the custom overrides in memory and in storage before
            // saving the choice.
            customServerUrl = null
            customWebUrl = null
            customProxy = null
            safeStorageService.saveCustomProxy(null)
            safeStorageService.saveCustomWebOverride(null)
            safeStorageService.saveCustomServerOverride(null)
            safeStorageService.saveEnvironmentOverride(currentEnv)

            presentEnvironment()

            scope.launch {
                withContext(ioDispatcher) {
                    SelectEnvironmentIndexTask(this@DeveloperToolsInteractor).run()
                }
                // Runs on the main dispatcher after the task has finished on ioDispatcher.
                delegate.resetEnvironment()
            }
        }
    }

    fun generateFailedTimeEntryUpload() {
        scope.launch {
            // Nothing is created without a session that has a person id.
            val session = userRepository.getSession() ?: return@launch
            val personId = session.personId ?: return@launch
            timeEntryRepository.createFailedUpload(personId)
        }
    }

    fun generateFailedScreenshotUpload() {
        scope.launch {
            val session = userRepository.getSession() ?: return@launch
            val personId = session.personId ?: return@launch
            screenshotRepository.createFailedUpload(personId)
        }
    }

    fun generate20OfflineScreenshots() {
        scope.launch {
            viewModel?.showActivityIndicator(true)

            // With no session, an empty person id is passed to getPerson; its person and policies
            // are handed to the task.
            val personId = userRepository.getSession()?.personId ?: ""
            val (person, policies) = personRepository.getPerson(personId)
            // The task runs in a child launch, so the outer coroutine can finish while the task
            // continues.
            launch {
                Generate20OfflineScreenshotsTask(this@DeveloperToolsInteractor, person, policies).run()
            }
        }
    }

    fun generate20OfflineTimeEntries() {
        scope.launch {
            val personId = userRepository.getSession()?.personId ?: ""
            val deviceId = safeStorageService.loadDeviceId() ?: ""

            launch {
                Generate20OfflineTimeEntriesTask(this@DeveloperToolsInteractor, personId, deviceId).run()
            }
        }
    }

    private fun presentEnvironment() {
        // Custom selects index 5 and shows the custom fields; another known environment shows its
        // index and hides them; an unknown value falls back to index 0, whose call runs this
        // method again with "dev".
        if (currentEnv == "custom") {
            val index = ENVS.indexOf(currentEnv)
            viewModel?.showSelectedEnvironmentIndex(index)
            viewModel?.showCustomEnvironmentVisible(true)
            viewModel?.showCustomServerUrl(customServerUrl ?: "")
            viewModel?.showCustomWebUrl(customWebUrl ?: "")
            viewModel?.showCustomProxy(customProxy ?: "")
        } else if (ENVS.contains(currentEnv)) {
            val index = ENVS.indexOf(currentEnv)
            viewModel?.showSelectedEnvironmentIndex(index)
            viewModel?.showCustomEnvironmentVisible(false)
        } else {
            selectEnvironmentIndex(0)
        }
    }

    /**
     * The custom fields are only persisted by saveCustomEnvironment.
     */
    fun updateCustomServerUrl(url: String) {
        this.customServerUrl = url
        presentEnvironment()
    }

    fun updateCustomWebUrl(url: String) {
        this.customWebUrl = url
        presentEnvironment()
    }

    fun updateCustomProxy(proxy: String) {
        this.customProxy = proxy
        presentEnvironment()
    }

    fun saveCustomEnvironment() {
        safeStorageService.saveCustomWebOverride(customWebUrl)
        safeStorageService.saveCustomServerOverride(customServerUrl)
        // currentEnv is stored as well, so after selecting the custom environment "custom" is
        // saved as the override.
        safeStorageService.saveEnvironmentOverride(currentEnv)
        safeStorageService.saveCustomProxy(customProxy)

        scope.launch {
            withContext(ioDispatcher) {
                SaveCustomEnvironmentTask(this@DeveloperToolsInteractor).run()
            }
            delegate.resetEnvironment()
        }
    }

    companion object {
        /**
         * The order of ENVS defines the indexes used by the view; index 0 is the fallback for an
         * unknown environment and "custom" is index 5.
         */
        @JvmField
        val ENVS: List<String> =
            listOf("dev", "test", "prod", "feat", "staging", "custom")
    }

    private fun presentImpersonationError(message: String?) {
        if (message == null) {
            viewModel?.showUnexpectedError()
            return
        }

        // The three known codes map to localized texts, and any other message is shown raw; for
        // example, "account_disabled" would be displayed exactly as received.
        when (message) {
            "invalid_username_or_password" ->
                viewModel?.showMessage(R.strings.login_invalid_password_message.desc().localized())

            "invalid_grant" ->
                viewModel?.showMessage(R.strings.login_invalid_session_message.desc().localized())

            "locked_out" ->
                viewModel?.showMessage(R.strings.login_locked_out_message.desc().localized())

            else -> viewModel?.showMessage(message)
        }
    }
}
