package io.jibble.desktopclient.logic.timeraction

import io.jibble.desktopclient.domain.Break
import io.jibble.desktopclient.generic.PubSubDelegate
import io.jibble.desktopclient.generic.PubSubNotification
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.logic.aiassistant.AIAssistantDelegate
import io.jibble.desktopclient.logic.allowtracking.AllowTrackingDialogDelegate
import io.jibble.desktopclient.logic.createkiosk.CreateKioskDelegate
import io.jibble.desktopclient.logic.datepicker.JDatePickerDelegate
import io.jibble.desktopclient.logic.developertools.DeveloperToolsDelegate
import io.jibble.desktopclient.logic.devicesettings.DeviceSettingsDelegate
import io.jibble.desktopclient.logic.devicesettings.DeviceSettingsInteractor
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
import io.jibble.desktopclient.repository.BreakRepository
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.service.socket.eventdelegates.OrganizationChangedDelegate
import io.jibble.desktopclient.service.socket.eventdelegates.PersonalTimeEntryDelegate
import io.jibble.desktopclient.service.system.NetworkService
import io.jibble.desktopclient.usecase.SyncDataUseCase
import io.jibble.desktopclient.utils.error.JibbleError
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf

class TimerActionInteractor(
    private val syncDataUseCase: SyncDataUseCase,
    private val breakRepository: BreakRepository,
    private val pubSubService: PubSubServiceContract,
    private val preferencesService: DevicePreferencesService,
    private val ioDispatcher: CoroutineDispatcher,
) : NetworkService(), KoinComponent,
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
    OrganizationChangedDelegate,
    PersonalTimeEntryDelegate,
    VersionUpdateDialogDelegate {

    private var breaks: List<Break> = emptyList()

    /**
     * Enabling and denying both close the dialog and clear its startup mark.
     */
    override fun notificationsEnabled() {
        viewModel?.showEnableNotificationsMacDialog(visible = false, parameters = null)
        markStartupDialogVisible(StartupDialog.ENABLE_NOTIFICATIONS, false)
    }

    override fun notificationsDenied() {
        viewModel?.showEnableNotificationsMacDialog(visible = false, parameters = null)
        markStartupDialogVisible(StartupDialog.ENABLE_NOTIFICATIONS, false)
    }

    // The dialog is only needed when breaks exist and a sleep or lock option still creates a break
    private fun showUpdateSettingsRequiredIfNeeded() {
        // With no breaks the sleep and lock options cannot matter, so the stored options are not
        // read.
        if (breaks.isEmpty()) {
            viewModel?.showUpdateSettingsRequiredVisible(visible = false, parameters = null)
            markStartupDialogVisible(StartupDialog.SETTINGS_UPDATE_REQUIRED, false)
        } else {
            // valueOf throws IllegalArgumentException if the stored text is not exactly a constant
            // name.
            val whenDesktopLocksOption = DeviceSettingsInteractor.Companion.WhenDesktopSleepsOrLocksOptions.valueOf(
                preferencesService.loadWhenDesktopLocksOption()
            )
            val whenDesktopSleepsOption = DeviceSettingsInteractor.Companion.WhenDesktopSleepsOrLocksOptions.valueOf(
                preferencesService.loadWhenDesktopSleepsOption()
            )
            if (
                whenDesktopLocksOption == DeviceSettingsInteractor.Companion.WhenDesktopSleepsOrLocksOptions.CREATE_BREAK ||
                whenDesktopSleepsOption == DeviceSettingsInteractor.Companion.WhenDesktopSleepsOrLocksOptions.CREATE_BREAK
            ) {
                // The flag is set before the dialog shows and cleared after it hides, so it is on
                // for the whole time the dialog is up.
                markStartupDialogVisible(StartupDialog.SETTINGS_UPDATE_REQUIRED, true)
                // The interactor is handed over as the dialog's delegate, since it implements
                // SettingsUpdateRequiredSleepAndLockDelegate.
                viewModel?.showUpdateSettingsRequiredVisible(visible = true, parameters = parametersOf(this))
            } else {
                viewModel?.showUpdateSettingsRequiredVisible(visible = false, parameters = null)
                markStartupDialogVisible(StartupDialog.SETTINGS_UPDATE_REQUIRED, false)
            }
        }
    }

    /**
     * Replaces the whole list read by showUpdateSettingsRequiredIfNeeded; call it first so the
     * check does not see an empty or stale list.
     */
    suspend fun loadBreaks(personId: String) {
        withContext(ioDispatcher) {
            breaks = breakRepository.getBreaks(personId)
        }
    }

    fun reloadDataOnTimeEntryUpdate() {
        // Without a session person id nothing is reloaded.
        val personId = session?.personId ?: return
        scope.launch {
            withContext(ioDispatcher) {
                reloadDataWithPerson(this@TimerActionInteractor, personId)
            }
            // Runs after the reload and outside ioDispatcher, so the view gets the reloaded data.
            presentData()
        }
    }

    /**
     * Only both flags together run the full reconnection sync, and only localToRemote uploads;
     * remoteToLocal alone or both false syncs nothing, yet the progress bar and both notifications
     * still fire.
     */
    suspend fun syncData(localToRemote: Boolean, remoteToLocal: Boolean) {
        viewModel?.showUploadingProgressVisible(true)
        pubSubService.publish(PubSubNotification.OfflineDataUploadInProgress, null)

        errorBag.wrapTask {
            session?.personId?.let { personId ->
                if (localToRemote && remoteToLocal) {
                    // With no person or no organizationId the full sync is skipped without adding
                    // an error.
                    person?.let { person ->
                        person.organizationId?.let { organizationId ->
                            syncDataUseCase.syncAfterNetworkReconnection(
                                personUUID = person.uuid,
                                organizationUUID = organizationId,
                            ) { completed, total ->
                                val progress = if (total > 0) completed.toFloat() / total else 0f
                                viewModel?.showUploadingProgress(progress, completed, total)
                            }
                        }
                    }
                } else if (localToRemote) {
                    syncDataUseCase.syncLocalToRemoteStorage(personId) { completed, total ->
                        val progress = if (total > 0) completed.toFloat() / total else 0f
                        viewModel?.showUploadingProgress(progress, completed, total)
                    }
                }
            }
        }

        // Placed after the wrapped task, so the bar is hidden and listeners hear of the finish
        // once the sync ends.
        viewModel?.showUploadingProgressVisible(false)

        pubSubService.publish(PubSubNotification.OfflineDataUploadFinished, null)

        loadFailedUploadsErrorCount()

        // Only a missing session or a wrong person forces a new login; other collected errors do
        // not.
        if (errorBag.errorList.any { it is JibbleError.NoSessionError } ||
            errorBag.errorList.any { it is JibbleError.IncorrectPersonError }) {
            loginAgain("offline data upload: ${errorBagSummary()}")
        }
    }
}
