/*
 * Fetches the person's day timesheet for interactor.selectedDate and stores it, with a reload
 * timestamp, on the shared interactor.
 */
package io.jibble.desktopclient.logic.timeraction

class LoadTimesheetTask(
    private val interactor: TimerActionInteractor,
    private val personId: String,
) {
    suspend fun execute() {
        val timesheetDay = interactor.timesheetRepository.getDayTimesheet(
            personId,
            interactor.dateTimeFormatService.formatDateForRequest(interactor.selectedDate),
        )
        interactor.timesheetDay = timesheetDay
        // The timestamp is taken after the fetch returns, so it marks when this data arrived.
        interactor.timesheetReloadTimestamp = interactor.dateTimeFormatService.currentSettingsTime()
    }
}
