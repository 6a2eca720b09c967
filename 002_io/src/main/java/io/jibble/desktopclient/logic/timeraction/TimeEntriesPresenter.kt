/*
 * Non-suspending wrapper that has the interactor present its time entries each time it is invoked.
 */
package io.jibble.desktopclient.logic.timeraction

internal class TimeEntriesPresenter internal constructor(
    private val interactor: TimerActionInteractor,
) {
    operator fun invoke() {
        interactor.presentTimeEntries()
    }
}
