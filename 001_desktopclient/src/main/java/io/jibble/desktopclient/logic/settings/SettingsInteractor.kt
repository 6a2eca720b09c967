/*
 * Runs the settings screen: it loads organizations and permissions, renders them on an optional
 * view model, and handles sign-out, organization switching, navigation and language selection.
 * Coroutines run in a main-dispatcher scope whose exception handler writes into errorBag, and
 * loadData reads that bag afterwards to choose between signing out, showing errors and showing the
 * offline or outage state. Network and pub-sub callbacks add or remove ConnectionError and
 * OutageError entries and re-render the same enabled flags. While selectOrganization runs,
 * organizationChangeInProgress makes sign-out, dismiss and the navigation methods return early
 * until the switch finishes.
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
import io.jibble.desktopclient.utils.error.JibbleError.ConnectionError
import io.jibble.desktopclient.utils.error.JibbleError.NoSessionError
import io.jibble.desktopclient.utils.error.JibbleError.OutageError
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

class SettingsInteractor(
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
) : NetworkService(), PubSubDelegate, SelectLanguageDelegate {
    /**
     * Every presentation call goes through ?., so while this is null the loading logic still runs
     * but nothing is rendered.
     */
    var viewModel: SettingsViewModel? = null
    /**
     * Filled by the scope's exception handler and by wrapTask; after a loadData pass only
     * ConnectionError and OutageError entries remain, and those alone decide offline or outage
     * mode.
     */
    internal var errorBag = ErrorBag()
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later loadData or
     * selectOrganization calls can still start.
     */
    private val scope =
        CoroutineScope(
            mainDispatcher +
                coroutineExceptionHandlerProvider.provideExceptionHandler(
                    errorBag,
                ) +
                SupervisorJob(),
        )
    /**
     * Acts as a cache: loadData fetches only while it is empty, and signOut empties it so the next
     * load fetches again.
     */
    internal var organizations: List<Organization> = emptyList()
    internal var permissions: Permissions? = null
    /**
     * Stays false until the first loadData pass completes and again during a switch, so
     * selectOrganization is ignored at those times.
     */
    private var organizationSwitchAllowed = false
    private var organizationChangeInProgress = false

    /**
     * Subscriptions start at construction, so callbacks can arrive before viewModel is set; they
     * reach the view model only through ?.
     */
    init {
        pubSubService.subscribe(PubSubNotification.AttemptToRestoreAfterOutageMode, this)
        organizationRepository.subscribeToNetworkChanges(this)
    }

    private fun getSelectedOrganizationId() = userRepository.getSession()?.organizationId

    private fun getInOutageMode() = errorBag.errorList.any { it is OutageError }

    private fun getInOfflineMode() = errorBag.errorList.any { it is ConnectionError }

    fun loadData() {
        viewModel?.showActivityIndicator(true)

        scope.launch {
            // The task is passed as the block of withContext, so the organization load runs on
            // ioDispatcher while the surrounding coroutine waits.
            if (organizations.isEmpty()) {
                withContext(
                    ioDispatcher,
                    loadOrganizationsTask(this@SettingsInteractor),
                )
            }

            loadPermissions()

            // A missing session ends the pass: the error is removed so it does not linger, and
            // signOut replaces the usual rendering.
            if (errorBag.errorList.any { it is NoSessionError }) {
                errorBag.errorList.removeAll { it is NoSessionError }
                userRepository.clearSession()
                signOut()
                return@launch
            }

            // Example: a bag of [ConnectionError, other] shows both once, then keeps only
            // [ConnectionError], so the other error is not presented again by the next pass.
            if (errorBag.errorList.isNotEmpty()) {
                viewModel?.presentError(errorBag)
                val connectionErrors = errorBag.errorList.filterIsInstance<ConnectionError>()
                val outageErrors = errorBag.errorList.filterIsInstance<OutageError>()
                errorBag.errorList = (connectionErrors + outageErrors).toMutableList()
            }

            presentOfflineOrOutageState((getInOfflineMode() || getInOutageMode()))

            // presentOrganizations also hides the activity indicator that was shown at the start
            // of loadData.
            presentOrganizations(getSelectedOrganizationId())
            presentVersion()

            viewModel?.openJibbleWebVisible = systemService.isWindows()

            viewModel?.developerToolsVisible = false
            viewModel?.developerToolsButtonEnabled = false

            viewModel?.kioskButtonVisible = isKioskAllowed()

            viewModel?.importDataVisible = sessionOrganizationIsFresh()
            // Switching is enabled only after the list and selection are on screen.
            organizationSwitchAllowed = true
        }
    }

    private suspend fun loadPermissions() {
        // Cleared first so that a failed or skipped load leaves null, which makes isKioskAllowed
        // return false.
        permissions = null

        userRepository.getSession()?.personId?.let {
            errorBag.wrapTask(loadPermissionsTask(this, it))
        } ?: run {
            errorBag.addError(NoSessionError)
        }
    }

    /**
     * Example: with organizations a and b and selected id "b", the cells get flags false and true;
     * a null id selects none.
     */
    private fun presentOrganizations(selectedOrganizationId: String?) {
        viewModel?.organizations =
            organizations.map { organization ->
                OrganizationCellViewModel(
                    organization,
                    organization.id == selectedOrganizationId,
                )
            }

        viewModel?.showActivityIndicator(false)
    }

    private fun presentVersion() {
        viewModel?.version = "46.2.7"
    }

    /**
     * Requires IsKioskAllowed plus at least one of the two clock-in permissions; with no
     * permissions loaded the answer is false.
     */
    private fun isKioskAllowed(): Boolean {
        return permissions?.let {
            it.allowed("IsKioskAllowed") &&
                it.anyAllowed(listOf("ClockInAndOutForAnyPerson", "ClockInAndOutForManagedPeople"))
        } ?: false
    }

    fun signOut() {
        // Ignored during a switch. Otherwise the socket is disconnected and the reset is published
        // before the session is cleared and the delegate is told.
        if (organizationChangeInProgress) return
        syncDataUseCase.disconnectSocketService()
        pubSubService.publish(
            PubSubNotification.ResetUserData,
            null,
        )
        organizations = emptyList()
        loggingService.info(getScopeName(), "Logout")
        userRepository.clearSession()
        delegate.signOut()
        dismiss()
    }

    fun openDeveloperTools() = delegate.openDeveloperTools()

    fun openKioskMode() {
        if (organizationChangeInProgress) return
        // The settings screen is dismissed before kiosk mode is opened.
        delegate.dismissSettings()
        delegate.openKioskMode()
    }

    fun openImportData() {
        if (organizationChangeInProgress) return
        delegate.openImportData()
    }

    // True only if the organization fetched for the session's person is the
    // session's organization and is still fresh; any failure counts as false.
    private suspend fun sessionOrganizationIsFresh(): Boolean {
        val session = userRepository.getSession() ?: return false
        val personId = session.personId ?: return false
        return try {
            val organization =
                withContext(ioDispatcher) {
                    personRepository.getOrganization(personId)
                }
            organization != null &&
                organization.id == session.organizationId &&
                organizationFreshnessUseCase.isFresh(
                    organization,
                )
        } catch (@Suppress("TooGenericExceptionCaught") error: Throwable) {
            // The rethrow lets coroutine cancellation propagate instead of being logged and turned
            // into false.
            if (error is CancellationException) throw error
            loggingService.error(getScopeName(), "Fresh-organization check failed: ${error.message}")
            false
        }
    }

    fun openWebApp() {
        // The base URL is adjusted for the environment before the URI is built; URI throws if the
        // formatted string is malformed.
        val webAppUrl =
            URI(formatWebUrlUseCase.formatUrlBasedOnEnvironment("https://web.timetracker.example/"))
        SystemService.openUrlInBrowser(webAppUrl)
    }

    fun openSettings() {
        if (organizationChangeInProgress) return
        delegate.openDeviceSettings()
    }

    fun selectLanguage() {
        if (organizationChangeInProgress) return
        viewModel?.showLanguageSelector(true, this)
    }

    fun dismiss() {
        if (organizationChangeInProgress) return
        delegate.dismissSettings()
    }

    fun selectOrganization(organization: Organization) {
        // Does nothing before the first load completes, during another switch, or when the
        // already-selected organization is tapped again.
        if (organizationSwitchAllowed.not() || organization.id == getSelectedOrganizationId()) {
            return
        }

        // Both flags are set before launching, so a second tap or a dismiss arriving while the
        // task runs is ignored.
        organizationSwitchAllowed = false
        organizationChangeInProgress = true
        viewModel?.showActivityIndicator(true)

        scope.launch {
            errorBag.wrapTask(selectOrganizationTask(this@SettingsInteractor, organization))

            // Flags are restored once wrapTask returns, whether the task succeeded or left an
            // error in the bag.
            viewModel?.showActivityIndicator(false)
            organizationChangeInProgress = false
            organizationSwitchAllowed = true

            // When offline or in outage the screen stays open with controls disabled; otherwise a
            // finished switch closes settings.
            if (getInOutageMode() || getInOfflineMode()) {
                presentOfflineOrOutageState((getInOfflineMode() || getInOutageMode()))
            } else {
                dismiss()
            }
        }
    }

    fun closeLanguageSelector() {
        viewModel?.showLanguageSelector(false)
    }

    override fun networkConnectionFailed() {
        errorBag.addError(ConnectionError)
        loggingService.info(getScopeName(), "Network connection failed")
        presentOfflineOrOutageState(true)
    }

    override fun networkConnectionRestored() {
        // Acts only if a connection or outage error is recorded; both kinds are removed, so
        // regained network also leaves outage mode.
        if (getInOutageMode() || getInOfflineMode()) {
            loggingService.info(getScopeName(), "Network connection restored")
            errorBag.errorList.removeAll { it is ConnectionError }
            errorBag.errorList.removeAll { it is OutageError }
            presentOfflineOrOutageState(false)
        }
    }

    override fun selectedLanguage() {
        viewModel?.showLanguageSelector(false)
        delegate.selectedLanguage()
    }

    override fun notificationPublished(notification: PubSubNotification, attachment: Any?) {
        if (notification == PubSubNotification.AttemptToRestoreAfterOutageMode) {
            // The whole bag is cleared before reloading; organizations is not cleared, so a
            // non-empty cached list is reused.
            errorBag.clear()
            loadData()
        }
    }

    /**
     * One flag drives all five controls: true hides the organization list and disables web app,
     * settings, kiosk and import data.
     */
    private fun presentOfflineOrOutageState(notConnected: Boolean) {
        viewModel?.showOrganizationlist(notConnected.not())
        viewModel?.enableJibbleWebApp(notConnected.not())
        viewModel?.enableSettings(notConnected.not())
        viewModel?.enableKiosk(notConnected.not())
        viewModel?.enableImportData(notConnected.not())
    }

    /**
     * Without a session this returns silently. On success it publishes the change, logs it and
     * reloads the screen.
     */
    internal suspend fun assignPersonToSession(person: Person) {
        val session = userRepository.getSession() ?: return

        try {
            resetOrganization(session, person)
            pubSubService.publish(PubSubNotification.OrganizationChangedNotification, null)
            loggingService.info(getScopeName(), "Change organization")
            loadData()
        } catch (error: Error) {
            organizationSwitchAllowed = true
            when (error.message) {
                "invalid_grant" -> {
                    userRepository.clearSession()
                    // The flag is cleared before loadData so that the reload, finding no session,
                    // reaches signOut, which would otherwise return early.
                    organizationChangeInProgress = false
                    loadData()
                }

                null -> viewModel?.showUnexpectedError()

                else -> viewModel?.showMessage(message = error.message.orEmpty())
            }
        }
    }

    private suspend fun resetOrganization(
        session: Session,
        person: Person,
    ) {
        // The changed session is saved before its ids are read; without a personId the method
        // stops after saving, with no Sentry user, sync or socket connection.
        val newSession =
            withContext(ioDispatcher) {
                userRepository.changePerson(session, person)
            }
        userRepository.saveSession(newSession)
        val personId = newSession.personId ?: return
        Sentry.setUser(User(id = personId))
        // Remote data is synced only when the new session has an organization id; the socket is
        // connected either way.
        newSession.organizationId?.let { organizationId ->
            syncDataUseCase.syncRemoteToLocalStorage(personId, organizationId)
        }
        syncDataUseCase.connectSocketService()
    }
}
