package io.jibble.desktopclient.logic.timeraction

import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.Session
import io.jibble.desktopclient.domain.TimeEntry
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
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.remote.AnalyticsService
import io.jibble.desktopclient.service.socket.eventdelegates.OrganizationChangedDelegate
import io.jibble.desktopclient.service.socket.eventdelegates.PersonalTimeEntryDelegate
import io.jibble.desktopclient.service.system.NetworkService
import io.jibble.desktopclient.usecase.SwitchAppModeUseCase
import io.jibble.desktopclient.utils.error.ErrorBag
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

class TimerActionInteractor(
    private val switchAppModeUseCase: SwitchAppModeUseCase,
    val pubSubService: PubSubServiceContract,
    val analyticsService: AnalyticsService,
    val preferencesService: DevicePreferencesService,
    val errorBag: ErrorBag,
    val scope: CoroutineScope,
) : NetworkService(),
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
    /**
     * While this is null, every UI call in this class does nothing.
     */
    var viewModel: TimerActionContract? = null

    var person: Person? = null
    var lastTimeEntry: TimeEntry? = null
        private set
    var timeEntryList: List<TimeEntry>? = null
    var session: Session? = null
    var conflictingTimeEntries: List<TimeEntry> = emptyList()
    private var lastUpdatedTimeEntryId: String? = null

    private var pendingKioskId: String? = null

    override fun timeEntryDeleted(timeEntryId: String?) {
        // Matching entries are kept in the list and only re-flagged as "Archived", and the flag is
        // set on the existing TimeEntry objects.
        timeEntryList = timeEntryList?.map {
            if (it.timeEntryId == timeEntryId) {
                it.status = "Archived"
            }
            it
        }
        presentTimeEntries()
        reloadTimesheetAfterRecalculationDelay()
        if (lastTimeEntry?.timeEntryId == timeEntryId) {
            // This is published before the reload starts, so subscribers get the deleted entry
            // rather than its replacement.
            pubSubService.publish(PubSubNotification.TimeEntryDeletedNotification, lastTimeEntry)
            person?.uuid?.let { personId ->
                debouncePersonArchivedTimeEntry?.cancel()
                // Any earlier reload still running is cancelled first, so repeated deletions leave
                // only the newest reload in flight.
                debouncePersonArchivedTimeEntry = scope.launch {
                    reloadLastTimeEntryExcludingDeleted(personId, timeEntryId)
                }
            }
        }
        if (conflictingTimeEntries.any { it.timeEntryId == timeEntryId }) {
            viewModel?.showConflictingTimeEntriesEnabled(false)
            // The finally block turns the view back on even when the person is missing, the load
            // throws or the coroutine is cancelled.
            scope.launch {
                try {
                    val personId = person?.uuid ?: return@launch
                    loadConflictingTimeEntries(personId)
                    presentConflictingTimeEntriesView()
                } finally {
                    viewModel?.showConflictingTimeEntriesEnabled(true)
                }
            }
        }
    }

    override fun timeEntryUpdated(timeEntryId: String?) {
        // Only the most recent updated id is kept, and each update overwrites the last.
        lastUpdatedTimeEntryId = timeEntryId
        presentTimeEntries()
    }

    /**
     * Holds the latest last-entry reload so the next deletion can cancel it.
     */
    private var debouncePersonArchivedTimeEntry: Job? = null

    /**
     * Dialog ids must match the ids the dialogs were shown with. Unknown ids are ignored.
     */
    override fun performAction(id: String) {
        when (id) {
            "SWITCH_TO_KIOSK_DIALOG_ID" -> {
                viewModel?.dismissSwitchToKioskConfirmation()
                // The id is saved only when one was staged, then cleared so a later confirmation
                // cannot reuse it.
                pendingKioskId?.let { preferencesService.saveKioskId(it) }
                pendingKioskId = null
                closeSettings()
                analyticsService.logEvent("KioskModeEntered")
                switchAppModeUseCase.switchToKioskMode()
                viewModel?.openKioskScreen()
            }

            "updateTimeZoneScreenId" -> {
                viewModel?.showUpdateTimezoneDialog(false, null)
                markStartupDialogVisible(StartupDialog.TIMEZONE, false)
                val tzName = SystemTimeService.timezoneName()
                // The dialog is already hidden and marked closed, so missing person or session
                // data ends the flow with no update and no error shown.
                val personId = person?.uuid ?: return
                val organizationId = session?.organizationId ?: return

                // Cleared before the request starts, so errors shown after this point come from
                // this update.
                errorBag.clear()
                viewModel?.showActivityIndicator(true)
                scope.launch {
                    updatePersonTimeZone(tzName, personId, organizationId)
                }
            }

            "MIGRATION_PROMPT_DIALOG_ID" -> {
                viewModel?.dismissMigrationPrompt()
                analyticsService.logEvent("MigrationPromptAccepted")
                viewModel?.showMigrationDialog(
                    visible = true,
                    delegate = this,
                    startMode = MigrationStartMode.SIGNED_IN_IMPORT,
                )
            }

            "IMPORT_CANCEL_DIALOG_ID" -> {
                viewModel?.dismissImportCancelConfirmation()
                // This takes the person id from the session, not from person.
                val personId = session?.personId ?: return
                scope.launch {
                    cancelQueuedImports(personId)
                }
            }

            else -> Unit
        }
    }

    /**
     * Cancelling the kiosk switch drops the staged kiosk id without saving it.
     */
    override fun cancel(id: String) {
        when (id) {
            "SWITCH_TO_KIOSK_DIALOG_ID" -> {
                viewModel?.dismissSwitchToKioskConfirmation()
                pendingKioskId = null
            }

            "updateTimeZoneScreenId" -> {
                // The device offset at decline time is stored, and the notification is still
                // published so listeners continue as if the timezone step were settled.
                preferencesService.saveDeclinedTimeZoneMinutes(SystemTimeService.deviceTimeZoneMinutes())
                viewModel?.showUpdateTimezoneDialog(false, null)
                markStartupDialogVisible(StartupDialog.TIMEZONE, false)
                pubSubService.publish(PubSubNotification.PersonTimeZoneUpdatedNotification, null)
            }

            "MIGRATION_PROMPT_DIALOG_ID" -> {
                viewModel?.dismissMigrationPrompt()
                analyticsService.logEvent("MigrationPromptDeclined")
            }

            "IMPORT_CANCEL_DIALOG_ID" -> {
                viewModel?.dismissImportCancelConfirmation()
            }

            else -> Unit
        }
    }

    // region VersionUpdateDialog

    override fun versionUpdateDialogClosed() {
        viewModel?.showVersionUpdateDialog(false, null)
        markStartupDialogVisible(StartupDialog.VERSION_UPDATE, false)
    }

    // endregion

    // region AllowTrackingDialog

    override fun allowTrackingDialogClosed() {
        viewModel?.showAllowTrackingDialog(false, null)
        markStartupDialogVisible(StartupDialog.ALLOW_TRACKING, false)
    }

    private fun presentAllowTracking() {
        // Despite the name, this holds the allowTracking flag. Only an explicit true skips the
        // dialog, so a null person or flag shows it.
        val person = person?.allowTracking
        if (person == true) return

        markStartupDialogVisible(StartupDialog.ALLOW_TRACKING, true)
        viewModel?.showAllowTrackingDialog(true, this)
    }

    // endregion

    // region UpdateSettingsRequired

    override fun settingsUpdateRequiredCancelled() {
        viewModel?.showUpdateSettingsRequiredVisible(false, null)
        markStartupDialogVisible(StartupDialog.SETTINGS_UPDATE_REQUIRED, false)
    }

    // endregion

    // region NPS

    override fun reviewSubmitted(selectedScore: Int) {
        viewModel?.showNpsScreen(false)
        // A score of 0 skips the store prompt. A score of 8 or more is passed as true to the
        // prompt.
        if (selectedScore > 0) {
            markStartupDialogVisible(StartupDialog.STORE_REVIEW, true)
            viewModel?.showStoreReviewPromptScreen(true, selectedScore >= 8, this)
        }
        markStartupDialogVisible(StartupDialog.NPS, false)
    }

    override fun reviewSkipped() {
        viewModel?.showNpsScreen(false)
        markStartupDialogVisible(StartupDialog.NPS, false)
    }

    // endregion

    // region StoreReviewPrompt

    override fun storeReviewSkipped() {
        viewModel?.showStoreReviewPromptScreen(false, false)
        markStartupDialogVisible(StartupDialog.STORE_REVIEW, false)
    }

    // endregion

}
