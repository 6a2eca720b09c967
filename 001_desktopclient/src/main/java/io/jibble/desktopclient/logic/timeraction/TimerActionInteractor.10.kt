package io.jibble.desktopclient.logic.timeraction

import io.jibble.desktopclient.domain.Break
import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.HourEntry
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.Policies
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.TimeSpan
import io.jibble.desktopclient.domain.TimesheetDay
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
import io.jibble.desktopclient.logic.hourentry.HourEntryCellInteractor
import io.jibble.desktopclient.logic.kioskselection.KioskSelectionDelegate
import io.jibble.desktopclient.logic.lasttimeentry.LastTimeEntryDelegate
import io.jibble.desktopclient.logic.migration.MigrationDelegate
import io.jibble.desktopclient.logic.nps.NpsDelegate
import io.jibble.desktopclient.logic.settings.SettingsDelegate
import io.jibble.desktopclient.logic.settingsupdaterequiredsleepandlock.SettingsUpdateRequiredSleepAndLockDelegate
import io.jibble.desktopclient.logic.storereviewprompt.StoreReviewPromptDelegate
import io.jibble.desktopclient.logic.timeentry.TimeEntryCellDelegate
import io.jibble.desktopclient.logic.timeentry.TimeEntryCellInteractor
import io.jibble.desktopclient.logic.timeentrydetails.TimeEntryDetailsEditDeleteDelegate
import io.jibble.desktopclient.logic.versionupdate.VersionUpdateDialogDelegate
import io.jibble.desktopclient.repository.PermissionsRepository
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.service.socket.eventdelegates.OrganizationChangedDelegate
import io.jibble.desktopclient.service.socket.eventdelegates.PersonalTimeEntryDelegate
import io.jibble.desktopclient.service.system.NetworkService
import io.jibble.desktopclient.ui.common.hourentry.HourEntryListItemViewModel
import io.jibble.desktopclient.ui.common.timeEntrylistitemview.TimeEntryListItemViewModel
import io.jibble.desktopclient.usecase.VersionUpdateUseCase
import io.jibble.desktopclient.utils.error.ErrorBag
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

