package io.jibble.desktopclient.logic.timeraction

/**
 * Startup sync for the signed-in person: the remote data first, then the last time entry, both on
 * ioDispatcher. A failure in the first step skips the second.
 */
internal suspend fun TimerActionInteractor.initializeTask(personId: String) {
    initializeStorage(personId)
    initializeLastTimeEntry(personId)
}

/**
 * First half of a reload after a time entry changed: the last entry, then the day's entries.
 */
internal suspend fun TimerActionInteractor.reloadDataOnTimeEntryUpdateFirst(personId: String) {
    loadLastTimeEntry(personId)
    loadTimeEntryList(personId)
}

/**
 * Second half, run beside the first: the day's timesheet and hour entries.
 */
internal suspend fun TimerActionInteractor.reloadDataOnTimeEntryUpdateSecond(personId: String) {
    loadTimesheet(personId)
    loadHourEntryList(personId)
}
