/*
 * Applies a newly received last time entry on the main dispatcher: stores it, updates the last
 * clock-in, and refreshes the presentation. It then resets the caller's shared retry counters.
 */
package io.jibble.desktopclient.logic.lasttimeentry

import io.jibble.desktopclient.domain.TimeEntry

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.withContext

private suspend fun LastTimeEntryInteractor.handleLastTimeEntry(
    lastTimeEntry: TimeEntry?,
    consecutiveFailures: Ref.IntRef,
    retryDelayMs: Ref.LongRef
) {
    withContext(mainDispatcher) {
        this@handleLastTimeEntry.lastTimeEntry = lastTimeEntry
        // A null or non-clock-in entry keeps the previous clock-in.
        if (lastTimeEntry?.isClockIn() == true) {
            lastClockInTimeEntry = lastTimeEntry
        }
        // The flag is set before the call, so later updates skip auto clock-in.
        if (!autoClockInAttemptedFromCollector) {
            autoClockInAttemptedFromCollector = true
            clockInAutomaticallyIfNeeded()
        }
        presentLastTimeEntry()
    }
    // A successful update resets the retry backoff
    consecutiveFailures.element = 0
    retryDelayMs.element = 1000L
}
