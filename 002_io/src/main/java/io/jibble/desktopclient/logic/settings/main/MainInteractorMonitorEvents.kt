package io.jibble.desktopclient.logic.settings.main

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun MainInteractor.monitorEvents() {
    // Launched so this returns at once; events other than unminimize are ignored.
    coroutineScope.launch {
        httpEvents.observeRxEvents().listen { event ->
            when (event) {
                "EventNameUnminimize" -> {
                    withContext(mainDispatcher) {
                        showJibble()
                    }
                }
            }
        }
    }
}
