/*
 * Drives the settings screen: loads the organization list and the current person's permissions on
 * the main dispatcher, moving repository calls to an IO dispatcher, then pushes the list, version
 * and button states to an optional SettingsViewModel. Failures collect in one shared ErrorBag.
 * Connection and outage errors in it switch the screen to a reduced state, and a missing person id
 * in the session leads to sign-out. Switching organization runs under two flags that block another
 * switch and most navigation until the new session is saved, data is synced and the screen
 * reloads. Network and pub/sub callbacks, registered at construction, edit the error bag and
 * trigger reloads.
 */
package io.jibble.desktopclient.logic.settings

import io.jibble.desktopclient.domain.Organization
import io.jibble.desktopclient.domain.Permissions
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.Session
import io.jibble.desktopclient.generic.PubSubDelegate
import io.jibble.desktopclient.generic.PubSubNotification
import io.jibble.desktopclient.logic.selectlanguage.SelectLanguageDelegate
import io.jibble.desktopclient.repository.OrganizationRepository
import io.jibble.desktopclient.repository.PermissionsRepository
import io.jibble.desktopclient.repository.PersonRepository
import io.jibble.desktopclient.repository.UserRepository
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.service.system.NetworkService
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.ui.settings.OrganizationCellViewModel
import io.jibble.desktopclient.ui.settings.SettingsViewModel
import io.jibble.desktopclient.usecase.FormatWebUrlUseCase
import io.jibble.desktopclient.usecase.OrganizationFreshnessUseCase
import io.jibble.desktopclient.usecase.SyncDataUseCase
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.ErrorBag
import io.jibble.desktopclient.utils.error.JibbleError
import io.sentry.kotlin.multiplatform.Sentry
import io.sentry.kotlin.multiplatform.protocol.User
import java.net.URI
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.getScopeName

/**
 * All UI output goes through the nullable viewModel, so any call made before a view model is
 * attached changes only state here and shows nothing.
 */
