package io.jibble.desktopclient.logic.timeraction

import io.jibble.desktopclient.domain.Organization
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.Session
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.generic.PubSubDelegate
import io.jibble.desktopclient.generic.PubSubNotification
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.logic.aiassistant.AIAssistantDelegate
import io.jibble.desktopclient.logic.allowtracking.AllowTrackingDialogDelegate
import io.jibble.desktopclient.logic.createkiosk.CreateKioskDelegate
import io.jibble.desktopclient.logic.datepicker.JDatePickerDelegate
import io.jibble.desktopclient.logic.developertools.DeveloperToolsDelegate
import io.jibble.desktopclient.logic.devicesettings.DeviceSettingsDelegate
import io.jibble.desktopclient.logic.enablenotifications.EnableNotificationsDelegate
import io.jibble.desktopclient.logic.faileduploadslist.FailedUploadsListDelegate
import io.jibble.desktopclient.logic.hourentry.HourEntryCellDelegate
import io.jibble.desktopclient.logic.kioskselection.KioskSelectionDelegate
import io.jibble.desktopclient.logic.lasttimeentry.LastTimeEntryDelegate
import io.jibble.desktopclient.logic.migration.MigrationDelegate
import io.jibble.desktopclient.logic.nps.NpsDelegate
import io.jibble.desktopclient.logic.settings.SettingsDelegate
import io.jibble.desktopclient.logic.settingsupdaterequiredsleepandlock.SettingsUpdateRequiredSleepAndLockDelegate
import io.jibble.desktopclient.logic.storereviewprompt.StoreReviewPromptDelegate
import io.jibble.desktopclient.logic.timeentry.TimeEntryCellDelegate
import io.jibble.desktopclient.logic.timeentrydetails.TimeEntryDetailsEditDeleteDelegate
import io.jibble.desktopclient.logic.versionupdate.VersionUpdateDialogDelegate
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.service.socket.eventdelegates.OrganizationChangedDelegate
import io.jibble.desktopclient.service.socket.eventdelegates.PersonalTimeEntryDelegate
import io.jibble.desktopclient.service.system.NetworkService
import io.jibble.desktopclient.utils.error.ErrorBag
import io.jibble.desktopclient.utils.error.JibbleError
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

