/*
 * Exposes a person's cached last time entry as a flow driven by a Unit signal flow, re-reading the
 * cache on every signal through ObserveLastTimeEntryCollector.
 */
package io.jibble.desktopclient.repository

import io.jibble.desktopclient.domain.TimeEntry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveLastTimeEntryFlow(
    private val upstream: Flow<Unit>,
    private val repository: TimeEntryRepository,
    private val personUuid: String
) : Flow<TimeEntry?> {
    override suspend fun collect(collector: FlowCollector<TimeEntry?>) {
        upstream.collect(ObserveLastTimeEntryCollector(collector, repository, personUuid))
    }
}
