package io.jibble.desktopclient.logic.timeraction

import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.Session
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
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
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

class TimerActionInteractor :
    KoinComponent,
    NetworkService(),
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
    PersonalTimeEntryDelegate {

    private val dateTimeFormatService: DateTimeFormatService = get()
    private val pubSubService: PubSubServiceContract = get()
    private val loggingService: LoggingService = get()
    private val safeStorageService: SafeStorageService = get()

    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
    /**
     * Stays null until set; every viewModel call is then a no-op.
     */
    private var viewModel: TimerActionContract? = null
    /**
     * Work launched here resumes on Main, so present calls and viewModel updates run there while
     * the heavy work moves to ioDispatcher.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    private var session: Session? = null
    private var timeEntryList: List<TimeEntry>? = null
    private lateinit var selectedDate: DateTime

    private var displayedTimeZone: String? = null

    private fun loadDisplayedTimeZone() {
        // With no loaded list, the current label is left as it is. With an empty list it is hidden
        // below.
        val timeEntryList = timeEntryList ?: return

        val timeZonesContained = getContainedTimeZones(timeEntryList)
        if (timeZonesContained.isEmpty()) {
            displayedTimeZone = null
            presentDisplayedTimezone()
            return
        }

        // Picks the zone used by the most entries. On a tie, maxByOrNull keeps the first zone in
        // the map's iteration order.
        val mostUsedTimeZone = timeZonesContained.toList().maxByOrNull { it.second }?.first
            ?: return

        // Offsets arrive in minutes and are multiplied by 60 before building a TimeSpan, e.g. 120
        // minutes gives TimeSpan(7200).
        val deviceOffsetTime = TimeSpan(SystemTimeService.deviceTimeZoneMinutes() * 60)
        val personOffsetTime = TimeSpan(dateTimeFormatService.settingsTimeZoneMinutes() * 60)

        val deviceTimeZone = deviceOffsetTime.convertOffsetToTimeZone()
        val personTimeZone = personOffsetTime.convertOffsetToTimeZone()

        // The label is hidden only when the most-used zone matches both the device zone and the
        // settings zone. A match with just one of them still shows it.
        displayedTimeZone = if (mostUsedTimeZone == deviceTimeZone && mostUsedTimeZone == personTimeZone) {
            // Personal time zone is the same per device and person settings
            // So just hide the time zone label
            null
        } else {
            mostUsedTimeZone
        }
        presentDisplayedTimezone()
    }

    private fun presentDisplayedTimezone() {
        // Copied to a local so the null check smart-casts; the property is a mutable var.
        val displayedTimeZone = displayedTimeZone
        if (displayedTimeZone != null) {
            viewModel?.showTimezoneVisible(true)
            viewModel?.showTimezone(displayedTimeZone)
        } else {
            viewModel?.showTimezoneVisible(false)
        }
    }

    override fun datePickerClosed() {
        viewModel?.showDatePickerScreen(false)
    }

    override fun datePicked(date: DateTime) {
        // This background work is launched before selectedDate is assigned below, and nothing here
        // orders the two.
        scope.launch {
            withContext(ioDispatcher) {
                datePickedInBackground()
            }
        }

        selectedDate = date
        safeStorageService.saveLastSelectedDate(selectedDate)

        // The reload needs a person, so without a session only the date is saved and the picker
        // closed.
        session?.personId?.let { personId ->
            reloadTimeEntryListAndTimesheet(personId)
        }

        viewModel?.showDatePickerScreen(false)
    }

    override fun resetEnvironment() {
        closeDeveloperTools()
        initialize()
    }

    override fun impersonated() {
        closeDeveloperTools()

        loggingService.info(getScopeName(), "Reloading as impersonated person")
        scope.launch {
            withContext(ioDispatcher) {
                impersonatedInBackground()
            }
            // Published only after the impersonation work has finished.
            pubSubService.publish(PubSubNotification.OrganizationChangedNotification, null)
        }
    }

    override fun hourEntryCreated() {
        updateHourEntries()
    }

    private fun reloadTimesheetAfterRecalculationDelay() {
        val personId = session?.personId ?: return

        // Same debounce as the hour entries: a newer reload cancels the older one before it can
        // present.
        debounceTimesheetReload?.cancel()
        debounceTimesheetReload = scope.launch {
            withContext(ioDispatcher) {
                reloadTimesheetInBackground(personId)
            }

            presentTimesheet()
        }
    }

    private var debounceHourEntriesUpdate: Job? = null
    private var debounceTimesheetReload: Job? = null

    private fun updateHourEntries() {
        // personId is captured before launching, so a later session change does not alter a job
        // already started.
        val personId = session?.personId ?: return

        // Each call cancels the pending update, so only the latest one presents. A cancelled job
        // skips the present calls because withContext checks for cancellation when it resumes.
        debounceHourEntriesUpdate?.cancel()
        debounceHourEntriesUpdate = scope.launch {
            withContext(ioDispatcher) {
                updateHourEntriesInBackground(personId)
            }
            presentHourEntries()
            presentTrackedHours()
            presentPayrollHours()
        }
    }

    companion object {
        /**
         * Entries with a null offset are skipped, so an empty list or one with no offsets gives an
         * empty map. Each remaining entry counts once toward its zone name.
         */
        private fun getContainedTimeZones(timeEntries: List<TimeEntry>): Map<String, Int> {
            return timeEntries
                .mapNotNull { timeEntry -> timeEntry.offset?.convertOffsetToTimeZone() }
                .groupingBy { it }
                .eachCount()
        }
    }
}