class TimerActionInteractor(
    networkMonitor: NetworkMonitor,
) : NetworkService(networkMonitor), PubSubDelegate, ActionDialogDelegate,
    AIAssistantDelegate, AllowTrackingDialogDelegate, CreateKioskDelegate,
    JDatePickerDelegate, DeveloperToolsDelegate, DeviceSettingsDelegate,
    EnableNotificationsDelegate, FailedUploadsListDelegate, HourEntryCellDelegate,
    KioskSelectionDelegate, LastTimeEntryDelegate, MigrationDelegate, NpsDelegate,
    SettingsDelegate, SettingsUpdateRequiredSleepAndLockDelegate,
    StoreReviewPromptDelegate, TimeEntryCellDelegate, TimeEntryDetailsEditDeleteDelegate,
    VersionUpdateDialogDelegate, OrganizationChangedDelegate,
    PersonalTimeEntryDelegate, KoinComponent {

    // DI
    private lateinit var pubSubService: PubSubServiceContract
    private lateinit var ioDispatcher: CoroutineDispatcher

    // Data
    var viewModel: TimerActionContract? = null
    /**
     * Must be set before any delegate callback or loadData runs, or access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var errorBag: ErrorBag
    private lateinit var scope: CoroutineScope
    private var person: Person? = null
    private var session: Session? = null
    private var conflictingTimeEntries: List<TimeEntry> = emptyList()
    private var debouncePersonArchivedTimeEntry: Job? = null
    private var isConflictingEntriesReloadPending = false
    private var debounceOrganizationChangedSettings: Job? = null

    // ===== Called by Delegates =====

    override fun personArchivedTimeEntry(timeEntry: TimeEntry) {
        scope.launch {
            // With no person loaded yet, the event is dropped entirely: nothing is published and
            // the list is not updated.
            val personId = person?.uuid ?: return@launch
            pubSubService.publish(PubSubNotification.TimeEntryDeletedNotification, timeEntry)
            updateStatusInTimeEntryList(timeEntry)

            // The shown conflict list now refers to an archived entry, so it is marked stale and
            // its button disabled until reloaded.
            if (conflictingTimeEntries.any { it.timeEntryId == timeEntry.timeEntryId }) {
                isConflictingEntriesReloadPending = true
                viewModel?.showConflictingTimeEntriesEnabled(false)
            }

            debouncePersonArchivedTimeEntry?.cancel()
            // Cancelling the previous job before relaunching means that, in a burst of archive
            // events, each one cancels the pending job at its next suspension point, so only the
            // latest tends to finish.
            debouncePersonArchivedTimeEntry = launch { personArchivedTimeEntryDebounced(personId, timeEntry) }
        }
    }

    /**
     * Comes when company specific settings are changed
     */
    override fun organizationChangedSettings(organization: Organization) {
        scope.launch {
            // The person is captured when the event arrives, so the debounced job uses that
            // snapshot even if the person changes later.
            val currentPerson = person ?: return@launch

            debounceOrganizationChangedSettings?.cancel()
            debounceOrganizationChangedSettings = launch {
                organizationChangedSettingsDebounced(currentPerson, organization)
            }
        }
    }

    override fun notificationPublished(notification: PubSubNotification, attachment: Any?) {
        when (notification) {
            PubSubNotification.OrganizationChangedNotification -> this.initialize()
            PubSubNotification.AttemptToRestoreAfterOutageMode -> this.initialize()
            PubSubNotification.NoSessionInBackgroundError -> loginAgain("NoSessionInBackgroundError received")
            PubSubNotification.TrayCheckForUpdates -> scope.launch { trayCheckForUpdates() }
            PubSubNotification.TrayOpenSettings -> {
                // The window is requested before the settings are shown.
                pubSubService.publish(PubSubNotification.TrayActionRequiresWindow, null)
                showSettings()
            }
            PubSubNotification.TraySignOut -> loginAgain("user signed out from tray")
            PubSubNotification.SystemResumedNotification -> scope.launch { triggerWakeReconnect() }
            PubSubNotification.ImportQueueDrained -> {
                // This return leaves notificationPublished itself, so the banner is skipped when
                // there is no session.
                val personId = this.session?.let { it.personId } ?: return
                presentImportPendingBannerIfNeeded(personId)
            }
            else -> {}
        }
    }

    // ===== Views update =====

    suspend fun loadData() {

        // Either session error forces a new login before any loading. A missing session without
        // such an error just returns silently.
        val isError = this.errorBag.errorList.any { it is JibbleError.NoSessionError }
                || this.errorBag.errorList.any { it is JibbleError.IncorrectPersonError }

        if (isError) {
            return this.loginAgain("loadData: ${this.errorBagSummary()}")
        }

        val personId = this.session?.personId ?: return
        // These are presented before the I/O loads, so cached data shows before the network calls
        // finish.
        this.initializeAppHeightCycleIndex()
        this.presentLastTimeEntry()

        withContext(this.ioDispatcher) {
            this@TimerActionInteractor.loadPersonAndPolicies(personId)
        }
        this.presentPersonInfo()
        this.presentAllowTracking()
        withContext(this.ioDispatcher) {
            // Supervisor scope keeps other concurrent jobs alive if one fails.
            supervisorScope {
                this@TimerActionInteractor.loadDataPersonScope(personId)
            }

            // supervisorScope returns only after every job started inside it completes, so the
            // timer starts after the person-scope data is loaded.
            this@TimerActionInteractor.startTimer()
        }

        this.presentData()
        this.checkTimeZone()
        // withContext returns only after both launched refreshes finish, so the settings check
        // below waits for them. A failure in either cancels the other and is rethrown.
        withContext(this.ioDispatcher) {
            // Launched in Parallel
            launch {
                refreshPersonData(personId)
            }
            launch {
                refreshSecondaryData()
            }
        }


        this.showUpdateSettingsRequiredIfNeeded()
    }

}
