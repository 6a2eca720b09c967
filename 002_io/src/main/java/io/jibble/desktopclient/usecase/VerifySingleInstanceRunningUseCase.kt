/*
 * Checks whether another instance of the app is already running. The first call that finds none
 * caches true, so later calls skip the native check. When another instance is found, it returns
 * false and asks that instance, from a background coroutine, to unminimize itself.
 */
package io.jibble.desktopclient.usecase

import io.jibble.desktopclient.platform.NativeAPIInterface
import io.jibble.desktopclient.service.local.LocalEventsService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VerifySingleInstanceRunningUseCase(
    private val nativeAPI: NativeAPIInterface,
    private val localEventService: LocalEventsService,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) {
    private var verifiedSingleInstanceIsRunning = false
    private val scope = CoroutineScope(mainDispatcher)

    fun verifySingleInstanceIsRunning(): Boolean {
        if (verifiedSingleInstanceIsRunning) {
            return true
        }

        // The unminimize request is launched rather than awaited, so this returns false at once,
        // before the other instance has received the event.
        if (nativeAPI.isJibbleInstanceAlreadyRunning()) {
            verifiedSingleInstanceIsRunning = false
            // A Jibble instance is already running, tell it to unminimize itself to show the user
            scope.launch(ioDispatcher) {
                unminimizePreviousInstance()
            }
        } else {
            verifiedSingleInstanceIsRunning = true
        }

        return verifiedSingleInstanceIsRunning
    }

    private suspend fun unminimizePreviousInstance() {
        localEventService.sendToOtherInstance("EventNameUnminimize")
    }
}
