/*
 * Prepares one time-entry row for display: `loadData` reads the entry, the entry after it and an
 * optional break, then pushes the formatted time, time zone label, duration, icon, project,
 * activity, flags, notes and break name into the view model. `setViewModel` must be called before
 * `loadData`, because every push goes through the nullable view model and is skipped when it is
 * null. `selectTimeEntry` hands the same entry to the delegate. Wherever the entry carries no
 * offset, the settings time zone is used instead.
 */
package io.jibble.desktopclient.logic.timeentry

import io.jibble.desktopclient.domain.Break
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.TimeSpan
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.ui.common.timeEntrylistitemview.TimeEntryFlagType
import io.jibble.desktopclient.ui.common.timeEntrylistitemview.toUI

/**
 * `nextTimeEntry` supplies the end time for this entry's span and break check, `timeEntryBreak`
 * supplies the break name and allowed duration, and `justUpdatedTimeEntry` only drives the
 * progress indicator.
 */
class TimeEntryCellInteractor(
    private val timeEntry: TimeEntry,
    private val nextTimeEntry: TimeEntry?,
    private val displayedTimeZone: String?,
    private val timeEntryBreak: Break?,
    private val isGeofenceRestrictionEnabled: Boolean,
    private val dateTimeFormatService: DateTimeFormatService,
    private val systemTimeService: SystemTimeService,
    private val justUpdatedTimeEntry: Boolean,
    private val delegate: TimeEntryCellDelegate
) {
    /**
     * Null until `setViewModel` runs; setting it back to null makes `loadData` produce no output.
     */
    private var viewModel: TimeEntryCellContract? = null

    fun setViewModel(viewModel: TimeEntryCellContract?) {
        this.viewModel = viewModel
    }

    fun loadData() {
        // Without a stored local time, shift the entry time into the entry's own offset
        val actionTime = timeEntry.localTime ?: timeEntry.timeDate?.let {
            // Example: a stored time at offset 0 with an entry offset of 120 minutes gives a
            // difference of 120, so the time is moved forward 120 minutes and relabelled at +120,
            // and it then reads as wall-clock time in the entry's zone.
            var time = it
            val offset = timeEntryOffset()
            if (time.timezoneMinutes != offset.totalMinutes) {
                val difference = offset.totalMinutes - time.timezoneMinutes
                time = systemTimeService.add(time, TimeSpan(minutes = difference))
                // `add` moves only the instant, so the zone label is updated separately to keep
                // the two consistent.
                time.timezoneMinutes += difference
            }
            time
        }
        actionTime?.let {
            val actionTimeDisplayStringInActionTimeZone =
                timeEntryOffset().convertOffsetToTimeZone()
            val deviceOffset =
                TimeSpan(SystemTimeService.deviceTimeZoneMinutes() * 60).convertOffsetToTimeZone()
            val settingsOffset =
                TimeSpan(dateTimeFormatService.settingsTimeZoneMinutes() * 60).convertOffsetToTimeZone()

            // With no displayed zone, the label appears when the entry's zone differs from either
            // the device or the settings zone. For example, entry +02:00, device +02:00 and
            // settings +00:00 shows it. With a displayed zone, the label appears only when the
            // entry's zone differs from that zone.
            if (displayedTimeZone == null && (actionTimeDisplayStringInActionTimeZone != deviceOffset || actionTimeDisplayStringInActionTimeZone != settingsOffset) ||
                displayedTimeZone != null && actionTimeDisplayStringInActionTimeZone != displayedTimeZone
            ) {
                viewModel?.showActionTime(dateTimeFormatService.formatTimeIgnoringTimeZone(actionTime))
                viewModel?.showTimeZone(actionTimeDisplayStringInActionTimeZone)
            } else {
                viewModel?.showActionTime(dateTimeFormatService.formatTimeIgnoringTimeZone(actionTime))
            }
        }
        if (!timeEntry.isClockIn) {
            viewModel?.showActionTimeSpanVisible(false)
        } else {
            // The span is shown only for clock-in entries where both this time and the next
            // entry's time exist; if either is missing, the span is hidden.
            nextTimeEntry?.timeDate?.let { nextEntryTime ->
                timeEntry.timeDate?.let {
                    viewModel?.showActionTimeSpanVisible(true)
                    val span = systemTimeService.subtract(it, nextEntryTime)
                    viewModel?.showActionTimeSpan(
                        dateTimeFormatService.formatShortHoursAndMinutes(span)
                    )
                } ?: viewModel?.showActionTimeSpanVisible(false)
            } ?: viewModel?.showActionTimeSpanVisible(false)
        }
        // Any action code not listed leaves the icon unchanged.
        when (timeEntry.action) {
            0 -> viewModel?.showClockOutIcon()
            1 -> viewModel?.showClockInIcon()
            3 -> viewModel?.showStartBreakIcon()
            4 -> viewModel?.showEndBreakIcon()
            else -> {}
        }
        // The `let` yields true only after a name was shown; a null project or name falls to the
        // else branch, which hides the view and clears the name.
        if (timeEntry.project?.name?.let { viewModel?.showTimeEntryProjectName(it); true }
                ?: false) {
            viewModel?.showProjectView(true)
        } else {
            viewModel?.showProjectView(false)
            viewModel?.showTimeEntryProjectName(null)
        }
        // An empty activity string makes no call at all, so the activity view keeps its previous
        // state; a non-empty one is visible only for clock-in entries.
        timeEntry.activity?.let { activity ->
            if (!activity.isEmpty()) {
                viewModel?.showActivityView(timeEntry.isClockIn)
                viewModel?.showTimeEntryActivity(activity)
            }
        } ?: viewModel?.showActivityView(false)
        val timeEntryFlags = buildList {
            if (timeEntry.isOffline == true && !timeEntry.isFlagged) {
                add(TimeEntryFlagType.NO_CONNECTION.toUI())
            } else if (timeEntry.isOffline == true && timeEntry.isFlagged) {
                add(TimeEntryFlagType.NO_CONNECTION_ERROR.toUI())
            }
            if (timeEntry.isManualLocation) {
                add(TimeEntryFlagType.MANUAL_LOCATION.toUI())
            } else if (timeEntry.isOutsideGeofence && isGeofenceRestrictionEnabled && timeEntry.location != null || timeEntry.locationId != null && timeEntry.location == null) {
                add(TimeEntryFlagType.LOCATION_FLAGGED.toUI())
            }
            // Added independently, so it can appear alongside the manual-location or
            // flagged-location flag.
            if (timeEntry.location != null) {
                add(TimeEntryFlagType.LOCATION_DETECTED.toUI())
            }
            if (timeEntry.faceRecognised == false) {
                add(TimeEntryFlagType.FACIAL_RECOGNITION_NOT_DETECTED.toUI())
            }
            if (timeEntry.isAutomatic == true) {
                add(TimeEntryFlagType.AUTO_CLOCK_OUT.toUI())
            }
            // Offline manual entries get only the connection flag, not this one.
            if (timeEntry.isManual == true && timeEntry.isOffline != true) {
                add(TimeEntryFlagType.MANUAL_ENTRY.toUI())
            }
            if (timeEntry.isStartBreak) {
                timeEntry.timeDate?.let { startDate ->
                    timeEntryBreak?.duration?.let { breakDuration ->
                        val breakEndTime = timeEntryBreak.endTime
                        val nextEntryTime = nextTimeEntry?.timeDate
                        val currentTimeStamp = systemTimeService.getCurrentDeviceTime()
                        // A violation needs a break id and a positive duration. It is then flagged
                        // when the gap to the next entry is after the allowed duration, or, with
                        // no next entry, when the time elapsed until now is. It is also flagged
                        // when the break end time is after the next entry's time.
                        if (timeEntry.isStartBreak && timeEntryBreak.breakId != null && breakDuration.totalMinutes > 0) {
                            if (nextEntryTime != null && startDate.timeDifference(nextEntryTime)
                                    ?.isTimeAfter(breakDuration) ?: false || nextEntryTime == null && startDate.timeDifference(
                                    currentTimeStamp
                                ).isTimeAfter(breakDuration) || breakEndTime != null && breakEndTime.isTimeAfter(
                                    nextEntryTime
                                )
                            ) {
                                add(TimeEntryFlagType.BREAK_TIME_VIOLATED.toUI())
                            }
                        }
                    }
                }
            }
            // At most one source flag is added, the first matching branch; a speed kiosk entry is
            // never also marked as a plain kiosk.
            if (timeEntry.isKioskTimeEntry && !timeEntry.isSpeedKioskEntry) {
                add(TimeEntryFlagType.KIOSK.toUI())
            } else if (timeEntry.isSpeedKioskEntry) {
                add(TimeEntryFlagType.KIOSK_SPEED.toUI())
            } else if (timeEntry.isMobileTimeEntry) {
                add(TimeEntryFlagType.MOBILE_APP.toUI())
            } else if (timeEntry.isWebAppTimeEntry) {
                add(TimeEntryFlagType.WEB_APP.toUI())
            } else if (timeEntry.isChromeOSTimeEntry) {
                add(TimeEntryFlagType.CHROME_EXTENSION.toUI())
            } else if (timeEntry.isMessagingAppTimeEntry) {
                add(TimeEntryFlagType.MESSAGING_APPS.toUI())
            } else if (timeEntry.isDesktopTimeEntry && !timeEntry.isAutomated) {
                add(TimeEntryFlagType.DESKTOP.toUI())
            } else if (timeEntry.isAutomated) {
                add(TimeEntryFlagType.AUTOMATED.toUI())
            }
        }
        viewModel?.showFlags(timeEntryFlags)
        if (timeEntry.isArchived) {
            viewModel?.showDeletedBadge()
        }
        timeEntry.note?.let { note ->
            when {
                // Notes longer than 100 characters are cut to their first 100 plus an ellipsis;
                // blank or missing notes clear the field.
                note.length > 100 -> viewModel?.showNotes(note.substring(0, 100) + "...")
                else -> if (note.isBlank()) {
                    viewModel?.showNotes(null)
                } else {
                    viewModel?.showNotes(note)
                }
            }
        } ?: viewModel?.showNotes(null)

        // The break name is shown only for start-break entries that have a break; all other
        // entries clear it.
        viewModel?.showBreakName(if (timeEntry.isStartBreak && timeEntryBreak != null) timeEntryBreak.name else null)
        viewModel?.showProgressIndicator(justUpdatedTimeEntry)
    }

    fun selectTimeEntry() {
        delegate.selectTimeEntry(timeEntry)
    }

    /**
     * Falls back to the settings time zone, so the offset comparison and the zone label always
     * have a value.
     */
    private fun timeEntryOffset(): TimeSpan {
        return timeEntry.offset ?: TimeSpan(dateTimeFormatService.settingsTimeZoneMinutes() * 60)
    }
}
