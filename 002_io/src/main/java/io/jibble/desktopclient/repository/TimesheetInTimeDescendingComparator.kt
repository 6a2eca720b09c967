package io.jibble.desktopclient.repository

/** Orders resolved timesheets newest first by their in-time. */
internal fun TimesheetInTimeDescendingComparator(): Comparator<ImportTimesheetRepository.ResolvedTimesheet> =
    compareByDescending { it.timesheet.inTime }
