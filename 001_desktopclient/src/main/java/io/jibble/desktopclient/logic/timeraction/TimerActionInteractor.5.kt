package io.jibble.desktopclient.logic.timeraction

import io.jibble.desktopclient.domain.DateTime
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
import io.jibble.desktopclient.repository.TimeEntryRepository
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.service.socket.eventdelegates.OrganizationChangedDelegate
import io.jibble.desktopclient.service.socket.eventdelegates.PersonalTimeEntryDelegate
import io.jibble.desktopclient.service.system.NetworkService
import io.jibble.desktopclient.utils.error.ErrorBag
import io.jibble.desktopclient.utils.error.JibbleError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.getScopeName

/**
 * Receives callbacks from many dialogs, cells, socket events and network changes, and turns them
 * into updates of the time entry list and the view model.
 */
class TimerActionInteractor : KoinComponent,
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
    PubSubDelegate,
    SettingsDelegate,
    SettingsUpdateRequiredSleepAndLockDelegate,
    StoreReviewPromptDelegate,
    TimeEntryCellDelegate,
    TimeEntryDetailsEditDeleteDelegate,
    VersionUpdateDialogDelegate,
    OrganizationChangedDelegate,
    PersonalTimeEntryDelegate,
    NetworkService() {

    lateinit var timeEntryRepository: TimeEntryRepository
    lateinit var pubSubService: PubSubServiceContract
    lateinit var loggingService: LoggingService
    var viewModel: TimerActionContract? = null
    lateinit var errorBag: ErrorBag
    /**
     * Every callback launches its work here, so this must be set before any callback arrives, or a
     * lateinit access exception is thrown.
     */
    lateinit var scope: CoroutineScope

    var lastTimeEntry: TimeEntry? = null
    var timeEntryList: List<TimeEntry>? = null

    /**
     * Must be set before a socket entry reaches the selected day check, or a lateinit access
     * exception is thrown.
     */
    lateinit var selectedDate: DateTime

    private var debouncePersonAddedTimeEntry: Job? = null
    private var debouncePersonUpdatedTimeEntry: Job? = null

    private var lastUpdatedTimeEntryId: String? = null

    override fun networkConnectionFailed() {
        scope.launch {
            errorBag.addError(JibbleError.ConnectionError)
            loggingService.info(getScopeName(), "Network connection failed")
            viewModel?.showOfflineModeVisible(true)
            viewModel?.showTimeEntriesVisible(false)
            viewModel?.showCalendarButtonsVisible(false)
            viewModel?.showSettingsButtonVisible(false)
        }
    }

    override fun networkConnectionRestored() {
        scope.launch {
            // A restored connection only triggers a reload when offline or outage mode was on;
            // otherwise the current data is kept.
            if (!offlineModeEnabled && !outageModeEnabled) {
                return@launch
            }
            loggingService.info(getScopeName(), "Network connection restored")
            reloadData()
        }
    }

    override fun closeDeviceSettingsWindow() {
        closeDeviceSettings()
    }

    override fun personAddedTimeEntry(timeEntry: TimeEntry) {
        val list = timeEntryList
        // A null list skips the duplicate check, so the entry goes on to the later checks.
        if (list?.any { it.timeEntryId == timeEntry.timeEntryId } == true) {
            // The person added time entry is a duplicate of one already present in the list.
            return
        }

        if (timeEntryRepository.isArchivedTimeEntry(timeEntry.timeEntryId)) {
            return
        }

        scope.launch {
            // With no last entry, or an entry without a date, nothing is published and
            // lastTimeEntry stays as it is.
            lastTimeEntry?.timeDate?.let { lteDate ->
                val isNewer = timeEntry.timeDate?.let { newDate ->
                    newDate.isDayAfter(lteDate) || newDate.isSameDay(lteDate) && newDate.isTimeAfter(lteDate)
                }
                if (isNewer == true) {
                    pubSubService.publish(
                        PubSubNotification.LastTimeEntryUpdatedNotification,
                        timeEntry
                    )
                    lastTimeEntry = timeEntry
                }
            }

            // Entries on other days can still update the last entry above, but never enter the
            // visible list.
            if (timeEntry.timeDate?.isSameDay(selectedDate) == true) {
                expandActivityAndProjectOfTimeEntry(timeEntry)
            } else {
                return@launch
            }

            addTimeEntryToTimeEntryList(timeEntry)
            presentTimeEntries()

            // Each addition cancels the pending debounced call, so a burst of additions leaves
            // only the newest one running.
            debouncePersonAddedTimeEntry?.cancel()
            debouncePersonAddedTimeEntry = launch {
                personAddedTimeEntryDebounced()
            }
        }
    }

    override fun personUpdatedTimeEntry(timeEntry: TimeEntry) {
        scope.launch {
            lastUpdatedTimeEntryId = null

            pubSubService.publish(PubSubNotification.TimeEntryUpdatedNotification, timeEntry)

            expandActivityAndProjectOfTimeEntry(timeEntry)

            updateTimeEntryList(timeEntry)

            // The debounced follow-up runs only when the updated entry is the current last entry.
            if (lastTimeEntry?.timeEntryId == timeEntry.timeEntryId) {
                lastTimeEntry = timeEntry

                debouncePersonUpdatedTimeEntry?.cancel()
                debouncePersonUpdatedTimeEntry = launch {
                    personUpdatedTimeEntryDebounced()
                }
            }
        }
    }

}
