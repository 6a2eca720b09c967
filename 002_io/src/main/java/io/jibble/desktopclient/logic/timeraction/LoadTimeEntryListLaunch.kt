/*
 * Runs LoadTimeEntryListTask for the person through the interactor's errorBag.wrapTask instead of
 * calling it directly.
 */
package io.jibble.desktopclient.logic.timeraction

class LoadTimeEntryListLaunch(
    private val interactor: TimerActionInteractor,
    private val personId: String,
) {
    suspend fun execute() {
        interactor.errorBag.wrapTask { LoadTimeEntryListTask(interactor, personId).execute() }
    }
}