class SettingsInteractor(
        // region Dependencies
        private val formatWebUrlUseCase: FormatWebUrlUseCase,
        private val systemService: SystemService,
        private val organizationFreshnessUseCase: OrganizationFreshnessUseCase,
        internal val organizationRepository: OrganizationRepository,
        private val userRepository: UserRepository,
        internal val personRepository: PersonRepository,
        internal val permissionsRepository: PermissionsRepository,
        private val loggingService: LoggingService,
        private val pubSubService: PubSubServiceContract,
        private val syncDataUseCase: SyncDataUseCase,
        private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,

        private val delegate: SettingsDelegate,

        internal val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
        private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,

        // endregion
) : NetworkService(), PubSubDelegate, SelectLanguageDelegate {

    // region Internal Properties

    internal var errorBag = ErrorBag()

    // endregion

    // region Private Properties

    private val scope = CoroutineScope(mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob())

    // endregion

    // region Public Properties

    var viewModel: SettingsViewModel? = null

    // endregion

    // region Internal Properties

    internal var organizations = listOf<Organization>()

    /**
     * Null means no permissions are loaded, and the kiosk button is then hidden; loadPermissions
     * resets it at the start of each load.
     */
    internal var permissions: Permissions? = null

    // endregion

    // region Data Items

    private val selectedOrganizationId: String?
        get() {
            // Read from the repository on every access, so it tracks the session saved by
            // resetOrganization or cleared by signOut without separate bookkeeping.
            return userRepository.getSession()?.organizationId
        }

    /**
     * Both modes are derived from the error bag rather than stored, so removing or clearing those
     * errors ends the mode.
     */
    private val inOutageMode: Boolean
        get() = errorBag.errorList.any { it is JibbleError.OutageError }

    private val inOfflineMode: Boolean
        get() = errorBag.errorList.any { it is JibbleError.ConnectionError }

    // endregion

    // region Locking

    private var organizationSwitchAllowed = false

    /**
     * True only while selectOrganization's coroutine runs; signOut, kiosk, import, settings,
     * language and dismiss return early while it is set.
     */
    private var organizationChangeInProgress = false

    // endregion

    // region Lifecycle

    init {
        // Subscribing in init means callbacks can arrive before the first loadData and before a
        // view model is attached.
        pubSubService.subscribe(PubSubNotification.AttemptToRestoreAfterOutageMode, this)
        organizationRepository.subscribeToNetworkChanges(this)
    }

    // endregion

    // region Public Functions

    fun loadData() {
        viewModel?.showActivityIndicator(true)
        scope.launch {
            // The list is cached: it is fetched only when empty, so reloads after a switch reuse
            // it, while signOut empties it to force a fresh fetch next time.
            if(organizations.isEmpty()) {
                withContext(ioDispatcher) {
                    errorBag.wrapTask {
                        organizations = organizationRepository.getOrganizations()
                    }
                }
            }
            loadPermissions()
            // NoSessionError is added by loadPermissions when the session has no person id; it is
            // removed first so it does not linger, and the early return skips all presentation
            // below.
            if (errorBag.errorList.any { it is JibbleError.NoSessionError }) {
                errorBag.errorList.removeAll { it is JibbleError.NoSessionError }
                loginAgain()
                return@launch
            } else if (errorBag.errorList.isNotEmpty()) {
                viewModel?.presentError(errorBag = errorBag)
                // After the errors are shown, only connection and outage errors are kept so the
                // reduced mode survives; for example [Connection, X, Outage] becomes [Connection,
                // Outage].
                errorBag.errorList = (errorBag.errorList.filterIsInstance<JibbleError.ConnectionError>() + errorBag.errorList.filterIsInstance<JibbleError.OutageError>()).toMutableList()
            }
            presentOfflineOrOutageState(inOfflineMode || inOutageMode)
            presentOrganizations(selectedOrganizationId)
            presentVersion()
            viewModel?.setOpenJibbleWebVisible(systemService.isWindows())
            viewModel?.setDeveloperToolsVisible(false)
            viewModel?.setDeveloperToolsButtonEnabled(isEnabled = false)
            // Shown only when permissions loaded and the kiosk flag is allowed; a failed
            // permissions fetch leaves null and hides the button.
            viewModel?.setKioskButtonVisible(permissions?.allowed("IsKioskAllowed") ?: false)
            // The local copy keeps one non-null reference across the suspending freshness check
            // below.
            val viewModel = viewModel
            if (viewModel == null) {
                // Switching is enabled only after the first load reaches this point, on both
                // branches; selectOrganization ignores clicks until then.
                organizationSwitchAllowed = true
                return@launch
            } else {
                viewModel.setImportDataVisible(sessionOrganizationIsFresh())
                organizationSwitchAllowed = true
            }
        }
    }

    fun signOut() {
        // The steps run in order: disconnect the socket, broadcast ResetUserData, drop the cached
        // list, clear the session, then hand off to the delegate and close.
        if (organizationChangeInProgress) return

        syncDataUseCase.disconnectSocketService()
        pubSubService.publish(PubSubNotification.ResetUserData, null)
        organizations = listOf()

        loggingService.info(getScopeName(), "Logout")
        userRepository.clearSession()
        delegate.signOut()
        dismiss()
    }

    fun openDeveloperTools() {
        delegate.openDeveloperTools()
    }

    fun openKioskMode() {
        if (organizationChangeInProgress) {
            return
        }
        // Settings are closed before kiosk mode is opened.
        delegate.dismissSettings()
        delegate.openKioskMode()
    }

    fun openImportData() {
        if (organizationChangeInProgress) return
        delegate.openImportData()
    }

    fun openWebApp() {
        // The base URL is adjusted for the environment by the use case before the system browser
        // opens it; URI throws if the result is malformed.
        SystemService.openUrlInBrowser(URI(formatWebUrlUseCase.formatUrlBasedOnEnvironment("https://webapp.example/")))
    }

    fun openSettings() {
        if (organizationChangeInProgress) return

        delegate.openDeviceSettings()
    }

    fun selectLanguage() {
        if (organizationChangeInProgress) return

        // Passing this as the delegate routes the language choice back to selectedLanguage below.
        viewModel?.showLanguageSelector(true, this)
    }

    fun dismiss() {
        if (organizationChangeInProgress) return

        delegate.dismissSettings()
    }

    fun selectOrganization(organization: Organization) {
        // Ignored until the first load has finished or when the organization is already selected;
        // clicking the current organization does nothing.
        if (organizationSwitchAllowed && (organization.id != selectedOrganizationId)) {
            // Both flags are set synchronously before launching, so a second click cannot start
            // another switch.
            organizationSwitchAllowed = false

            organizationChangeInProgress = true

            viewModel?.showActivityIndicator(true)

            scope.launch {
                errorBag.wrapTask {
                    val personWithOrganizationId = withContext(ioDispatcher) {
                        val authenticablePeople = personRepository.getAuthenticablePeople()
                        // first throws when no authenticable person belongs to the chosen
                        // organization; that exception is raised inside wrapTask.
                        authenticablePeople.people.first { it.organizationId == organization.id }
                    }
                    assignPersonToSession(personWithOrganizationId)
                }

                viewModel?.showActivityIndicator(false)

                // Both flags are reset whether or not the switch succeeded.
                organizationChangeInProgress = false

                organizationSwitchAllowed = true

                // In offline or outage mode the screen stays open in its reduced state; otherwise
                // it closes, and dismiss works here only because the progress flag was just
                // cleared.
                if (inOutageMode || inOfflineMode) {
                    presentOfflineOrOutageState(inOfflineMode || inOutageMode)
                } else {
                    // Close the settings only after the switch is complete.
                    dismiss()
                }
            }
        }
    }

    fun closeLanguageSelector() {
        viewModel?.showLanguageSelector(false)
    }

    // region Network Service Delegate

    override fun networkConnectionFailed() {
        // Offline mode then holds until networkConnectionRestored removes this error.
        errorBag.addError(JibbleError.ConnectionError)
        loggingService.info(getScopeName(), "Network connection failed")
        presentOfflineOrOutageState(notConnected = true)
    }

    override fun networkConnectionRestored() {
        // Acts only in a reduced mode, and removes outage errors too, so regained connectivity
        // also ends outage mode.
        if (inOutageMode || inOfflineMode) {
            loggingService.info(getScopeName(), "Network connection restored")
            errorBag.errorList.removeAll { it is JibbleError.ConnectionError }
            errorBag.errorList.removeAll { it is JibbleError.OutageError }
            presentOfflineOrOutageState(notConnected = false)
        }
    }

    // endregion

    // region Select Language Delegate

    override fun selectedLanguage() {
        viewModel?.showLanguageSelector(false)
        delegate.selectedLanguage()
    }

    // endregion

    // region PubSub

    override fun notificationPublished(notification: PubSubNotification, attachment: Any?) {
        when (notification) {
            PubSubNotification.AttemptToRestoreAfterOutageMode -> {
                // Clearing every error first lets loadData start from an empty bag.
                errorBag.clear()
                loadData()
            }
            else -> {
                // Do nothing.
            }
        }
    }

    // endregion

    // endregion

    // region Private Functions

    private suspend fun loadPermissions() {
        // Reset so that a failed fetch leaves null instead of the previous person's permissions.
        permissions = null
        val personId = userRepository.getSession()?.personId
        if (personId == null) {
            errorBag.addError(JibbleError.NoSessionError)
        } else {
            errorBag.wrapTask {
                // Assigned only when the fetch returns, so an exception leaves the null set above.
                this@SettingsInteractor.permissions = withContext(ioDispatcher) {
                    permissionsRepository.getPermissions(personId = personId)
                }
            }
        }
    }

    private fun loginAgain() {
        // signOut does nothing while organizationChangeInProgress is true, and then only this
        // session clearing takes effect.
        userRepository.clearSession()
        this.signOut()
    }

    private fun presentOrganizations(selectedOrganizationId: String?) {
        val organizationViewModels = organizations.map {
            // A cell is marked selected when its id equals the session organization id, so at most
            // the matching organizations are highlighted.
            OrganizationCellViewModel(it, it.id == selectedOrganizationId)
        }
        viewModel?.setOrganizations(organizationViewModels)
        viewModel?.showActivityIndicator(false)
    }

    private fun presentVersion() {
        viewModel?.setVersion("46.1.5")
    }

    private fun presentOfflineOrOutageState(notConnected: Boolean) {
        // One flag drives all five controls: true hides the organization list and disables web
        // app, settings, kiosk and import.
        viewModel?.showOrganizationlist(!notConnected)
        viewModel?.enableJibbleWebApp(!notConnected)
        viewModel?.enableSettings(!notConnected)
        viewModel?.enableKiosk(!notConnected)
        viewModel?.enableImportData(!notConnected)
    }

    /**
     * True when the signed-in organization is fresh according to
     * [OrganizationFreshnessUseCase]. Cancellation is rethrown; any other error resolves to false.
     */
    private suspend fun sessionOrganizationIsFresh(): Boolean {
        val session = userRepository.getSession() ?: return false
        val personId = session.personId ?: return false
        return try {
            val personOrganization = withContext(ioDispatcher) {
                personRepository.getOrganization(personId)
            }
            // For example, a person organization whose id differs from the session's organization
            // id yields false without calling the use case.
            personOrganization != null
                    && personOrganization.id == session.organizationId
                    && organizationFreshnessUseCase.isFresh(personOrganization)
        } catch (throwable: Throwable) {
            if (throwable is CancellationException) throw throwable
            loggingService.error(getScopeName(), "Fresh-organization check failed: ${throwable.message}")
            false
        }
    }

    // endregion

    // region Switching Organization

    internal suspend fun assignPersonToSession(person: Person) {
        // Without a session nothing happens; the caller still resets both flags.
        val session = userRepository.getSession() ?: return
        try {
            resetOrganization(session, person)
            pubSubService.publish(PubSubNotification.OrganizationChangedNotification, null)
            loggingService.info(getScopeName(), "Change organization")
            // Because the organization list is already cached, this reload refetches only
            // permissions and redraws the screen.
            loadData()
        } catch (error: Error) {
            organizationSwitchAllowed = true
            // After clearing the session the reload records NoSessionError and signs out; the
            // progress flag is cleared first so that sign-out is not blocked.
            if (error.message == "invalid_grant") {
                userRepository.clearSession()
                organizationChangeInProgress = false
                loadData()
            } else {
                // The error's message is shown when present, otherwise a generic unexpected-error
                // message.
                error.message?.let { viewModel?.showMessage(it) } ?: viewModel?.showUnexpectedError()
            }
        }
    }

    @Throws(Error::class)
    private suspend fun resetOrganization(session: Session, person: Person) {
        val newSession = withContext(ioDispatcher) {
            userRepository.changePerson(session, person)
        }
        userRepository.saveSession(newSession)
        // Without a person id the new session is saved but no Sentry user is set, nothing is
        // synced and the socket is not reconnected.
        val personId = newSession.personId ?: return
        Sentry.setUser(User(id = personId))
        val organizationId = newSession.organizationId
        if (organizationId != null) {
            // Remote data is synced only when the session has an organization id, but the socket
            // is reconnected either way.
            syncDataUseCase.syncRemoteToLocalStorage(personId = personId, organizationId = organizationId)
        }
        syncDataUseCase.connectSocketService()
    }

    // endregion
}
