/*
 * Adapts the interactor's project load into the no-argument suspend function wrapTask takes.
 */
package io.jibble.desktopclient.logic.timeentrydetails

internal class ProjectsLoader(
    private val interactor: TimeEntryDetailsInteractor,
) : suspend () -> Unit {

    override suspend fun invoke() {
        interactor.loadProjects()
    }
}