class TimerActionInteractor(
    private val permissionsRepository: PermissionsRepository,
    internal val dateTimeFormatService: DateTimeFormatService,
    internal val systemTimeService: SystemTimeService,
    private val versionUpdateUseCase: VersionUpdateUseCase,
    internal val ioDispatcher: CoroutineDispatcher
) :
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
    PersonalTimeEntryDelegate,
    KoinComponent {

    internal var viewModel: TimerActionContract? = null
    internal val errorBag: ErrorBag = ErrorBag()
    internal val scope: CoroutineScope = CoroutineScope(ioDispatcher)

    internal var person: Person? = null
    private var policies: Policies? = null
    internal var timesheetDay: TimesheetDay? = null
    internal var timesheetReloadTimestamp: DateTime? = null
    internal var lastTimeEntry: TimeEntry? = null
    internal var timeEntryList: List<TimeEntry>? = null
    internal var hourEntryList: List<HourEntry>? = null
    private lateinit var breaks: List<Break>

    internal lateinit var conflictingTimeEntries: List<TimeEntry>
    internal var shouldShowConflictingTimeEntries = false

    internal lateinit var selectedDate: DateTime
    private var displayedTimeZone: String? = null

    internal var versionUpdateAvailable = false
    private var lastUpdatedTimeEntryId: String? = null

    internal suspend fun loadVersionUpdate() {
        versionUpdateAvailable = withContext(ioDispatcher) { versionUpdateUseCase.updateAvailable() }
    }

    internal fun presentConflictingTimeEntriesView() {
        viewModel?.showConflictingTimeEntriesView(conflictingTimeEntries.isNotEmpty() && shouldShowConflictingTimeEntries)
    }

    private fun presentPersonInfo() {
        val person = person ?: return
        val viewModel = viewModel ?: return

        viewModel.showPersonInfo(
            personName = person.name,
            personInitials = person.initials,
            orgName = person.organization?.name ?: ""
        )
    }

    /**
     * Returns null only when no view model is attached; otherwise Unit, even when there is nothing
     * to show, so callers can tell "not bound" apart from "presented".
     */
    internal fun presentHourEntries(): Unit? {
        val viewModel = viewModel ?: return null

        val hourEntries = hourEntryList ?: return Unit

        viewModel.showHourEntries(hourEntries.map {
            // Each row gets its own interactor with this class as its delegate. setViewModel runs
            // before loadData so the data has a target.
            val interactor = HourEntryCellInteractor(
                hourEntry = it,
                dateTimeFormatService,
                this
            )
            HourEntryListItemViewModel(interactor).also { model ->
                interactor.setViewModel(model)
                interactor.loadData()
            }
        })
        return Unit
    }

    /**
     * Same null/Unit convention as presentHourEntries: null means no view model, Unit means
     * handled.
     */
    internal fun presentTimeEntries(): Unit? {
        val viewModel = viewModel ?: return null

        // The conflict view and list visibility are pushed before the timeEntryList check, so they
        // update even while entries are still null.
        presentConflictingTimeEntriesView()

        viewModel.showTimeEntriesVisible(!offlineModeEnabled && !outageModeEnabled)

        val timeEntries = timeEntryList ?: return Unit

        val currentDateTime = dateTimeFormatService.currentSettingsTime()
        // selectedDate is lateinit and must be set before this runs. "Today" uses the settings
        // clock, while the year check below uses the device clock.
        if (selectedDate.isEqualDay(currentDateTime)) {
            viewModel.showTimesheetDateToday(true)
        } else {
            viewModel.showTimesheetDateToday(false)
            viewModel.showTimesheetDate(
                if (selectedDate.isSameYear(systemTimeService.getCurrentDeviceTime()))
                    dateTimeFormatService.formatDayAndMonth(selectedDate)
                else
                    dateTimeFormatService.formatDayMonthAndShortYear(selectedDate)
            )
        }

        // Without policies the date header is already shown but the entry list is left untouched.
        val policies = policies ?: return Unit

        val geofenceRequired = policies.geofenceRequired
        viewModel.showTimeEntries(
            timeEntries.mapIndexed { index, timeEntry ->
                createTimeEntryCell(timeEntries, index, timeEntry, geofenceRequired)
            }
        )
        return Unit
    }

    private fun createTimeEntryCell(
        timeEntries: List<TimeEntry>,
        index: Int, timeEntry: TimeEntry,
        geofenceRequired: Boolean
    ): TimeEntryListItemViewModel {
        // breaks is lateinit, so it must be assigned before any cell is built. An entry with no
        // matching break gets a null break.
        val timeEntryBreak = breaks.find { it.breakId == timeEntry.breakId }

        val interactor = TimeEntryCellInteractor(
            timeEntry = timeEntry,
            nextTimeEntry = timeEntries.getOrNull(index + 1),
            displayedTimeZone = displayedTimeZone,
            timeEntryBreak = timeEntryBreak,
            geofenceRequired = geofenceRequired,
            dateTimeFormatService = dateTimeFormatService,
            systemTimeService = systemTimeService,
            lastUpdated = timeEntry.timeEntryId == lastUpdatedTimeEntryId,
            delegate = this
        )
        val viewModel = TimeEntryListItemViewModel(interactor)
        // The view model is attached before loadData so the loaded values reach it.
        interactor.setViewModel(viewModel)
        interactor.loadData()
        return viewModel
    }

    internal fun presentLastTimeEntry() {
        viewModel?.showLastTimeEntry(this)
    }

    internal fun presentTimesheet() {
        presentPayrollHours()
        presentTrackedHours()
    }

    // Time passed since the timesheet was reloaded, counted only while clocked in.
    private fun timeToAddFromLastTimesheetRefresh(): TimeSpan {
        // Returns zero when no reload has been recorded or no entry is known, so the totals shown
        // are the stored ones.
        val timesheetReloadTimestamp = timesheetReloadTimestamp ?: return TimeSpan(0, 0)
        val timeEntry = lastTimeEntry ?: return TimeSpan(0, 0)

        // Only a clock-in keeps time running; after a clock-out the reloaded totals already cover
        // everything.
        if (!timeEntry.isClockIn()) return TimeSpan(0, 0)

        val timeNow = dateTimeFormatService.currentSettingsTime()
        // This is the time elapsed from the reload to now on the settings clock.
        return systemTimeService.subtract(timesheetReloadTimestamp, timeNow)
    }

    private fun presentPayrollHours() {
        var payrollHours = timesheetDay?.payrollHours

        payrollHours ?: return

        // Live total: the stored hours plus the time since reload, e.g. 2h10m stored plus 5m30s
        // elapsed gives 2h15m30s.
        payrollHours = payrollHours.plus(timeToAddFromLastTimesheetRefresh())
        // Seconds are cleared before formatting, so 2h15m30s is shown as 2h15m.
        payrollHours.second = 0

        viewModel?.showPayrollHours(
            dateTimeFormatService.formatShortHoursAndMinutes(
                payrollHours,
                overrideHide = true
            )
        )
    }

    private fun presentTrackedHours() {
        var trackedHours = timesheetDay?.trackedHours

        trackedHours ?: return

        // Same live-total calculation as payroll hours, applied to tracked hours.
        trackedHours = trackedHours.plus(timeToAddFromLastTimesheetRefresh())
        trackedHours.second = 0

        viewModel?.showTrackedHours(
            dateTimeFormatService.formatShortHoursAndMinutes(
                trackedHours,
                overrideHide = true
            )
        )
    }

    /**
     * Failures are collected through errorBag.wrapTask. Partially assigned state stays as it was
     * set up to the failing step.
     */
    @Throws(Error::class)
    internal suspend fun loadPersonAndPolicies(personId: String) {
        errorBag.wrapTask {
            val response = withContext(ioDispatcher) {
                loadUnitResponse(this@TimerActionInteractor, personId)
            }

            person = response.person
            // The formatter timezone is switched as soon as the person is known, so any later
            // formatting uses the person's zone. A person without a timezone keeps the current
            // one.
            person?.timeZone?.let {
                dateTimeFormatService.updateFormatterTimezone(it)
            }

            policies = response.policies

            permissions = permissionsRepository.getPermissions(personId)
        }
    }
}
