package io.jibble.desktopclient.logic.timeraction

import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.TimeSpan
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
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.TimerService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.service.socket.eventdelegates.OrganizationChangedDelegate
import io.jibble.desktopclient.service.socket.eventdelegates.PersonalTimeEntryDelegate
import io.jibble.desktopclient.service.system.NetworkService
import io.jibble.desktopclient.utils.error.ErrorBag
import io.jibble.desktopclient.utils.error.JibbleError
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

class TimerActionInteractor(
    private val dateTimeFormatService: DateTimeFormatService,
    private val systemTimeService: SystemTimeService,
    private val pubSubService: PubSubServiceContract,
    private val ioDispatcher: CoroutineDispatcher,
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

    /** Contract between the interactor and the view model. */
    private var viewModel: TimerActionContract? = null

    private val errorBag = ErrorBag()

    private var timerJob: Job? = null
    private val timerScope = CoroutineScope(ioDispatcher)

    private var lastTimeEntry: TimeEntry? = null

    private var timeEntryList: List<TimeEntry>? = null

    private var shouldShowConflictingTimeEntries = false

    /** Replaces the matching entry and keeps the list ordered by local time. */
    private fun updateTimeEntryList(timeEntry: TimeEntry) {
        // A null list stays null, and an entry whose id is not in the list is not added.
        timeEntryList = timeEntryList
            ?.map { if (it.timeEntryId == timeEntry.timeEntryId) timeEntry else it }
            ?.sortedBy { calculateLocalDateTime(it) }
        loadDisplayedTimeZone()
        presentTimeEntries()
    }

    /** Replaces the matching entry without changing the list order. */
    private fun updateStatusInTimeEntryList(timeEntry: TimeEntry) {
        // For status-only changes, so the existing order is kept and no local times are
        // recalculated.
        timeEntryList = timeEntryList
            ?.map { if (it.timeEntryId == timeEntry.timeEntryId) timeEntry else it }
        loadDisplayedTimeZone()
        presentTimeEntries()
    }

    private suspend fun reloadLastTimeEntryExcludingDeleted(personId: String, deletedTimeEntryId: String) {
        withContext(ioDispatcher) {
            lastTimeEntry = timeEntryRepository.lastTimeEntry(personId, errorBag)
                ?.takeIf { it.timeEntryId != deletedTimeEntryId }
        }
        // Nothing is published when no last entry remains, but the reload below runs either way.
        lastTimeEntry?.let {
            pubSubService.publish(PubSubNotification.LastTimeEntryUpdatedNotification, it)
        }
        reloadDataOnTimeEntryUpdate()
    }

    private suspend fun loadConflictingTimeEntries(personId: String) {
        // Set before the load so the flag stays set even if loading fails.
        shouldShowConflictingTimeEntries = true
        withContext(ioDispatcher) {
            timeEntryRepository.loadConflictingTimeEntries(personId, errorBag)
        }
    }

    private suspend fun loadLastTimeEntry(personId: String) {
        withContext(ioDispatcher) {
            lastTimeEntry = timeEntryRepository.lastTimeEntry(personId, errorBag)
        }
        presentLastTimeEntry()
    }

    private suspend fun loadHourEntryList(personId: String) {
        withContext(ioDispatcher) {
            timeEntryRepository.loadHourEntries(personId, errorBag)
        }
    }

    private suspend fun loadTimeEntryList(personId: String) {
        withContext(ioDispatcher) {
            timeEntryList = timeEntryRepository.loadTimeEntries(personId, errorBag)
        }
    }

    private suspend fun loadTimesheet(personId: String) {
        withContext(ioDispatcher) {
            timeEntryRepository.loadTimesheet(personId, errorBag)
        }
    }

    /** Stops any running timer and starts a new one on the IO dispatcher. */
    private fun startTimer() {
        // The previous loop is stopped first so only one loop ticks at a time.
        timerJob?.let { TimerService.stopTimer(it) }
        timerJob = timerScope.launch(ioDispatcher) {
            // Loops until cancelled, calling presentLastTimeEntry once a second from the IO
            // dispatcher.
            while (isActive) {
                presentLastTimeEntry()
                delay(1_000L)
            }
        }
    }

    private fun presentError() {
        // A missing session wins over every other error and forces a new login.
        if (errorBag.errorList.any { it is JibbleError.NoSessionError }) {
            loginAgain("presentError: ${errorBagSummary()}")
        } else if (errorBag.hasErrorWithoutMessage()) {
            viewModel?.showUnexpectedError()
        } else if (errorBag.errorList.any { it is JibbleError.ConnectionError || it is JibbleError.OutageError }) {
            errorBag.firstMessage()?.let { viewModel?.showMessage(it) }
        }
        // Always cleared, so each collected error is handled at most once.
        errorBag.clear()
    }

    /** Shifts the entry's time into its own offset, or the settings time zone when it has none. */
    private fun calculateLocalDateTime(timeEntry: TimeEntry): DateTime? {
        // An entry without timeDate yields null, and sortedBy places those entries before all
        // dated ones.
        var time = timeEntry.timeDate ?: return null
        // The settings zone in minutes is multiplied by 60 because the positional TimeSpan
        // argument takes a finer unit than minutes. With no entry offset and a settings zone of
        // 120, the result is the same 120-minute offset as TimeSpan(minutes = 120).
        val offset = timeEntry.offset ?: TimeSpan(dateTimeFormatService.settingsTimeZoneMinutes() * 60)
        // Example: a time stamped at zone 0 with a 120-minute offset has difference 120. The clock
        // is moved forward 120 minutes and relabelled as zone 120, so the instant it describes
        // stays the same.
        if (time.timezoneMinutes != offset.totalMinutes) {
            val difference = offset.totalMinutes - time.timezoneMinutes
            time = systemTimeService.add(time, TimeSpan(minutes = difference))
            time.timezoneMinutes = time.timezoneMinutes + difference
        }
        return time
    }

    companion object
}
