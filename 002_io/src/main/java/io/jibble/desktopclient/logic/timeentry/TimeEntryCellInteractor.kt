/*
 * Turns one time entry into display calls on a cell view in a single loadData pass. It shows the
 * formatted time with an optional zone label and the span to the next entry. It also shows the
 * action icon, project, activity, a list of flags, a deleted badge, notes, break name and progress
 * state. All inputs are fixed at construction, and setViewModel must come before loadData, because
 * every view call is null-safe. selectTimeEntry hands the same entry to the delegate.
 */
package io.jibble.desktopclient.logic.timeentry

import io.jibble.desktopclient.domain.Break
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.TimeSpan
import io.jibble.desktopclient.domain.ui.TimeEntryFlagUI
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.ui.common.timeEntrylistitemview.TimeEntryFlagType
import io.jibble.desktopclient.ui.common.timeEntrylistitemview.toUI

/**
 * nextTimeEntry supplies both the span shown for a clock-in and the entry that ends a break.
 * timeEntryBreak supplies the break's duration, end time and name.
 */
class TimeEntryCellInteractor(private val timeEntry: TimeEntry,
                              private val nextTimeEntry : TimeEntry?,
                              private val displayedTimeZone: String?,
                              private val timeEntryBreak: Break?,
                              private val isGeofenceRestrictionEnabled: Boolean,
                              private val dateTimeFormatService: DateTimeFormatService,
                              private val systemTimeService: SystemTimeService,
                              private val justUpdatedTimeEntry: Boolean,
                              private val delegate: TimeEntryCellDelegate) {
    private var viewModel: TimeEntryCellContract? = null

    fun setViewModel(viewModel: TimeEntryCellContract?) {
        this.viewModel = viewModel
    }

    fun loadData() {
        // Without a local time, shift the entry time into the entry's own offset.
        val localTimeDate = timeEntry.localTime ?: timeEntry.timeDate.guard { null }?.let { timeDate ->
            var time = timeDate
            val timeEntryTimezone = timeEntry.offset ?: TimeSpan()
            // Example: a time stamped at zone 60 minutes with an offset of 330 gives diff 270, so
            // 270 minutes are added and the zone becomes 330. An entry without an offset is
            // treated as offset zero.
            if (time.timezoneMinutes != timeEntryTimezone.getTotalMinutes()) {
                val diff = timeEntryTimezone.getTotalMinutes() - time.timezoneMinutes
                time = systemTimeService.add(time, TimeSpan(minute = diff))
                time.timezoneMinutes += diff
            }
            return@let time
        }
        localTimeDate?.let { time ->
            val timeEntryTimezone = timeEntry.offset ?: TimeSpan()
            val userTimeZone = timeEntryTimezone.convertOffsetToTimeZone()
            // Device and settings zones come as minutes and are scaled by 60 before the TimeSpan
            // is built, so all three zones go through the same convertOffsetToTimeZone label.
            val deviceTimeZone = TimeSpan(SystemTimeService.deviceTimeZoneMinutes() * 60).convertOffsetToTimeZone()
            val settingsTimeZone = TimeSpan(dateTimeFormatService.settingsTimeZoneMinutes() * 60).convertOffsetToTimeZone()
            // The time zone label is shown only when the entry's zone differs from the one otherwise assumed.
            if ((displayedTimeZone == null && ((userTimeZone != deviceTimeZone) || (userTimeZone != settingsTimeZone))
                            || (displayedTimeZone != null && userTimeZone != displayedTimeZone))) {
                // With no displayed zone, the label appears when the entry zone differs from
                // either the device zone or the settings zone. When a displayed zone is given,
                // only that zone is compared.
                viewModel?.showActionTime(dateTimeFormatService.formatTimeIgnoringTimeZone(time))
                viewModel?.showTimeZone(userTimeZone)
            } else {
                viewModel?.showActionTime(dateTimeFormatService.formatTimeIgnoringTimeZone(time))
            }
        }
        // Only clock-in entries get a span. It is this entry's time minus the next entry's time,
        // which is held in previousDate. The span stays hidden when either time is missing.
        if (!timeEntry.isClockIn()) {
            viewModel?.showActionTimeSpanVisible(false)
        } else {
            nextTimeEntry?.timeDate.guard { viewModel?.showActionTimeSpanVisible(false)}?.let {
                val previousDate = it
                timeEntry.timeDate.guard { viewModel?.showActionTimeSpanVisible(false)}?.let { currDate ->
                    viewModel?.showActionTimeSpanVisible(true)
                    systemTimeService.subtract(currDate, previousDate)
                }?.let { span ->
                    viewModel?.showActionTimeSpan(dateTimeFormatService.formatShortHoursAndMinutes(span))
                }
            }
        }
        // Action codes: 0 clock out, 1 clock in, 3 start break, 4 end break.
        when(timeEntry.action) {
            // Any other action value, such as 2, calls no icon method.
            0 -> viewModel?.showClockOutIcon()
            1 -> viewModel?.showClockInIcon()
            3 -> viewModel?.showStartBreakIcon()
            4 -> viewModel?.showEndBreakIcon()
            else -> {}
        }
        // A missing project name hides the project view and clears the name. Otherwise the name is
        // set before the view is shown.
        timeEntry.project?.name.guard {
            viewModel?.apply {
                showProjectView(false)
                showTimeEntryProjectName(null)
            }
        }?.let { projectName ->
            viewModel?.apply {
                showTimeEntryProjectName(projectName)
                showProjectView(true)
            }
        }
        timeEntry.activity.guard {
            viewModel?.showActivityView(false)
        }?.let { activity ->
            if (activity.name.isEmpty().not()) {
                viewModel?.showActivityView(timeEntry.isClockIn())
                viewModel?.showTimeEntryActivity(activity)
            }
        }
        val flags = mutableListOf<TimeEntryFlagUI>()
        var breakTimeExceeded = false
        // An offline entry gets exactly one connection flag, chosen by isFlagged. A null or false
        // isOffline adds none.
        if ((timeEntry.isOffline == true) && !timeEntry.isFlagged()) {
            flags.add(TimeEntryFlagType.NO_CONNECTION.toUI())
        } else if ((timeEntry.isOffline == true) && timeEntry.isFlagged()) {//has connection errors
            flags.add(TimeEntryFlagType.NO_CONNECTION_ERROR.toUI())
        }
        // A manual location rules out LOCATION_FLAGGED, but LOCATION_DETECTED below is checked
        // separately, so one entry can carry both flags.
        if (timeEntry.isManualLocation) {
            flags.add(TimeEntryFlagType.MANUAL_LOCATION.toUI())
        } else if ((timeEntry.isOutsideGeofence && isGeofenceRestrictionEnabled && timeEntry.location != null)
                || (timeEntry.locationId != null && timeEntry.location == null)) {
            flags.add(TimeEntryFlagType.LOCATION_FLAGGED.toUI())
        }
        if (timeEntry.location != null) {
            flags.add(TimeEntryFlagType.LOCATION_DETECTED.toUI())
        }
        // Only an explicit false or true counts in these checks, and null adds no flag. A manual
        // entry needs isOffline to be anything but true.
        if (timeEntry.faceRecognised == false) {
            flags.add(TimeEntryFlagType.FACIAL_RECOGNITION_NOT_DETECTED.toUI())
        }
        if (timeEntry.isAutomatic == true) {
            flags.add(TimeEntryFlagType.AUTO_CLOCK_OUT.toUI())
        }
        if (timeEntry.isManual == true && timeEntry.isOffline != true) {
            flags.add(TimeEntryFlagType.MANUAL_ENTRY.toUI())
        }
        // The break check needs a start-break entry with a time, plus a break with a breakId and a
        // duration over zero minutes. Anything else adds no break flag.
        if (timeEntry.isStartBreak() && timeEntry.timeDate != null) {
            val currentBreak = timeEntryBreak
            if (currentBreak?.duration != null) {
                val nextClockInTime = nextTimeEntry?.timeDate
                val now = systemTimeService.getCurrentDeviceTime()
                val breakID = currentBreak.breakId
                if (timeEntry.isStartBreak() && breakID != null && (currentBreak.duration?.getTotalMinutes() ?: 0) > 0) {
                    val plannedEndBreakTime = currentBreak.endTime
                    val actualClockInTime = nextClockInTime
                    val actualBreakDuration = if (nextClockInTime != null) {
                        // The outer check on timeDate is what this !! relies on.
                        timeEntry.timeDate!!.timeDifference(nextClockInTime)
                    } else {
                        null
                    }
                    val overtakenEndBreakTime = actualBreakDuration?.isTimeAfter(currentBreak.duration)
                            ?: false
                    // Example: a 30-minute break that started at 12:00, with no following entry
                    // and checked at 12:40, compares a 40-minute span against 30 minutes.
                    val stillOnBreakAndExceededPlannedTime = if (nextClockInTime == null) {
                        val timeSinceBreakStart = timeEntry.timeDate!!.timeDifference(now)
                        timeSinceBreakStart.isTimeAfter(currentBreak.duration)
                    } else { false }
                    // Any one of the three conditions raises the flag. A missing planned end time
                    // counts as false.
                    val endBreakAfterClockInTime = plannedEndBreakTime?.isTimeAfter(actualClockInTime) ?: false
                    breakTimeExceeded = overtakenEndBreakTime || stillOnBreakAndExceededPlannedTime || endBreakAfterClockInTime
                    if (breakTimeExceeded) {
                        flags.add(TimeEntryFlagType.BREAK_TIME_VIOLATED.toUI())
                    }

                }
            }
        }
        // Only the first matching source adds a flag. A speed kiosk entry wins over every later
        // test, and AUTOMATED is reached only when no earlier source matches.
        if (timeEntry.isKioskTimeEntry() && !timeEntry.isSpeedKioskEntry) {
            flags.add(TimeEntryFlagType.KIOSK.toUI())
        } else if (timeEntry.isSpeedKioskEntry) {
            flags.add(TimeEntryFlagType.KIOSK_SPEED.toUI())
        } else if (timeEntry.isMobileTimeEntry()) {
            flags.add(TimeEntryFlagType.MOBILE_APP.toUI())
        } else if (timeEntry.isWebAppTimeEntry()) {
            flags.add(TimeEntryFlagType.WEB_APP.toUI())
        } else if (timeEntry.isChromeOSTimeEntry()) {
            flags.add(TimeEntryFlagType.CHROME_EXTENSION.toUI())
        } else if (timeEntry.isMessagingAppTimeEntry()) {
            flags.add(TimeEntryFlagType.MESSAGING_APPS.toUI())
        } else if (timeEntry.isDesktopTimeEntry() && !timeEntry.isAutomated()) {
            flags.add(TimeEntryFlagType.DESKTOP.toUI())
        } else if (timeEntry.isAutomated()) {
            flags.add(TimeEntryFlagType.AUTOMATED.toUI())
        }
        viewModel?.showFlags((flags))
        if (timeEntry.isArchived()) {
            viewModel?.showDeletedBadge()
        }

        // Notes are truncated to 100 characters; blank notes are hidden.
        viewModel?.apply {
            // Length is tested before blankness. A 150-character note becomes its first 100
            // characters plus an ellipsis, 103 in all, and a note of more than 100 spaces is
            // shortened rather than hidden. A null note clears the field.
            showNotes(timeEntry.note.guard { null }?.let { note ->
                return@let when {
                    note.length > 100 -> note.take(100) + "..."
                    note.isBlank() -> null
                    else -> note
                }
            })
        }
        viewModel?.apply {
            // Only start-break entries pass a break name. Every other entry clears it with null.
            showBreakName(when(timeEntry.isStartBreak()) {
                true -> timeEntryBreak?.name
                else -> null
            })
        }
        viewModel?.apply {
            showProgressIndicator(justUpdatedTimeEntry)
        }
    }

    /**
     * Passes the entry given at construction to the delegate.
     */
    fun selectTimeEntry() {
        delegate.selectTimeEntry(timeEntry)
    }
}
