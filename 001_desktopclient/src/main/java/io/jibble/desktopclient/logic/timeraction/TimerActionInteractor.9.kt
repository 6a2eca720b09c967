package io.jibble.desktopclient.logic.timeraction

import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.Subscription
import io.jibble.desktopclient.domain.TimeSpan
import io.jibble.desktopclient.domain.ui.ActionDialogUI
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
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.socket.eventdelegates.OrganizationChangedDelegate
import io.jibble.desktopclient.service.socket.eventdelegates.PersonalTimeEntryDelegate
import io.jibble.desktopclient.service.system.NetworkService
import io.jibble.desktopclient.usecase.nps.NpsUseCase
import io.jibble.desktopclient.utils.error.ErrorBag
import io.jibble.desktopclient.utils.error.JibbleError
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.getScopeName
import org.koin.core.parameter.parametersOf

/**
 * Implements every dialog and event delegate so that it can pass itself as the delegate for each
 * dialog it opens, as with the NPS, time zone and version update dialogs.
 */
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

    lateinit var npsUseCase: NpsUseCase
    lateinit var loggingService: LoggingService
    lateinit var preferencesService: DevicePreferencesService
    private lateinit var safeStorageService: SafeStorageService
    lateinit var ioDispatcher: CoroutineDispatcher

    var viewModel: TimerActionContract? = null
    lateinit var errorBag: ErrorBag
    lateinit var scope: CoroutineScope
    var person: Person? = null
    var aiAssistantAllowed: Boolean = false
    var subscription: Subscription? = null
    var versionUpdateAvailable: Boolean = false
    /**
     * Startup dialogs currently on screen; checkTimeZone reads this so it never opens a second
     * time zone dialog.
     */
    private val visibleStartupDialogs: MutableSet<StartupDialog> = mutableSetOf()

    fun presentData() {
        viewModel?.showActivityIndicator(show = false)

        // A missing session or wrong person makes the rest of the screen meaningless, so log in
        // again and render nothing else.
        if (errorBag.errorList.any {it is JibbleError.NoSessionError} ||
            errorBag.errorList.any {it is JibbleError.IncorrectPersonError})
        {
            loginAgain(reason = "presentData: ${errorBagSummary()}")
            return
        }

        viewModel?.showSettingsButtonVisible(!getOutageModeEnabled() && !getOfflineModeEnabled())

        // Outage mode shows only the last time entry and person info, and returns before the
        // error, subscription and list handling below.
        if (getOutageModeEnabled())
        {
            viewModel?.showOfflineModeVisible(false)
            viewModel?.showOutageModeVisible(true)
            presentLastTimeEntry() // Show the latest time entry when in outage mode
            presentPersonInfo()
            viewModel?.showTimeEntriesVisible(false)
            viewModel?.showActivityIndicator(show = false)
            viewModel?.showCalendarButtonsVisible(show = false)
            return
        }

        viewModel?.showOutageModeVisible(false)

        // Runs before the error check below so that check sees the bag after any change this call
        // makes.
        if (getOfflineModeEnabled())
        {
            detectedConnectionError()
        }

        if (errorBag.errorList.any { it is JibbleError.ConnectionError || it is JibbleError.OutageError })
        {
            // Only the first error is logged, but the whole bag is shown.
            errorBag.firstError()?.let { error ->
                loggingService.error(getScopeName(), "Timer Action Error", error)
            }

            viewModel?.presentError(errorBag = errorBag)

            val connectionErrors = errorBag.errorList.filterIsInstance<JibbleError.ConnectionError>()
            val outageErrors = errorBag.errorList.filterIsInstance<JibbleError.OutageError>()
            // After being shown, every error except connection and outage errors is dropped, so
            // those others are shown once. Connection errors are now listed before outage errors,
            // whatever their order was.
            errorBag.errorList = (connectionErrors + outageErrors).toMutableList()
        }

        // A null subscription is treated as valid; only a subscription that is present and invalid
        // locks the screen.
        subscription?.let {
            if (!it.isValid()) {
                viewModel?.showSubscriptionLock(show = true)
                viewModel?.showTimerActionView(show = false)
                viewModel?.showCalendarButtonsVisible(show = false)
                presentPersonInfo()
                return
            }
        }

        viewModel?.showSubscriptionLock(show = false)
        viewModel?.showTimerActionView(show = true)
        viewModel?.showCalendarButtonsVisible(!getOfflineModeEnabled())

        presentLastTimeEntry()
        presentTimeEntries()
        presentHourEntries()
        presentTimesheet()
        presentPersonInfo()
        presentAIAssistantButtonVisible()

        viewModel?.showTimeEntryRoundingInfoButtonVisible(getAnyRoundingEnabled())
        presentRoundingInfoPopup()

        showNpsScreen()
    }

    private var roundingInfoPopupJob: Job? = null

    private fun presentRoundingInfoPopup() {
        // The popup appears at most once per stored flag and only when rounding is on.
        val popupAlreadyShown = safeStorageService.loadRoundingEnabledPopupShown()

        if (popupAlreadyShown)
        {
            return
        }

        if (!getAnyRoundingEnabled())
        {
            return
        }

        // The flag is saved before the popup opens, so later presentData calls never start it
        // again even if this run is cancelled.
        safeStorageService.saveRoundingEnabledPopupShown(value = true)
        // Cancels a previous run so only one coroutine drives the popup's visibility.
        roundingInfoPopupJob?.cancel()
        roundingInfoPopupJob = scope.launch {
            viewModel?.showRoundingInfoPopupVisible(shown = true)
            withContext(ioDispatcher) { presentRoundingInfoPopupIo() }
            viewModel?.showRoundingInfoPopupVisible(shown = false)
        }
    }

    private fun presentAIAssistantButtonVisible() {
        viewModel?.showAIAssistantButtonVisible(aiAssistantAllowed)
    }

    // This function checks and presents the NPS screen and asks for an NPS score
    private fun showNpsScreen() {
        // Without a person no NPS check is made.
        val person = person ?: return
        if (!npsUseCase.showNps(person)) return

        markStartupDialogVisible(StartupDialog.NPS, visible = true)
        viewModel?.showNpsScreen(show = true, delegate = this)
    }

    private fun checkTimeZone() {
        if (visibleStartupDialogs.contains(StartupDialog.TIMEZONE)) return

        val deviceOffset = SystemTimeService.deviceTimeZoneMinutes()
        val personalOffset = SystemTimeService.settingsTimeZoneMinutes(person?.timeZone)
        val isDeviceOffsetDifferent =  deviceOffset != personalOffset
        // The user declined while the device offset was the stored value; a later device change
        // differs from it and prompts again.
        val hasUserIgnoredTimeZoneChange = SystemTimeService.deviceTimeZoneMinutes() == preferencesService.loadDeclinedTimeZoneMinutes()

        if (!isDeviceOffsetDifferent || hasUserIgnoredTimeZoneChange) return

        val actionDialogUI = getTimeZoneActionDialogUI()
        // Passes the screen id, the dialog text and this instance as delegate.
        val actionDialogParameters = parametersOf("updateTimeZoneScreenId", actionDialogUI, this)

        markStartupDialogVisible(StartupDialog.TIMEZONE, visible = true)
        viewModel?.showUpdateTimezoneDialog(show = true, actionDialogParameters)
    }

    private fun getTimeZoneActionDialogUI(): ActionDialogUI {

        val deviceOffsetName = SystemTimeService.timezoneGeneralName()
        // Minutes become seconds, for example 120 minutes gives TimeSpan(seconds = 7200).
        val deviceOffset = TimeSpan(seconds = SystemTimeService.deviceTimeZoneMinutes() * 60).convertOffsetToTimeZone()
        val actionButton = R.strings.action_confirm.localized()
        val title = R.strings.timer_action_update_timezone_title.format(deviceOffset).localized()
        val subtitle = R.strings.timer_action_update_timezone_subtitle.format(deviceOffsetName, deviceOffset).localized()
        val cancelButton = R.strings.action_cancel.desc().localized()
        return ActionDialogUI(title, subtitle, actionButton, cancelButton)
    }

    fun presentVersionUpdate(skipTimeCheck: Boolean = false) {
        // toBoolean() on a missing property gives false, so without the property the prompt path
        // runs.
        val autoUpdateEnabled = System.getProperty("autoUpdateEnabled").toBoolean()
        if (autoUpdateEnabled) return
        if (!versionUpdateAvailable) return
        if (!skipTimeCheck) {
            val lastShownAutoUpdate = safeStorageService.loadLastShownAutoUpdate()
            val currentTime = SystemTimeService.getCurrentMilliseconds()
            // Shows the prompt at most once per 24 * 60 * 60 * 1000 = 86,400,000 ms; skipTimeCheck
            // bypasses this.
            if (currentTime - lastShownAutoUpdate < 24 * 60 * 60 * 1000) return
        }

        // The time is saved even when the check was skipped, so a forced prompt restarts the
        // 24-hour window.
        safeStorageService.saveLastShownAutoUpdate(SystemTimeService.getCurrentMilliseconds())
        markStartupDialogVisible(StartupDialog.VERSION_UPDATE, visible = true)
        viewModel?.showVersionUpdateDialog(show = true, delegate = this)
    }

}
