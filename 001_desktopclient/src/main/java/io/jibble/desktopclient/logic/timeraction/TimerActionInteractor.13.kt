package io.jibble.desktopclient.logic.timeraction

import io.jibble.desktopclient.domain.Activity
import io.jibble.desktopclient.domain.HourEntry
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.Project
import io.jibble.desktopclient.domain.Session
import io.jibble.desktopclient.domain.Subscription
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.TimeEntryDetailsParametersHolder
import io.jibble.desktopclient.generic.PubSubDelegate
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
import io.jibble.desktopclient.platform.NativeAPIInterface
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.socket.eventdelegates.OrganizationChangedDelegate
import io.jibble.desktopclient.service.socket.eventdelegates.PersonalTimeEntryDelegate
import io.jibble.desktopclient.service.system.NetworkService
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.utils.error.ErrorBag
import io.jibble.desktopclient.utils.error.JibbleError
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.Koin
import org.koin.core.component.KoinComponent

class TimerActionInteractor: NetworkService(),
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

    private lateinit var systemService: SystemService

    lateinit var preferencesService: DevicePreferencesService

    private lateinit var nativeAPI: NativeAPIInterface

    lateinit var ioDispatcher: CoroutineDispatcher

    var viewModel: TimerActionContract? = null

    lateinit var errorBag: ErrorBag

    lateinit var scope: CoroutineScope

    var person: Person? = null

    var session: Session? = null

    var subscription: Subscription? = null

    private var lastNetworkRestoredTime: Long = 0L

    lateinit var projectList: List<Project>

    lateinit var activityList: List<Activity>

    private var migrationPromptPending: Boolean = false

    override fun storeReviewSelected() {
        viewModel?.showStoreReviewPromptScreen(false, false)
        markStartupDialogVisible(StartupDialog.STORE_REVIEW, false)
    }

    override fun selectHourEntry(hourEntry: HourEntry) {
        val timeEntryDetailsParametersHolder = with(hourEntry) {
            TimeEntryDetailsParametersHolder(
                null, this@TimerActionInteractor, null, true, null, hourEntry
            )
        }
        viewModel?.showTimeEntryDetailsDialogVisible(true, timeEntryDetailsParametersHolder)
    }

    override fun failedUploadsListUpdated() {
        loadFailedUploadsErrorCount()
    }

    override fun retryOfflineEntryUploads() {
        scope.launch {
            viewModel?.showFailedUploadsWarningView(false)
            syncData(localToRemote = true, remoteToLocal = false)
            // The count is reloaded after the sync so the warning reflects only the uploads that
            // are still failing.
            loadFailedUploadsErrorCount()
        }
    }

    override fun failedUploadsClosed() {
        viewModel?.showFailedUploadsListScreen(false, null)
    }

    override fun aiAssistantScreenClosed() {
        viewModel?.showAIAssistantScreen(false, null)
    }

    override fun performDestructiveAction(id: String) {
        super<ActionDialogDelegate>.performDestructiveAction(id)
    }

    override fun getKoin(): Koin = super.getKoin()

    private fun errorBagSummary(error: Error) = buildString {
        // Anonymous classes have an empty simpleName, so they fall back to "Error". A message of
        // "heap" gives "OutOfMemoryError(heap)", and a null message adds no parentheses.
        append(error.javaClass.simpleName.takeIf { it.isNotEmpty() } ?: "Error")
        error.message?.let { append("($it)") }
    }

    private suspend fun validateCurrentSubscription(organizationId: String, personId: String): Boolean {
        // The result of this call is not used; validity is read from the subscription that
        // loadSubscription sets next.
        errorBag.wrapTask {
            subscriptionService.validateSubscription(organizationId)
        }
        loadSubscription(organizationId)
        // A null subscription counts as invalid and takes the invalid-subscription path.
        if (subscription?.isValid == true) {
            return true
        }
        proceedWithInvalidSubscription(personId)
        return false
    }

    private fun showEnableNotificationsIfNeeded() {
        if (!preferencesService.loadAskedNotificationsPermissionOnFirstLaunch()
            && systemService.isMac() && !nativeAPI.canShowNotifications()
        ) {
            // The flag is saved before the dialog appears, so the dialog is offered at most once,
            // whatever the user does with it.
            preferencesService.saveAskedNotificationsPermissionOnFirstLaunch(true)
            markStartupDialogVisible(StartupDialog.ENABLE_NOTIFICATIONS, true)
            viewModel?.showEnableNotificationsMacDialog(true, this)
        }
    }

    private fun evaluateMigrationPromptEligibility() {
        // Without a session, person or organization, eligibility is never evaluated.
        val personId = session?.personId ?: return
        val organizationId = session?.organizationId ?: return
        // The shown flag is kept per organization; this method only reads it.
        if (!preferencesService.loadMigrationPromptShown(organizationId)) {
            scope.launch {
                if (validateCurrentSubscription(organizationId, personId)) {
                    // This is set inside a launched coroutine, so the flag may still be false when
                    // evaluateMigrationPromptEligibility returns.
                    migrationPromptPending = true
                }
            }
        }
    }

    // Resolves the entry's activity and project, loading the lists first when they are empty.
    private suspend fun expandActivityAndProjectOfTimeEntry(timeEntry: TimeEntry) {
        timeEntry.activityId?.let { activityId ->
            if (activityList.isEmpty()) {
                loadActivities()
            }
            // An unmatched id overwrites any previous activity with null.
            timeEntry.activity = activityList.firstOrNull { it.activityId == activityId }
        }
        // Without a project id the project is left untouched, but the activity has already been
        // resolved.
        val projectId = timeEntry.projectId ?: return
        // A non-empty list is not reloaded, so an id missing from it leaves the project null.
        if (projectList.isEmpty()) {
            loadProjects()
        }
        timeEntry.project = projectList.firstOrNull { it.projectId == projectId }
    }

    private suspend fun reloadData() {
        // Ignore repeated reloads within five seconds of the last one.
        val currentMilliseconds = SystemTimeService.getCurrentMilliseconds()
        // The check uses <=, so a call exactly 5000 ms after the last one is still skipped. For
        // example, with the last reload at 10,000, a call at 15,000 is ignored and one at 15,001
        // runs. Because the field starts at 0, the first call always runs.
        if (currentMilliseconds - lastNetworkRestoredTime <= 5000L) {
            return
        }
        // The timestamp is stored before syncing, so a reload that fails or is still running also
        // blocks further reloads for the next five seconds.
        lastNetworkRestoredTime = currentMilliseconds

        // Stale connection and outage errors are cleared before syncing, so any such errors
        // present afterwards come from this sync.
        errorBag.errorList.removeAll { it is JibbleError.ConnectionError }
        errorBag.errorList.removeAll { it is JibbleError.OutageError }
        viewModel?.showOfflineModeVisible(false)
        viewModel?.showTimeEntriesVisible(true)
        syncData(localToRemote = true, remoteToLocal = true)
        session?.personId?.let { presentImportPendingBannerIfNeeded(it) }
        // In outage mode only the data already held is presented, and loadData is skipped.
        if (outageModeEnabled) {
            presentData()
            return
        }
        loadData()
    }
}
