/*
 * Creates twenty offline test time entries for one person and device on the interactor's IO
 * dispatcher, one second apart, so the caller suspends for about twenty seconds.
 */
package io.jibble.desktopclient.logic.developertools

import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class Generate20OfflineTimeEntriesTask (
    private val interactor: DeveloperToolsInteractor,
    private val personId : String,
    private val deviceId : String
) {

    suspend fun run() = withContext(interactor.ioDispatcher) {

        repeat(20) {
            interactor.timeEntryRepository.createTestOfflineTimeEntry(personId, deviceId)
            delay(1000)
        }
    }
}
