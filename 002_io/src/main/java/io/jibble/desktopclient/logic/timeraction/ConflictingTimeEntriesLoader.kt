/*
 * Fetches one person's flagged time entries for a time window that ends at the current device
 * time, and stores them on the interactor as a mutable list.
 */
package io.jibble.desktopclient.logic.timeraction

import io.jibble.desktopclient.domain.TimeSpan

internal class ConflictingTimeEntriesLoader internal constructor(
    private val interactor: TimerActionInteractor,
    private val personId: String,
) {
    suspend operator fun invoke() {
        // The lookup runs inside the interactor's error bag task wrapper.
        interactor.errorBag.wrapTask {
            val to = interactor.systemTimeService.getCurrentDeviceTime()
            // The window starts at the current time shifted back by a fixed negative span.
            val from = interactor.systemTimeService.add(to, TimeSpan(-2592000))

            interactor.conflictingTimeEntries = interactor.timeEntryRepository.getLatestFlaggedTimeEntry(personId, from, to).toMutableList()
        }
    }
}
