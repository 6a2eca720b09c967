package io.jibble.desktopclient.logic.timeraction

import io.jibble.desktopclient.domain.Break
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.Session
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.TimeEntryDetailsParametersHolder
import io.jibble.desktopclient.domain.ui.MigrationStartMode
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
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.service.local.TimerService
import io.jibble.desktopclient.service.remote.AnalyticsService
import io.jibble.desktopclient.service.socket.eventdelegates.OrganizationChangedDelegate
import io.jibble.desktopclient.service.socket.eventdelegates.PersonalTimeEntryDelegate
import io.jibble.desktopclient.service.system.NetworkService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.getScopeName
import org.koin.core.qualifier.named

// Interactor that handles timer actions, settings navigation, time entry lists and failed-upload counts.
class TimerActionInteractor : NetworkService(),
    PubSubDelegate,
    ActionDialogDelegate,
    AIAssistantDelegate,
    AllowTrackingDialogDelegate,
    CreateKioskDelegate,
    JDatePickerDelegate,
    DeveloperToolsDelegate,
    DeviceSettingsDelegate,
    EnableNotificationsDelegate,
    FailedUploadsListDelegate,
    HourEntryCellDelegate,
    KioskSelectionDelegate,
    LastTimeEntryDelegate,
    MigrationDelegate,
    NpsDelegate,
    SettingsDelegate,
    SettingsUpdateRequiredSleepAndLockDelegate,
    StoreReviewPromptDelegate,
    TimeEntryCellDelegate,
    TimeEntryDetailsEditDeleteDelegate,
    VersionUpdateDialogDelegate,
    OrganizationChangedDelegate,
    PersonalTimeEntryDelegate,
    KoinComponent {
    private val pubSubService: PubSubServiceContract = get()
    private val loggingService: LoggingService = get()
    private val analyticsService: AnalyticsService = get()
    private val ioDispatcher: CoroutineDispatcher = get(
        named(
            "io"
        )
    )
    var viewModel: TimerActionContract? = null
    /**
     * All coroutines here share one Main scope, and blocking work is moved to ioDispatcher with
     * withContext.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private var timerJob: Job? = null
    private var person: Person? = null
    private var lastTimeEntry: TimeEntry? = null
    private var timeEntryList: List<TimeEntry>? = null
    private var breaks: List<Break> = emptyList()
    private var session: Session? = null

    private var debounceClockActionPerformed: Job? = null

    fun closeDeveloperTools() {
        viewModel?.showDeveloperToolsScreen(false)
    }

    override fun manualTimeEntryCreated(timeEntry: TimeEntry) {
        personAddedTimeEntry(timeEntry)
    }

    override fun clockActionPerformed(timeEntry: TimeEntry) {
        // Runs on the Main scope, so the list and last-entry fields are only ever mutated from
        // that dispatcher.
        scope.launch {
            pubSubService.publish(PubSubNotification.LastTimeEntryUpdatedNotification, timeEntry)
            lastTimeEntry = timeEntry
            addTimeEntryToTimeEntryList(timeEntry)
            presentData()

            if (!offlineModeEnabled && !outageModeEnabled) {
                debounceClockActionPerformed?.cancel()
                // Cancelling the previous job first means a burst of clock actions ends in only
                // one debouncedClockAction run. This is skipped entirely in offline or outage
                // mode.
                debounceClockActionPerformed = launch {
                    debouncedClockAction()
                }
            }
        }
    }

    override fun dismissTimeEntryDetails() {
        viewModel?.showTimeEntryDetailsDialogVisible(false)
    }

    override fun hourEntryUpdated() {
        updateHourEntries()
    }

    override fun selectTimeEntry(timeEntry: TimeEntry) {
        timeEntry.let {
            val timeEntryDetailsParametersHolder =
                TimeEntryDetailsParametersHolder(
                    null,
                    this,
                    timeEntry.action,
                    false,
                    it,
                    null,
                )
            viewModel?.showTimeEntryDetailsDialogVisible(true, timeEntryDetailsParametersHolder)
        }
    }

    fun loadFailedUploadsErrorCount() {
        scope.launch {
            // The two counts run one after the other on the io dispatcher. Only the total is sent
            // back to the view on Main.
            val failedUploadsTimeEntryCount =
                withContext(ioDispatcher) { countFailedUploadsTimeEntries() }
            val failedUploadsScreenshotsCount =
                withContext(ioDispatcher) { countFailedUploadsScreenshots() }
            val failedUploadsCount = failedUploadsTimeEntryCount + failedUploadsScreenshotsCount
            // The warning is shown only for a positive total, while the count is passed through
            // even when it is zero.
            viewModel?.showFailedUploadsWarningView(failedUploadsCount > 0)
            viewModel?.showFailedUploadsCount(failedUploadsCount)
        }
    }


    private suspend fun addTimeEntryToTimeEntryList(timeEntry: TimeEntry) {
        // A duplicate timeEntryId is a no-op, so the list is not re-sorted and the time zone and
        // breaks are not reloaded.
        if (timeEntryList?.any { it.timeEntryId == timeEntry.timeEntryId } == true) {
            return
        }
        // If timeEntryList was never loaded it stays null. Entries whose time resolves to null
        // sort before all others.
        timeEntryList = timeEntryList?.plus(timeEntry)?.sortedBy {
            (it.localTime ?: calculateLocalDateTime(it))?.totalTimeSeconds
        }
        loadDisplayedTimeZone()

        // Breaks are reloaded only when a start-break entry points at a break not yet known. This
        // is skipped when the person or its uuid is null.
        if (timeEntry.isStartBreak && !breaks.any { it.breakId == timeEntry.breakId }) {
            person?.uuid?.let { loadBreaks(it) }
        }
    }

    override fun openDeviceSettings() {
        // Settings are closed before any screen reached from them is shown.
        closeSettings()
        analyticsService.logEvent("OpenDeviceSettings")
        viewModel?.showDeviceSettingsScreen(true, this)
    }

    override fun openImportData() {
        closeSettings()
        // Settings are already closed, so without a session personId no migration dialog opens at
        // all.
        session?.personId?.let { personId ->
            scope.launch {
                // A pending resumable import switches the dialog to resume mode instead of
                // starting a signed-in import.
                val hasResumable = withContext(ioDispatcher) { hasResumableImport(personId) }
                val migrationStartMode = if (hasResumable) {
                    MigrationStartMode.RESUME_IMPORT
                } else {
                    MigrationStartMode.SIGNED_IN_IMPORT
                }
                viewModel?.showMigrationDialog(true, this@TimerActionInteractor, migrationStartMode)
            }
        }
    }

    override fun openDeveloperTools() {
        closeSettings()
        viewModel?.showDeveloperToolsScreen(true, this)
    }

    override fun selectedLanguage() {
        closeSettings()
        scope.launch {
            refreshUILanguage()
        }
    }

    override fun dismissSettings() {
        closeSettings()
    }

    override fun signOut() {
        loggingService.info(getScopeName(), "Sign out")
        // The timer is stopped before the login screen opens, so it does not keep ticking after
        // sign-out.
        TimerService.stopTimer(timerJob)
        viewModel?.openLoginScreen()
    }
}
