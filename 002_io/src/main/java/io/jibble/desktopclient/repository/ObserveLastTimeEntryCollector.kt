/*
 * Turns each Unit signal from upstream into a fresh read of the person's cached last time entry,
 * which is then passed downstream.
 */
package io.jibble.desktopclient.repository

import io.jibble.desktopclient.domain.TimeEntry
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveLastTimeEntryCollector(
    private val downstream: FlowCollector<TimeEntry?>,
    private val repository: TimeEntryRepository,
    private val personUuid: String
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        val cache = repository.localLastTimeEntryDataSource.loadLastTimeEntry(personUuid)
        // The value may be null when nothing is cached for this person.
        downstream.emit(cache)
    }
}
