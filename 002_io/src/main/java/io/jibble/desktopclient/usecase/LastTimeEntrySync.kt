/*
 * Runs the time entry repository's remote-to-local sync for one person id.
 */
package io.jibble.desktopclient.usecase

internal class LastTimeEntrySync(
    private val useCase: SyncDataUseCase,
    private val personId: String,
) {
    suspend operator fun invoke() {
        useCase.timeEntryRepository.syncRemoteToLocalStorage(personId)
    }
}
