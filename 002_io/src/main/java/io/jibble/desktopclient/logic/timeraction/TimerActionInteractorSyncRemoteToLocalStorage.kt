package io.jibble.desktopclient.logic.timeraction

/**
 * Apply baseline remote-to-local synchronization before local-to-remote writes.
 */
internal suspend fun TimerActionInteractor.syncRemoteToLocalStorage(personId: String) {
    // Runs on the caller's context; initializeStorage wraps it in ioDispatcher.
    syncDataUseCase.syncRemoteToLocalStorageOnInitializationBeforeLocalToRemoteSync(
        personId = personId,
    )
}
