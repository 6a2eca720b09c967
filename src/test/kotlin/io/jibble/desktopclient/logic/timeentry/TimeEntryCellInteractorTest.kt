package io.jibble.desktopclient.logic.timeentry

import io.jibble.desktopclient.domain.Activity
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.ui.TimeEntryFlagUI
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.GenericFormatterService
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.ui.common.timeEntrylistitemview.TimeEntryFlagType
import io.jibble.desktopclient.ui.common.timeEntrylistitemview.toUI
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/** One row of the day's entries: which flags and details it shows. */
class TimeEntryCellInteractorTest {
    private val systemTimeService = SystemTimeService(DevicePreferencesService(SafeStorageService()))
    private val dateTimeFormatService = DateTimeFormatService(systemTimeService, GenericFormatterService())

    private class RecordingView : TimeEntryCellContract {
        var flags = listOf<TimeEntryFlagUI>()
        var activityShown: Boolean? = null
        var notes: String? = "unset"
        var deleted = false
        override fun showProgressIndicator(show: Boolean) = Unit
        override fun showActivityView(show: Boolean) { activityShown = show }
        override fun showTimeEntryActivity(activity: Activity) = Unit
        override fun showTimeEntryProjectName(name: String?) = Unit
        override fun showStartBreakIcon() = Unit
        override fun showEndBreakIcon() = Unit
        override fun showClockOutIcon() = Unit
        override fun showClockInIcon() = Unit
        override fun showActionTime(time: String) = Unit
        override fun showActionTimeSpan(span: String) = Unit
        override fun showNotes(text: String?) { notes = text }
        override fun showActionTimeSpanVisible(show: Boolean) = Unit
        override fun showTimeZone(timeEntryTimezone: String) = Unit
        override fun showProjectView(show: Boolean) = Unit
        override fun showFlags(flags: List<TimeEntryFlagUI>) { this.flags = flags }
        override fun showDeletedBadge() { deleted = true }
        override fun showBreakName(text: String?) = Unit
    }

    private fun present(timeEntry: TimeEntry, geofenceRestriction: Boolean = false): RecordingView {
        val view = RecordingView()
        TimeEntryCellInteractor(
            timeEntry,
            null,
            null,
            null,
            geofenceRestriction,
            dateTimeFormatService,
            systemTimeService,
            false,
            object : TimeEntryCellDelegate {
                override fun selectTimeEntry(timeEntry: TimeEntry) = Unit
            },
        ).apply {
            setViewModel(view)
            loadData()
        }
        return view
    }

    @Test
    fun `an entry made offline shows the no-connection flag, in error form once flagged, and never the manual flag`() {
        val offline = TimeEntry(person = null, action = TimeEntry.CLOCK_IN).apply {
            isOffline = true
            isManual = true
            clientType = TimeEntry.DESKTOP_TIME_ENTRY
        }
        assertEquals(
            listOf(TimeEntryFlagType.NO_CONNECTION, TimeEntryFlagType.DESKTOP).map { it.toUI() },
            present(offline).flags,
        )
        offline.status = TimeEntry.STATUS_OFFLINE_FLAGGED
        assertEquals(TimeEntryFlagType.NO_CONNECTION_ERROR.toUI(), present(offline).flags.first())
    }

    @Test
    fun `location flags follow the geofence restriction and the source flag picks one source`() {
        val outside = TimeEntry(person = null, action = TimeEntry.CLOCK_IN).apply {
            isOutsideGeofence = true
            location = io.jibble.desktopclient.domain.LocationCoordinate(52.0, 4.0)
            clientType = TimeEntry.WEB_APP_TIME_ENTRY
            isManual = true
        }
        assertEquals(
            listOf(TimeEntryFlagType.LOCATION_DETECTED, TimeEntryFlagType.MANUAL_ENTRY, TimeEntryFlagType.WEB_APP).map { it.toUI() },
            present(outside, geofenceRestriction = false).flags,
        )
        assertEquals(
            listOf(TimeEntryFlagType.LOCATION_FLAGGED, TimeEntryFlagType.LOCATION_DETECTED, TimeEntryFlagType.MANUAL_ENTRY, TimeEntryFlagType.WEB_APP)
                .map { it.toUI() },
            present(outside, geofenceRestriction = true).flags,
        )
    }

    @Test
    fun `long notes are cut to 100 characters, blank notes hidden, archived entries badged`() {
        val entry = TimeEntry(person = null, action = TimeEntry.CLOCK_OUT, note = "n".repeat(150)).apply {
            status = TimeEntry.STATUS_ARCHIVED
        }
        val view = present(entry)
        assertEquals("n".repeat(100) + "...", view.notes)
        assertTrue(view.deleted)
        assertEquals(null, present(TimeEntry(person = null, action = TimeEntry.CLOCK_OUT, note = "   ")).notes)
    }
}
