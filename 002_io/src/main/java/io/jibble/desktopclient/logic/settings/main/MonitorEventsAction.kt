/*
 * Feeds the local event stream to the handler from eventCollector; collectLatest cancels a handler
 * still running when a newer event arrives.
 */
package io.jibble.desktopclient.logic.settings.main

import kotlinx.coroutines.flow.collectLatest

internal class MonitorEventsAction(private val interactor: MainInteractor) {
    suspend operator fun invoke() {
        interactor.localEventService.initializeReceivingEvents().collectLatest(eventCollector(interactor))
    }
}
