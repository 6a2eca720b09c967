/*
 * Passes the hour entry and person id straight to the repository's save and returns its result,
 * which may be null.
 */
package io.jibble.desktopclient.logic.timeentrydetails

import io.jibble.desktopclient.domain.HourEntry

internal class HourEntrySaveTask(
    private val interactor: TimeEntryDetailsInteractor,
    private val hourEntry: HourEntry,
    private val personId: String
) {

    suspend fun run(): HourEntry? = interactor.hourEntryRepository.saveHourEntry(hourEntry, personId)

}
