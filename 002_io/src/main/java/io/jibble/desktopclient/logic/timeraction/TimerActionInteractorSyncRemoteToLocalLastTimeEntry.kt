package io.jibble.desktopclient.logic.timeraction

/**
 * Sync the last time entry from remote to local.
 */
internal suspend fun TimerActionInteractor.syncRemoteToLocalLastTimeEntry(personId: String) {
    // No dispatcher switch here; initializeLastTimeEntry moves this onto ioDispatcher.
    syncDataUseCase.syncRemoteToLocalLastTimeEntry(personId = personId)
}
