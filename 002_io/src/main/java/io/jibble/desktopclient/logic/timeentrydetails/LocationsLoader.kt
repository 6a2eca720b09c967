/*
 * Adapts the interactor's location load into the no-argument suspend function wrapTask takes.
 */
package io.jibble.desktopclient.logic.timeentrydetails

internal class LocationsLoader(
    private val interactor: TimeEntryDetailsInteractor,
) : suspend () -> Unit {

    override suspend fun invoke() {
        interactor.loadLocations()
    }
}
