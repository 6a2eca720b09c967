/*
 * Orders time entries by total seconds, using each entry's stored local time or computing it
 * through the interactor when that is missing.
 */
package io.jibble.desktopclient.logic.timeraction

import io.jibble.desktopclient.domain.TimeEntry

internal class TimeEntryComparator(private val interactor: TimerActionInteractor) : Comparator<TimeEntry> {
    override fun compare(a: TimeEntry, b: TimeEntry): Int {
        val aSeconds = (a.localTime ?: interactor.calculateLocalDateTime(a))?.totalTimeSeconds
        val bSeconds = (b.localTime ?: interactor.calculateLocalDateTime(b))?.totalTimeSeconds
        // compareValues sorts a null total before any number.
        return compareValues(aSeconds, bSeconds)
    }

}
