/*
 * Adapts the interactor's end-break project load into the no-argument suspend function that
 * wrapTask takes.
 */
package io.jibble.desktopclient.logic.timeentrydetails

internal class EndBreakProjectsLoader(
    private val interactor: TimeEntryDetailsInteractor,
) : suspend () -> Unit {

    override suspend fun invoke() {
        interactor.loadEndBreakProjects()
    }
}
