/*
 * View operations for one time entry cell that TimeEntryCellInteractor.loadData drives. They
 * toggle the progress, activity, project and span views, set one of four action icons, and set the
 * time, zone, notes, break name, flags and deleted badge. The interactor passes null to the
 * nullable setters to clear them.
 */
package io.jibble.desktopclient.logic.timeentry

import io.jibble.desktopclient.domain.Activity
import io.jibble.desktopclient.domain.ui.TimeEntryFlagUI

interface TimeEntryCellContract {
    fun showProgressIndicator(show: Boolean)

    fun showActivityView(show: Boolean)
    fun showTimeEntryActivity(activity: Activity)

    fun showTimeEntryProjectName(name: String?)

    fun showStartBreakIcon()
    fun showEndBreakIcon()
    fun showClockOutIcon()
    fun showClockInIcon()
    fun showActionTime(time: String)
    fun showActionTimeSpan(span: String)
    fun showNotes(text: String?)
    fun showActionTimeSpanVisible(show: Boolean)

    fun showTimeZone(timeEntryTimezone: String)
    fun showProjectView(show: Boolean)
    fun showFlags(flags: List<TimeEntryFlagUI>)
    fun showDeletedBadge()

    fun showBreakName(text: String?)
}
