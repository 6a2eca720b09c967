package io.jibble.desktopclient.logic.settings.main

import kotlinx.coroutines.withContext

/**
 * Handles the events another app instance sends (MonitorEventsAction); events other than
 * unminimize are ignored.
 */
internal fun eventCollector(interactor: MainInteractor): suspend (String) -> Unit = { event ->
    when (event) {
        "EventNameUnminimize" -> {
            withContext(interactor.mainDispatcher) {
                interactor.showJibble()
            }
        }
    }
}
