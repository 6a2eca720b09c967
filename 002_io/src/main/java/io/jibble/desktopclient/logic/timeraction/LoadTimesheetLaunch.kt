/*
 * Runs LoadTimesheetTask for the person through the interactor's errorBag.wrapTask rather than
 * calling it directly.
 */
package io.jibble.desktopclient.logic.timeraction

class LoadTimesheetLaunch(
    private val interactor: TimerActionInteractor,
    private val personId: String,
) {
    suspend fun execute() {
        interactor.errorBag.wrapTask { LoadTimesheetTask(interactor, personId).execute() }
    }
}
